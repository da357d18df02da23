/*
 * Robolectric tests that drive the profile screens end to end, through the helpers in TestSupport.
 * Each test seeds users and rows through backend calls that drain the main looper, opens screens,
 * taps views found by id or by shown text, and then reads the saved rows back by query. The field
 * hub holds the one ProfileEdit the edit-screen tests work through: openFromHub ends the previous
 * hub and starts a fresh one, and leave brings it back to the front so it shows what was saved.
 * Change notices are counted as MLInfoChangeNotify rows that point at the current user.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.DialogAudio;
import com.ralvolia.ui.EditApperance;
import com.ralvolia.ui.EditBelong;
import com.ralvolia.ui.EditCalled;
import com.ralvolia.ui.EditIdeal;
import com.ralvolia.ui.EditInterestTopic;
import com.ralvolia.ui.EditJob;
import com.ralvolia.ui.EditLanguage;
import com.ralvolia.ui.EditLike;
import com.ralvolia.ui.EditNickName;
import com.ralvolia.ui.EditSign;
import com.ralvolia.ui.EditSpecial;
import com.ralvolia.ui.EditUnLike;
import com.ralvolia.ui.EditUserVoice;
import com.ralvolia.ui.EditWant;
import com.ralvolia.ui.ImageViewFlipper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.ProfileEdit;
import com.ralvolia.ui.TempProfile;
import com.ralvolia.ui.UserProfileEdit;
import com.ralvolia.ui.uilib.RecordButtonView;
import com.ralvolia.ui.uilib.TagView;
import com.ralvolia.ui.uilib.wheelview.DatePickerController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Profiles, the edit hub and its screens, the voice intro. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        // Wipes the backend rows, the chat server, the preference stores and the app statics, so
        // tests can reuse the same phone numbers (13800000022 appears in several) without
        // colliding.
        reset();
    }

    /** Another user with an intro, a job, a want tag, the avatar in the gallery and a 7 s voice clip. */
    private static MLUser seedOther() throws Exception {
        // account signs up, verifies and logs in, so other is the current user until the next
        // account call.
        MLUser other = account("13800000011", "小红", 0, 0);
        other.setIntro("你好呀");
        other.setJob("老师");
        other.addWantTags(Arrays.asList("找到真爱"));
        save(other);
        // The file behind the clip is the small JPEG that picture() writes under an .amr name; the
        // row is saved while other is still logged in.
        MLVoice voice = new MLVoice();
        voice.setVoice(AVFile.withAbsoluteLocalPath("clip.amr", picture("clip.amr").getPath()));
        voice.setTime(7);
        save(voice);
        return other;
    }

    @Test
    public void viewAnotherUsersProfileThenOwn() throws Exception {
        MLUser other = seedOther();
        // Logging in as 小明 makes other's profile a stranger's view, which is why linOtherView
        // shows below.
        MLUser me = account("13800000012", "小明", 0, 0);
        Profile screen = profile(other.getObjectId());
        assertEquals("你好呀", text(screen, R.id.tvSign));
        assertEquals("老师", text(screen, R.id.tvJob));
        assertTrue(find(screen.findViewById(R.id.flowWant), "找到真爱") != null);
        // The gallery that account seeds holds only the avatar, so the static viewer's big-image
        // list is exactly that one URL.
        assertEquals(Arrays.asList(other.getAvatar().getUrl()), Profile.galleryView.getBigImagePaths());
        ListView voices = screen.findViewById(R.id.voiceListView);
        assertEquals(1, voices.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linOtherView).getVisibility());

        screen.findViewById(R.id.llReport).performClick();
        // The report dialog lists reasons by text; the chosen one is stored as the remark and
        // raises the stored reportCount from 0 to 1.
        clickInDialog("垃圾广告");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        List<AVObject> reports = new AVQuery<>("MLReportRecord").whereEqualTo("reportee", other).find();
        assertEquals("垃圾广告", reports.get(0).getString("remark"));
        assertEquals(1, new AVQuery<MLUser>("_User").whereEqualTo("objectId", other.getObjectId()).find().get(0).getReportCount());

        screen.findViewById(R.id.linCall).performClick();
        // The chat screen may start only after asynchronous work, so the looper is drained before
        // the started intent is read.
        idle();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.getObjectId(), chat.getStringExtra("userId"));

        // On one's own profile the action bar is hidden and the header's right button reads 编辑 and
        // opens ProfileEdit.
        Profile own = profile(me.getObjectId());
        assertEquals(View.GONE, own.findViewById(R.id.linOtherView).getVisibility());
        assertEquals("编辑", text(own, R.id.tvRightText));
        own.findViewById(R.id.llRightContainer).performClick();
        assertEquals(ProfileEdit.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    /** The guest view shows the profile; its like/chat/report bar is hidden, so the Login redirects behind it never run. */
    @Test
    public void guestProfileShowsFieldsWithoutActions() throws Exception {
        MLUser other = seedOther();
        // Logging out first makes TempProfile run as a guest; the check on llLike proves that no
        // click listener, and so no redirect to Login, was set up.
        AVUser.logOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TempProfile.class)
                .putExtra("userId", other.getObjectId()).putExtra("nickname", "小红");
        TempProfile screen = start(TempProfile.class, intent);
        assertEquals("你好呀", text(screen, R.id.tvSign));
        assertEquals(1, ((ListView) screen.findViewById(R.id.voiceListView)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.linOtherView).getVisibility());
        assertFalse(screen.findViewById(R.id.llLike).hasOnClickListeners());
    }

    private static MLUser me() {
        // A bare pointer with only the objectId, enough for whereEqualTo on pointer fields; it is
        // never fetched.
        return pointer(UserHelper.getCurrentUserId());
    }

    /** The current user's row as stored. */
    private static MLUser storedMe() throws Exception {
        // Unlike me(), this queries the stored row, so the checks see what the edits actually
        // saved.
        return user(UserHelper.getCurrentUserId());
    }

    /** Signs up a verified lover (type 1, so edits record notices) who follows a friend, and logs in through the app. */
    private static MLUser seedMe() throws Exception {
        MLUser friend = account("13800000021", "阿强", 1, 0);
        MLUser me = account("13800000022", "小美", 1, 0);
        // The null callback means nothing waits on the follow; idle drains it so the follow is
        // stored before the login switches users.
        me.followInBackground(friend.getObjectId(), null);
        idle();
        // logIn goes through the Login screen; because 小美 is already current, it first closes
        // screens, logs out and clears the timers.
        logIn("13800000022");
        return friend;
    }

    @Test
    public void editHubPhotosBirthdayCityAndUpdateMessage() throws Exception {
        MLUser friend = seedMe();
        // The header container on one's own profile starts ProfileEdit, and follow takes that
        // intent from the application's queue of started screens.
        profile(UserHelper.getCurrentUserId()).findViewById(R.id.llRightContainer).performClick();
        ProfileEdit screen = follow(ProfileEdit.class);
        GridView grid = screen.findViewById(R.id.userGallery).findViewById(R.id.grid);

        // add a photo: album, then crop (the two outside apps answer as a phone's would)
        grid.performItemClick(null, 1, 1);
        // Grid position 1 is the empty slot after the single avatar photo; its dialog offers the
        // album, and albumThenCrop then answers the pick and the crop.
        clickInDialog("从相册选择");
        albumThenCrop(screen);
        // The seeded avatar and the cropped photo make 2 images, so the new one is at index 1.
        MLGallery gallery = new AVQuery<MLGallery>("MLGallery").whereEqualTo("belong_to", me()).find().get(0);
        assertEquals(2, gallery.getImages().size());
        AVFile added = gallery.getImages().get(1);

        // set it as avatar, then delete the old avatar photo
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        // A long press on the new photo opens its menu; choosing avatar stores its URL on the user
        // row.
        clickInDialog("设置为头像");
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(added.getUrl(), storedMe().getAvatar().getUrl());
        // The old avatar's file id is read before deleting, because the gallery is queried again
        // afterwards.
        String oldAvatarId = gallery.getImages().get(0).getObjectId();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // Deleting asks for confirmation; the positive button confirms it, and idle lets the
        // removal of the row and the file finish.
        clickInDialog("删除图片");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        gallery = new AVQuery<MLGallery>("MLGallery").whereEqualTo("belong_to", me()).find().get(0);
        assertEquals(Arrays.asList(added.getObjectId()), Arrays.asList(gallery.getImages().get(0).getObjectId()));
        // The deleted photo's _File row must be gone as well, not just its entry in the gallery.
        assertTrue(new AVQuery<>("_File").whereEqualTo("objectId", oldAvatarId).find().isEmpty());

        // birthday and city dialogs
        screen.findViewById(R.id.linBirthday).performClick();
        View dialog = latestDialog();
        com.ralvolia.ui.uilib.wheelview.WheelView year = (com.ralvolia.ui.uilib.wheelview.WheelView) dialog.findViewById(R.id.year);
        // The year wheel's items start at getMinYear(), so the item for 1990 is 1990 minus that
        // year.
        year.setCurrentItem(1990 - DatePickerController.getMinYear());
        click(dialog, "确定");
        String birthday = text(screen, R.id.tvBirthdayData);
        // The hub shows the birthday as yyyy-MM-dd, so formatting the stored Date the same way
        // must give the same text, starting with 1990.
        assertEquals(birthday, new SimpleDateFormat("yyyy-MM-dd").format(storedMe().getBirthday()));
        assertEquals("1990", birthday.substring(0, 4));
        screen.findViewById(R.id.linCity).performClick();
        dialog = latestDialog();
        // The city dialog uses the wheelcity WheelView; the first one in view order is moved to
        // item 1, which the test expects to store 北京.
        all(dialog, com.ralvolia.ui.uilib.wheelcity.WheelView.class).get(0).setCurrentItem(1);
        click(dialog, "确定");
        assertEquals("北京", storedMe().getLocationCity());
        assertEquals("北京", text(screen, R.id.tvCity));

        // leaving tells the chat partners to reload this profile
        end(screen);
        // Ending the hub sends the profile-update command; cmdsReaching logs the chat in as the
        // friend 小美 follows and collects the CMD actions then broadcast.
        assertTrue(cmdsReaching(friend.getObjectId()).contains("com.ralvolia.UPDATE_PROFILE"));
    }

    @Test
    public void photoEditorStartsTheGalleryOfAUserWhoHasNone() throws Exception {
        // signUpAndLogIn makes no gallery row, unlike account, so the user has an avatar but no
        // gallery.
        MLUser me = signUpAndLogIn("13800000023", PASSWORD, "小美", 1, 0);
        me.setAvatar(AVFile.withAbsoluteLocalPath("avatar.jpg", picture("avatar.jpg").getPath()));
        save(me);
        // Opening the photo editor must create the gallery, with the avatar as its first image.
        start(UserProfileEdit.class, null);
        MLGallery gallery = new AVQuery<MLGallery>("MLGallery").whereEqualTo("belong_to", me()).find().get(0);
        assertEquals(me.getAvatar().getUrl(), gallery.getImages().get(0).getUrl());
    }

    /** The profile editor left just as it came back to the front: its voice list answers a page that is gone. */
    @Test
    public void profileEditorLeftWhileItsVoicesReload() throws Exception {
        MLUser me = account("13800000022", "小美", 1, 0);
        me.addWillingTags(Arrays.asList("唱歌"));
        save(me);
        // Built directly rather than through start, so this controller is not tracked in the open
        // map and is driven by hand.
        ActivityController<UserProfileEdit> editor = Robolectric.buildActivity(UserProfileEdit.class).setup();
        // Pause, resume and pause again mimic coming back to the front, then the screen is
        // destroyed; the idle after it lets the pending voice reload answer, and the test passes
        // if nothing throws.
        editor.pause().resume().pause().stop().destroy();
        idle();
    }

    // ---- the edit screens: each opened from its hub row, edited, left; the hub then shows the stored value

    private ProfileEdit hub;

    private <T extends Activity> T openFromHub(int row, Class<T> editor) {
        // end does nothing for a hub that was already ended, because its controller is no longer
        // in the open map.
        if (hub != null) end(hub);
        hub = start(ProfileEdit.class, null);
        hub.findViewById(row).performClick();
        // follow checks that the row click started exactly this editor class, then starts it.
        return follow(editor);
    }

    /** Leaves the editor by a header button, then shows the hub again. */
    private ProfileEdit leave(Activity editor, int headerButton) {
        // The header button must finish the editor; returnTo then runs pause, stop, restart, start
        // and resume on the hub so it shows the stored values again.
        editor.findViewById(headerButton).performClick();
        idle();
        assertTrue(editor.isFinishing());
        returnTo(hub);
        return hub;
    }

    private static int notices() throws Exception {
        // Counted for the current user only, so switching accounts starts the count again from
        // zero.
        return new AVQuery<>("MLInfoChangeNotify").whereEqualTo("user", me()).find().size();
    }

    @Test
    public void choiceEditorsSaveWhenLeft() throws Exception {
        seedMe();
        EditApperance look = openFromHub(R.id.linLook, EditApperance.class);
        // Tapping relSilm picks the 苗条 figure; the height dialog's 确定 accepts the value the test
        // expects to be 165.
        look.findViewById(R.id.relSilm).performClick();
        look.findViewById(R.id.relHeight).performClick();
        clickInDialog("确定");
        // Leaving by the back button (left header) is what saves; after this single visit exactly
        // one notice exists.
        ProfileEdit shown = leave(look, R.id.llLeftContainer);
        assertEquals("苗条", storedMe().getFigure());
        assertEquals(165, storedMe().getHeight());
        assertEquals("苗条", text(shown, R.id.tvApperence));
        assertEquals("165cm", text(shown, R.id.tvHeight));
        assertEquals(1, notices());

        EditBelong belong = openFromHub(R.id.linBelong, EditBelong.class);
        // This editor's choices are found by text anywhere in the window.
        click(belong.getWindow().getDecorView(), "温柔依人系");
        shown = leave(belong, R.id.llLeftContainer);
        assertEquals("温柔依人系", storedMe().getBelong());
        assertEquals("温柔依人系", text(shown, R.id.tvBelong));
    }

    /** The choice editors open with no loading dialog over their choices. */
    @Test
    public void choiceEditorsOpenWithoutALoadingDialog() throws Exception {
        seedMe();
        openFromHub(R.id.linLook, EditApperance.class);
        // dialogText gives "" when no dialog is showing, so the check proves no loading dialog
        // covers the choices.
        assertEquals("", dialogText());
        openFromHub(R.id.linBelong, EditBelong.class);
        assertEquals("", dialogText());
    }

    @Test
    public void tagEditorsSaveWhenLeft() throws Exception {
        seedMe();
        // Each row holds the hub row id, the editor class, a tag to add, the MLUser key it is
        // saved under, and the hub view that shows it.
        Object[][] editors = {
                {R.id.linLanguage, EditLanguage.class, "粤语", MLUser.languageKey, R.id.tvLanguage},
                {R.id.linInterestTopic, EditInterestTopic.class, "你愿做我的初恋吗？", MLUser.interestTopicKey, R.id.tvInterestTopic},
                {R.id.linWant, EditWant.class, "奔现", MLUser.wantTagsKey, R.id.flowWant},
                {R.id.linIdeal, EditIdeal.class, "温柔", MLUser.idealTagsKey, R.id.flowIdeal},
                {R.id.linCallMe, EditCalled.class, "宝宝", MLUser.calledTagsKey, R.id.tvCallMe},
                {R.id.linSpecical, EditSpecial.class, "为你唱歌", MLUser.specialKey, R.id.flowSpecial},
                {R.id.linLike, EditLike.class, "鹿晗", MLUser.likeTagsKey, R.id.flowLike},
        };
        // Each visit adds one notice, so after the third row the expected count is 3.
        int expectedNotices = 0;
        for (Object[] row : editors) {
            @SuppressWarnings("unchecked")
            Activity editor = openFromHub((Integer) row[0], (Class<? extends Activity>) row[1]);
            String tag = (String) row[2];
            // Editors with a text field take a typed tag; the rest offer preset tags in the sticky
            // nav pager and are clicked by text.
            if (editor.findViewById(R.id.edtLanguage) != null) {
                type(editor, R.id.edtLanguage, tag);
                editor.findViewById(R.id.btnAdd).performClick();
            } else {
                click(editor.findViewById(R.id.id_stickynavlayout_viewpager), tag); // a tag on the first page
            }
            ProfileEdit shown = leave(editor, R.id.llLeftContainer);
            MLUser saved = storedMe();
            // When getList gives null the field is read as a string; the check below then uses
            // contains for a list and equals for a string.
            Object stored = saved.getList((String) row[3]) != null ? saved.getList((String) row[3]) : saved.getString((String) row[3]);
            assertTrue(row[1] + " stored " + stored, stored instanceof List ? ((List<?>) stored).contains(tag) : tag.equals(stored));
            // Flow layouts show each tag as its own view, while the other hub rows show the tags
            // within a single text, so either check passes.
            assertTrue(row[1] + " shown", find(shown.findViewById((Integer) row[4]), tag) != null
                    || text(shown, (Integer) row[4]).contains(tag));
            assertEquals(row[1] + " notice", ++expectedNotices, notices());
        }

        // Checked outside the table: only the stored dislike list is asserted, and it must hold
        // exactly the one typed tag.
        EditUnLike unlike = openFromHub(R.id.linUnlike, EditUnLike.class);
        type(unlike, R.id.edtLanguage, "打雷");
        unlike.findViewById(R.id.btnAdd).performClick();
        leave(unlike, R.id.llLeftContainer);
        assertEquals(Arrays.asList("打雷"), storedMe().getDislikeTags());
    }

    /** The dialect chips of the special-tag and like editors add their tag when tapped. */
    @Test
    public void dialectChipsAddTheirTag() throws Exception {
        seedMe();
        EditSpecial special = openFromHub(R.id.linSpecical, EditSpecial.class);
        // RecommandTag holds the dialect chips; a tap adds the chip's text as a tag.
        click(special.findViewById(R.id.RecommandTag), "上海话");
        leave(special, R.id.llLeftContainer);
        EditLike like = openFromHub(R.id.linLike, EditLike.class);
        click(like.findViewById(R.id.RecommandTag), "上海话");
        leave(like, R.id.llLeftContainer);
        assertTrue(storedMe().getList(MLUser.specialKey).contains("上海话"));
        assertTrue(storedMe().getList(MLUser.likeTagsKey).contains("上海话"));
    }

    /** A tag deleted and added back stays when another tag is deleted after it. */
    @Test
    public void tagAddedBackStaysWhenAnotherIsDeleted() throws Exception {
        seedMe();
        EditCalled called = openFromHub(R.id.linCallMe, EditCalled.class);
        // The list goes [宝宝], [宝宝, 亲爱的], [亲爱的], [亲爱的, 宝宝], and ends as [宝宝].
        addTag(called, "宝宝");
        addTag(called, "亲爱的");
        deleteTag(called, "宝宝");
        addTag(called, "宝宝");
        deleteTag(called, "亲爱的");
        leave(called, R.id.llLeftContainer);
        assertEquals(Arrays.asList("宝宝"), storedMe().getCalledTags());
    }

    private static void addTag(Activity editor, String tag) {
        type(editor, R.id.edtLanguage, tag);
        editor.findViewById(R.id.btnAdd).performClick();
    }

    /** Taps the tag's delete button and lets its shrink animation end. */
    private static void deleteTag(Activity editor, String tag) {
        // The tag's text view sits inside a TagView, so the loop climbs the parents to reach the
        // delete button.
        View view = find(editor.findViewById(R.id.tagLanguage), tag);
        while (!(view instanceof TagView)) view = (View) view.getParent();
        ((TagView) view).getDelet().performClick();
        // idle lets the shrink animation finish removing the tag before the next step.
        idle();
    }

    /** The text editors save and the hub shows it; input limits refuse before saving; a visit to the hub records one notice; interns (type 0) record none. */
    @Test
    public void textEditorsSaveWithinTheirLimitsAndNoticeOncePerVisit() throws Exception {
        seedMe();
        EditNickName nick = openFromHub(R.id.linNickname, EditNickName.class);
        EditText input = nick.findViewById(R.id.edtNickName);
        // A lone space is refused with the empty-nickname message, so the check sees through blank
        // text.
        input.setText(" ");
        nick.findViewById(R.id.llRightContainer).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // 17 characters exceed the 16 allowed; after both refusals the stored nickname is still
        // 小美.
        input.setText("一二三四五六七八九十一二三四五六七");
        nick.findViewById(R.id.llRightContainer).performClick();
        assertEquals("昵称不能超过16个字", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("小美", storedMe().getNickname());
        input.setText("小美美");
        assertEquals("小美美", text(leave(nick, R.id.llRightContainer), R.id.tvNickname));
        // The same resumed hub is reused rather than reopened, so the nickname and the sign edit
        // fall in one visit and record one notice.
        hub.findViewById(R.id.linSign).performClick();
        EditSign sign = follow(EditSign.class);
        type(sign, R.id.edtNickName, "慢慢来");
        assertEquals("慢慢来", text(leave(sign, R.id.llRightContainer), R.id.tvSign));
        assertEquals("小美美", storedMe().getNickname());
        assertEquals("慢慢来", storedMe().getIntro());
        assertEquals(1, notices());

        // The hub is ended before switching accounts; the later openFromHub then calls end on it
        // again, which does nothing.
        end(hub);
        account("13800000023", "实习生", 0, 0);
        logIn("13800000023");
        EditJob job = openFromHub(R.id.linJob, EditJob.class);
        // 11 characters exceed the 10 a job may have.
        type(job, R.id.edtJob, "一二三四五六七八九十一");
        job.findViewById(R.id.llRightContainer).performClick();
        assertEquals("职业不能超过10个字", ShadowToast.getTextOfLatestToast());
        type(job, R.id.edtJob, "学生");
        assertEquals("学生", text(leave(job, R.id.llRightContainer), R.id.tvJob));
        assertEquals("学生", storedMe().getJob());
        assertEquals(0, notices());
    }

    private static void waitForRecorder(RecordButtonView recorder) throws InterruptedException {
        // Up to 100 rounds of a 20 ms real sleep plus a main-looper drain, about 2 s, before
        // requiring that the recorder is recording.
        for (int i = 0; i < 100 && !recorder.isRecording(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(recorder.isRecording());
    }

    /** Records for the given seconds of the clock; the microphone's output is stood in by a file at the recorder's path. */
    private static void record(RecordButtonView recorder, int seconds) throws Exception {
        View button = recorder.findViewById(R.id.record_btn);
        button.performClick();
        waitForRecorder(recorder);
        // The recording length comes from the looper clock: idleFor moves it on by the given
        // seconds between start and stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Writes the opening bytes of the AMR file header to the recorder's first path, so the
        // upload finds a file there.
        Files.write(new File(recorder.getSoundPath().get(0)).toPath(), new byte[] {'#', '!', 'A', 'M', 'R'});
    }

    @Test
    public void voiceIntroRecordedSavedPlayedAndDeleted() throws Exception {
        seedMe();
        // Main is started so its static media player and voice list exist for the checks below.
        logInToMain("13800000022");
        EditUserVoice voices = openFromHub(R.id.linVoice, EditUserVoice.class);
        voices.findViewById(R.id.btnAddVoice).performClick();
        DialogAudio dialog = follow(DialogAudio.class);
        RecordButtonView recorder = dialog.findViewById(R.id.btnRecord);

        // A 0 s recording makes the save answer with the under-2 s message.
        record(recorder, 0);
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("您上传的语言小于2s，无法提交", ShadowToast.getTextOfLatestToast());
        // The delete button discards that recording before the second, 6 s take.
        recorder.findViewById(R.id.record_del_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        record(recorder, 6);
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        List<MLVoice> saved = new AVQuery<MLVoice>("MLVoice").whereEqualTo("belong_to", me()).find();
        assertEquals(1, saved.size());
        // The stored duration matches the 6 seconds the clock was moved on.
        assertEquals(6, saved.get(0).getTime());
        assertTrue(storedMe().isHasVoice());
        // With one voice stored, a second add is refused.
        voices.findViewById(R.id.btnAddVoice).performClick();
        assertEquals("已有声线", ShadowToast.getTextOfLatestToast());

        ListView list = voices.findViewById(R.id.voiceListView);
        // The adapter builds the row directly; it is not attached to the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("6''", text(row, R.id.tvVoice));
        // ShadowMediaPlayer needs media info for the URL (7000 ms long, no preparation delay)
        // before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.get(0).getVoiceUrl()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        row.findViewById(R.id.tvVoice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Main.mediaPlayer.isPlaying());

        // The file id is read before the delete, which removes both the MLVoice row and its _File.
        String fileId = saved.get(0).getVoice().getObjectId();
        row.findViewById(R.id.btnDelete).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new AVQuery<>("MLVoice").find().isEmpty());
        assertTrue(new AVQuery<>("_File").whereEqualTo("objectId", fileId).find().isEmpty());
        assertFalse(storedMe().isHasVoice());
        assertTrue(Main.voiceList.isEmpty());
    }

    @Test
    public void galleryPhotoOpensInTheViewerWhichDragsAndZooms() throws Exception {
        // A user with no gallery yet; the two photos are saved one at a time, each drained by
        // idle.
        MLUser me = signUpAndLogIn("13800000041", PASSWORD, "小明", 0, 10);
        List<AVFile> images = new ArrayList<AVFile>();
        for (String name : new String[] { "g1.jpg", "g2.jpg" }) {
            AVFile file = AVFile.withAbsoluteLocalPath(name, picture(name).getPath());
            file.saveInBackground((com.avos.avoscloud.SaveCallback) null);
            idle();
            images.add(file);
        }
        MLGallery gallery = new MLGallery();
        gallery.setBelongTo(me);
        gallery.setImages(images);
        save(gallery);
        ProfileEdit edit = start(ProfileEdit.class, null);
        ((GridView) edit.findViewById(R.id.userGallery).findViewById(R.id.grid)).performItemClick(null, 1, 1);
        ImageViewFlipper viewer = follow(ImageViewFlipper.class);
        // The clicked position reaches the viewer as the index extra, and the URL list as
        // ImageList.
        assertEquals(1, viewer.getIntent().getIntExtra("index", -1));
        assertEquals(images.get(1).getUrl(), viewer.getIntent().getStringArrayListExtra("ImageList").get(1));
        // Index 1 of 2 photos is shown one-based as 2/2.
        assertEquals("2/2", text(viewer, R.id.tvNum));
        ImageView image = viewer.findViewById(R.id.zero);
        float[] before = values(image.getImageMatrix());
        long t = SystemClock.uptimeMillis();
        // A one-finger drag from (100, 100) to (140, 130) moves the image's translation by 40 and
        // 30.
        viewer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        viewer.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 130, 0));
        viewer.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 140, 130, 0));
        float[] dragged = values(image.getImageMatrix());
        assertEquals(before[Matrix.MTRANS_X] + 40, dragged[Matrix.MTRANS_X], 0.5);
        assertEquals(before[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.5);

        viewer.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second finger goes down; the pointer index 1 is packed into the action above
        // ACTION_POINTER_INDEX_SHIFT.
        viewer.onTouchEvent(twoFingers(t, t + 110, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        // The fingers go from 100 apart (100 to 200) to 200 apart (50 to 250), so the scale must
        // double.
        viewer.onTouchEvent(twoFingers(t, t + 160, MotionEvent.ACTION_MOVE, 50, 250));
        assertEquals(2 * dragged[Matrix.MSCALE_X], values(image.getImageMatrix())[Matrix.MSCALE_X], 0.01);
        // back finishes the viewer.
        viewer.back(image);
        assertTrue(viewer.isFinishing());
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        // Copies the nine matrix entries, so MTRANS_X and MSCALE_X can be read by index.
        matrix.getValues(v);
        return v;
    }

    /** Two fingers on the vertical line x=100, at y=top and y=bottom. */
    private static MotionEvent twoFingers(long down, long time, int action, float top, float bottom) {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        // The pointer ids are 0 and 1; with pointerCount 2 and x and y precision 1, both fingers
        // are at x = 100.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = 100;
        coords[0].y = top;
        coords[1].x = 100;
        coords[1].y = bottom;
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
