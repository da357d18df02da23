/*
 * Opens every Activity that the manifest declares under com.ralvolia through Robolectric, giving
 * each one the intent extras listed for it in a table. Failures are collected rather than stopping
 * the run, so one pass reports every screen that throws. The manifest is scanned with a regex to
 * get package-relative names such as "ui.Login". Each name is matched against the first cell of
 * the extras rows. Guest screens are opened while nobody is logged in, then the second user logs
 * in and every other screen is opened. The test fails once, listing each failing screen with its
 * root cause and the first app frame.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.avos.avoscloud.AVFile;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLTopic;
import com.ralvolia.model.MLUser;
import com.ralvolia.select.pic.ImageItem;
import com.ralvolia.ui.Login;
import com.easemob.chat.EMChatManager;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every Activity the manifest declares opens with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        reset();
    }

    /** Screens a person reaches before logging in: the launcher's routes, sign-up and log-in. */
    private static final List<String> GUEST = Arrays.asList("ui.Splash", "ui.Welcome", "ui.TempMain", "ui.TempProfile",
            "ui.Login", "ui.Register", "ui.VerifySmsCode", "ui.ForgetPassword", "ui.CreateNewPassword", "ui.TopicActivity",
            "wxapi.WXEntryActivity");

    /** Starts the screen with the extras its callers pass; returns what went wrong, if anything. */
    private static List<String> open(String name, Object[][] extras) throws Exception {
        // Names are relative to the package, so "ui.Login" loads com.ralvolia.ui.Login. This line
        // runs outside the try, so a missing class or a non-Activity class throws out of the test
        // instead of being counted as a failure.
        Class<? extends Activity> type = Class.forName("com.ralvolia." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Every row whose first cell equals the name adds its extras, and a screen with no row
        // gets a bare intent. After the name, cells alternate key then value, so an odd number of
        // cells after the name would throw at row[i + 1].
        for (Object[] row : extras) {
            if (!row[0].equals(name)) continue;
            for (int i = 1; i < row.length; i += 2) {
                String key = (String) row[i];
                Object value = row[i + 1];
                // The value's runtime class chooses the putExtra call, so 100 goes in as a number
                // and "0" for position stays a String. Lists such as the ImageItem list fall
                // through to the Serializable cast, and a value that is not Serializable would
                // throw ClassCastException here.
                if (value instanceof String) intent.putExtra(key, (String) value);
                else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
                else if (value instanceof Double) intent.putExtra(key, (Double) value);
                else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
                else intent.putExtra(key, (Serializable) value);
            }
        }
        try {
            // setup() drives the screen through create, start and resume. idle() runs after it
            // inside the same try, so exceptions from work posted during start-up are also charged
            // to this screen.
            Robolectric.buildActivity(type, intent).setup();
            idle();
            return new ArrayList<String>();
        } catch (Throwable t) {
            // Catching Throwable also catches assertion errors and linkage errors, so the loop
            // still reaches the remaining screens.
            Throwable cause = t;
            while (cause.getCause() != null) cause = cause.getCause();
            String where = "";
            // Finds the first frame inside app code, which points at the failing line rather than
            // at framework frames. If no frame is in app code, the location stays empty.
            for (StackTraceElement e : cause.getStackTrace()) {
                if (e.getClassName().startsWith("com.ralvolia")) {
                    where = " at " + e;
                    break;
                }
            }
            // Success returns an empty list and failure returns a one-line list, so the caller can
            // always use addAll.
            return Arrays.asList(name + ": " + cause + where);
        }
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        // Two accounts are created: peer is the user the chat, profile and report screens are
        // opened about, and me is the account logged in for the second pass.
        MLUser peer = signUpAndLogIn("13800000011", PASSWORD, "小红", 1, 10);
        MLUser me = signUpAndLogIn("13800000012", PASSWORD, "小明", 0, 10);
        // The gallery, topic and article are saved first so that screens which look up a record by
        // object id find one.
        MLGallery gallery = new MLGallery();
        gallery.setBelongTo(me);
        gallery.setImages(new ArrayList<AVFile>());
        save(gallery);
        MLTopic topic = new MLTopic();
        topic.setTitle("话题");
        topic.setStatus(1);
        save(topic);
        MLArticle article = new MLArticle();
        article.setTitle("文章");
        article.setStatus(1);
        article.setTopic(topic);
        save(article);
        String peerId = peer.getObjectId();
        String picture = picture("a.jpg").getPath();
        ImageItem item = new ImageItem();
        item.imagePath = picture;
        ArrayList<ImageItem> images = new ArrayList<ImageItem>(Arrays.asList(item));

        Object[][] extras = {
            {"chat.ui.activity.ChatActivity", "userId", peerId, "avatar", "", "nickName", "小红"},
            {"chat.ui.activity.RandomCallActivity", "username", peerId, "avatar", "", "nickname", "小红", "isComingCall", false},
            {"chat.ui.activity.VoiceCallActivity", "username", peerId, "avatar", "", "nickname", "小红", "isComingCall", false},
            {"ui.Circle", "title", "话题", "topicId", topic.getObjectId()},
            {"ui.Complain", "reporteeId", peerId},
            {"ui.CreateNewPassword", "smsCode", "123456"},
            {"ui.DialogAudio", "theme", "声线"},
            {"ui.DialogDaTu", "url", "file://" + picture, "width", 100, "height", 100},
            {"ui.EditApperance", "figure", "匀称"},
            {"ui.EditBelong", "belong", "北京"},
            {"ui.EditJob", "job", "老师"},
            {"ui.EditLikeSytle", "like", "温柔"},
            {"ui.EditNickName", "nickname", "小明"},
            {"ui.EditSign", "sign", "你好"},
            {"ui.EditTopic", "topic", "话题", "belongTopicId", topic.getObjectId()},
            {"ui.GiftStore", "nickName", "小红", "toUserId", peerId},
            {"ui.IdentificationMobileConfirm", "phone", "13800000012"},
            {"ui.ImageViewFlipper", "ImageList", new ArrayList<String>(Arrays.asList("file://" + picture)), "index", 0},
            {"ui.Profile", "userId", peerId, "nickname", "小红"},
            {"ui.Report", "reporteeId", peerId},
            {"ui.TempProfile", "userId", peerId, "nickname", "小红"},
            {"ui.Topic", "topic", topic.getObjectId(), "title", "话题"},
            {"ui.TopicArticle", "articleId", article.getObjectId(), "position", "0"},
            {"ui.UserProfile", "userId", peerId},
            {"ui.VerifySmsCode", "phone", "13800000012"},
            {"select.pic.ImageBucketChooseActivity", "can_add_image_size", 3},
            {"select.pic.ImageZoomActivity", "image_list", images, "current_img_position", 0},
            {"ui.MyWallet", "balance", 10.0, "userId", me.getObjectId()},
            {"ui.Wallet", "balance", 10.0},
            {"ui.TopicActivity", "title", "口袋恋人须知", "url", "http://www.lovers-app.example/howtobe"},
        };
        // The path is relative to the working directory, so the test has to run from the module
        // root.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // Only fully qualified names under com.ralvolia match, and group 1 keeps the part after
        // the package, e.g. "ui.Welcome".
        Matcher m = Pattern.compile("activity android:name=\"com\\.ralvolia\\.([\\w.]+)\"").matcher(manifest);
        List<String> screens = new ArrayList<String>();
        while (m.find()) screens.add(m.group(1));
        // The matching screen opens the random call and hands it the match record it made: caller first.
        screens.remove("chat.ui.activity.RandomCallMatchingActivity");
        // Reinserts the matching screen just before the random call screen, e.g. [A, RandomCall]
        // becomes [A, Matching, RandomCall]. If RandomCallActivity were not declared, indexOf
        // would return -1 and add would throw.
        screens.add(screens.indexOf("chat.ui.activity.RandomCallActivity"), "chat.ui.activity.RandomCallMatchingActivity");
        // A regex that stopped matching would otherwise let the test pass after opening nothing.
        assertTrue(screens.size() >= 90);

        // Guest screens first, with nobody logged in, as a fresh install opens them; then the rest.
        MLUser.logOut();
        // One list gathers failures from both passes so the final message shows all of them.
        List<String> failures = new ArrayList<String>();
        for (String name : screens) {
            if (GUEST.contains(name)) failures.addAll(open(name, extras));
        }
        // Logs in as me, whose number was used in signUpAndLogIn. The chat connection is checked
        // before any member screen opens.
        logIn("13800000012");
        assertTrue(EMChatManager.getInstance().isConnected());
        for (String name : screens) {
            if (!GUEST.contains(name)) failures.addAll(open(name, extras));
        }
        // The message puts one failure per line.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
