package com.ralvolia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.LoginService;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.ProfileEdit;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.fragments.SelfFragment;
import com.ralvolia.util.PasswordHasher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Seeding and screen driving shared by the profile and friend job tests. */
final class PeopleSeed {
    private PeopleSeed() {
    }

    /** Forgets what a fresh process would not hold: the app's static caches and flags. */
    static void freshProcess() {
        MLApplication.appInForeground = false;
        MLApplication.stringList = new ArrayList<String>();
        Main.voiceList.clear();
        Main.currentTab = 0;
        TempMain.voiceList.clear();
        ProfileEdit.profileChanged = false;
        ProfileEdit.profileSaved = false;
        SelfFragment.gallery = null;
    }

    /** Signs up an account with a nickname and type, its avatar and gallery as CreateUserInfo leaves them; it stays logged in. */
    static MLUser account(String phone, String nickname, int type) throws Exception {
        AVUser.logOut();
        MLUser user = TestSupport.signUpAndLogIn(phone, "secret" + phone.substring(9), nickname, type, 0);
        AVFile avatar = picture("avatar" + phone + ".png");
        user.setAvatar(avatar);
        save(user);
        user.setSubAvatar(avatar.getThumbnailUrl(true, 100, 100));
        save(user);
        MLGallery gallery = new MLGallery();
        gallery.add("images", avatar);
        gallery.setBelongTo(user);
        gallery.saveInBackground();
        TestSupport.idle();
        return user;
    }

    static void save(MLUser user) {
        user.saveInBackground((SaveCallback) null);
        TestSupport.idle();
    }

    /** Logs in from the Login screen as the app does (backend, chat, relation caches); returns the screen it opens. */
    static Intent logIn(String phone) {
        AVUser.logOut();
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        new LoginService(screen).loginWithPhone(phone, "secret" + phone.substring(9));
        TestSupport.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    static byte[] pngBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A small PNG under the app's files dir, as an upload would read it. */
    static AVFile picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pngBytes());
        }
        return AVFile.withAbsoluteLocalPath(name, file.getAbsolutePath());
    }

    /**
     * The CMD actions held for a user: logs the chat in as that user (the app's chat password) and
     * collects what the chat server then announces.
     */
    static List<String> cmdsReaching(String userId) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        EMChatManager.getInstance().login(userId, PasswordHasher.hash(userId), new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        TestSupport.idle();
        EMChatManager.getInstance().setAppInited();
        TestSupport.idle();
        List<String> actions = new ArrayList<String>();
        for (Intent intent : app.getBroadcastIntents()) {
            EMMessage message = intent.getParcelableExtra("message");
            if (message != null && message.getBody() instanceof CmdMessageBody) actions.add(((CmdMessageBody) message.getBody()).action);
        }
        return actions;
    }

    static List<View> all(View root, Class<?> type) {
        List<View> found = new ArrayList<View>();
        if (type.isInstance(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        TestSupport.idle();
        return controller;
    }

    /** Opens the activity the screen started last, with that intent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing this text (the view itself, or its nearest clickable parent). */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        TestSupport.idle();
    }

    static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        return dialog.getWindow().getDecorView();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view of the screen's pager page (a FragmentPagerAdapter page). */
    static View page(android.support.v4.app.FragmentActivity screen, int page) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                all(screen.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).get(0);
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page).getView();
    }
}
