package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.SmsGateway;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Identification;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.More;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.ProfileEdit;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.Topic;
import com.ralvolia.ui.fragments.ExploreFragment;
import com.ralvolia.ui.fragments.SelfFragment;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.util.PrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Seeds data the way the app does (through the backend's and chat's own public calls) and drives its screens. */
public final class TestSupport {
    /** The password of the accounts tests make. */
    public static final String PASSWORD = "secret1";
    /** The screens a test started, in order; ended when the test or the logged-in user ends. */
    private static final Map<Activity, ActivityController<?>> open = new LinkedHashMap<>();

    private TestSupport() {
    }

    /** Forgets every stored row, account, message, screen and static cache, as a fresh install. */
    public static void reset() {
        open.clear();
        AVOSCloud.reset();
        EMChatServer.reset();
        // StateCache opens its preference files once per class load, i.e. in the first test's application;
        // point them at this test's application, as a fresh process would.
        String[][] stores = { { "likeStore", "LIKE" }, { "userLikeStore", "USER_LIKE" }, { "messageStore", "MESSAGE_RECORD" },
                { "userStore", "USER" }, { "circleStore", "CIRCLE" }, { "taskStore", "TASK" }, { "dateStore", "DATE" },
                { "loverTipStore", "LOVER_TIP" }, { "loverCallTipStore", "LOVER_CALL_TIP" }, { "exceptionStore", "EXCEPTION" } };
        try {
            for (String[] store : stores) {
                Field field = StateCache.class.getDeclaredField(store[0]);
                field.setAccessible(true);
                field.set(null, new PrefsHelper(RuntimeEnvironment.getApplication(), store[1]));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StateCache.clearAll();
        // The statics a fresh process has (screens reset some only when destroyed).
        MLApplication.appInForeground = false;
        MLApplication.stringList = new ArrayList<String>();
        Main.voiceList.clear();
        Main.currentTab = 0;
        TempMain.voiceList.clear();
        ProfileEdit.profileChanged = false;
        ProfileEdit.profileSaved = false;
        SelfFragment.gallery = null;
        ChatActivity.instance = null;
        ExploreFragment.setTopics(new ArrayList<>());
        Topic.articles = new ArrayList<>();
        Identification.testPassed = false;
        SweetheartManager.sweetheartTimers.clear();
        SweetheartManager.getInstance().clear();
        OrderTimerRegistry.getInstance().clear();
        new RelationCache(RuntimeEnvironment.getApplication()).reset(); // its page counters too
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets the app work, then ends the screens that finished, as the system does. */
    public static void idleScreens() {
        idle();
        for (Map.Entry<Activity, ActivityController<?>> screen : new ArrayList<>(open.entrySet())) {
            if (screen.getKey().isFinishing()) {
                open.remove(screen.getKey());
                screen.getValue().pause().stop().destroy();
                idle();
            }
        }
    }

    // ---- accounts and rows, through the replacements' public calls

    /** Signs up a phone account and verifies it with the SMS code; it is left logged in, its profile not yet made. */
    public static MLUser signUpVerified(String phone, String password) throws AVException {
        final AVException[] error = new AVException[1];
        UserHelper.signUp(phone, password, phone, new SignUpCallback() {
            public void done(AVException e) { error[0] = e; }
        });
        idle();
        assertNull(error[0]);
        AVUser.verifyMobilePhoneInBackground(SmsGateway.getLastCode(phone), new AVMobilePhoneVerifyCallback() {
            public void done(AVException e) { error[0] = e; }
        });
        idle();
        assertNull(error[0]);
        return UserHelper.getCurrentUser();
    }

    /** Signs up a phone account, verifies it with the SMS code and logs it in; returns the current user. */
    public static MLUser signUpAndLogIn(String phone, String password, String nickname, int type, double balance) throws Exception {
        signUpVerified(phone, password);
        final AVException[] error = new AVException[1];
        MLUser.logInInBackground(phone, password, new LogInCallback<AVUser>() {
            public void done(AVUser user, AVException e) { error[0] = e; }
        });
        idle();
        assertNull(error[0]);
        MLUser user = UserHelper.getCurrentUser();
        user.setNickname(nickname);
        user.setType(type);
        user.setGender(type == 0 ? 1 : 2);
        user.setBalance(balance);
        user.setIsUserInited(1);
        return save(user);
    }

    /** A user as creating the profile leaves them: an avatar, its small copy, the gallery holding it, the bound phone; logged in. */
    public static MLUser account(String phone, String nickname, int type, double balance) throws Exception {
        MLUser user = signUpAndLogIn(phone, PASSWORD, nickname, type, balance);
        AVFile avatar = AVFile.withAbsoluteLocalPath("avatar" + phone + ".jpg", picture("avatar" + phone + ".jpg").getPath());
        user.setAvatar(avatar);
        save(user);
        user.setSubAvatar(avatar.getThumbnailUrl(true, 100, 100));
        user.setNotifyPhoneNum(phone);
        save(user);
        MLGallery gallery = new MLGallery();
        gallery.add("images", avatar);
        gallery.setBelongTo(user);
        save(gallery);
        return user;
    }

    /** Signs up a user with a finished profile (no avatar), logs in on the Login screen and starts Main. */
    public static Main signUpToMain(String phone, String nickname, int type, double balance) throws Exception {
        signUpAndLogIn(phone, PASSWORD, nickname, type, balance);
        return logInToMain(phone);
    }

    public static <T extends AVObject> T save(T object) {
        final AVException[] error = new AVException[1];
        object.saveInBackground(new SaveCallback() {
            public void done(AVException e) { error[0] = e; }
        });
        idle();
        assertNull(error[0]);
        return object;
    }

    /** The user's row as the backend holds it. */
    public static MLUser user(String userId) throws AVException {
        return new AVQuery<MLUser>("_User").whereEqualTo("objectId", userId).find().get(0);
    }

    public static MLUser pointer(String userId) {
        MLUser user = new MLUser();
        user.setObjectId(userId);
        return user;
    }

    public static <T extends AVObject> List<T> all(String className) throws AVException {
        return new AVQuery<T>(className).find();
    }

    /** The stored rows of a class whose pointer field points at the user, oldest first. */
    public static <T extends AVObject> List<T> rows(String className, String field, String userId) throws AVException {
        return new AVQuery<T>(className).whereEqualTo(field, pointer(userId)).orderByAscending("createdAt").find();
    }

    /** Logs the chat in as the user, with the app's chat password. */
    public static void chatLogIn(String userId) {
        EMChatManager.getInstance().login(userId, com.ralvolia.util.PasswordHasher.hash(userId), new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        idle();
    }

    /** The texts of the messages the logged-in user holds in the conversation with peer. */
    public static List<String> messagesWith(String peer) {
        List<String> out = new ArrayList<>();
        for (EMMessage message : EMChatManager.getInstance().getConversation(peer).getAllMessages()) {
            if (message.getBody() instanceof TextMessageBody body) out.add(body.getMessage());
        }
        return out;
    }

    /** The rows the server holds once a lover has taken a bought order: a started order, the sweetheart link, the buyer following the lover. */
    public static MLOrder takenOrder(String sponsor, String lover, int minutes, int cost, int startedMinutesAgo) {
        MLOrder order = new MLOrder();
        order.setSponsor(pointer(sponsor));
        order.setWinner(pointer(lover));
        order.setStatus(1);
        order.setPeriod(minutes);
        order.setCost(cost);
        order.setStartTime(new Date(System.currentTimeMillis() - startedMinutesAgo * 60_000L));
        save(order);
        sweetheart(sponsor, lover, order);
        pointer(sponsor).followInBackground(lover, null);
        idle();
        return order;
    }

    public static MLSweetheart sweetheart(String sponsor, String winner, MLOrder order) {
        MLSweetheart sweetheart = new MLSweetheart();
        sweetheart.setSponsor(pointer(sponsor));
        sweetheart.setWinner(pointer(winner));
        sweetheart.setStatus(1);
        sweetheart.setTogetherDate(order != null ? order.getStartTime() : new Date());
        if (order != null) sweetheart.setBelongOrder(order);
        return save(sweetheart);
    }

    /** A small JPEG in the app's cache dir, as the camera or the album would hold it. */
    public static File picture(String name) throws Exception {
        return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    public static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The album answers the screen's pick with a picture of this name. */
    public static void pickFromAlbum(Activity screen, String name) throws Exception {
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(name))));
        idle();
    }

    /**
     * The album answers the screen's pick with a picture, then the cropper writes its picture where it was asked to
     * (the two outside apps answer as a phone's would).
     */
    public static void albumThenCrop(Activity screen) {
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(screen.getContentResolver()).registerInputStream(CameraUtil.cropUri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();
    }

    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // ---- screens

    public static Intent logIn(String phone) {
        return logIn(phone, PASSWORD);
    }

    /** Logs in on the Login screen as a user does (after leaving the account logged in, if any); returns what it opens. */
    public static Intent logIn(String phone, String password) {
        if (UserHelper.getCurrentUser() != null) {
            closeScreens();
            MLApplication.getInstance().setChatCallback(null);
            MLUser.logOut();
            OrderTimerRegistry.getInstance().clear();
            SweetheartManager.getInstance().clear();
        }
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) screen.findViewById(R.id.etMobile)).setText(phone);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Logs in on the Login screen and starts the Main it opens, its own start-ups drained. */
    public static Main logInToMain(String phone) {
        Intent next = logIn(phone);
        assertNotNull("log-in opens a screen", next);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        Main main = (Main) start(next);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** Starts the screen an intent names, as the system would, and lets it load. */
    public static Activity start(Intent intent) {
        assertNotNull("a screen was started", intent);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent != null && intent.getComponent() != null) assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The next screen started (from any screen), of the given type, started. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The class name of the next screen started, or null. */
    public static String nextName() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The user comes back to this screen from the one it opened. */
    public static void returnTo(Activity screen) {
        open.get(screen).pause().stop().restart().start().resume();
        idle();
    }

    /** The user leaves the screen for good. */
    public static void end(Activity screen) {
        ActivityController<?> controller = open.remove(screen);
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Ends every screen started, as leaving the app does. */
    public static void closeScreens() {
        for (ActivityController<?> controller : open.values()) controller.pause().stop().destroy();
        open.clear();
    }

    /** Opens the me tab and clicks one of its rows; returns the screen it started. */
    public static Intent meTab(Main main, int row) {
        click(main, R.id.btnSelf);
        return click(main, row);
    }

    /** The CMD actions held for a user: logs the chat in as that user and collects what the chat server then announces. */
    public static List<String> cmdsReaching(String userId) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        chatLogIn(userId);
        EMChatManager.getInstance().setAppInited();
        idle();
        return cmdsBroadcast();
    }

    /** The actions of the CMD messages broadcast since the broadcasts were last cleared. */
    public static List<String> cmdsBroadcast() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            EMMessage message = intent.getParcelableExtra("message");
            if (message != null && message.getBody() instanceof CmdMessageBody body) actions.add(body.action);
        }
        return actions;
    }

    /** Opens More the way the user does: the me tab, then the header's 更多. */
    public static More openMore(Main main) {
        return start(More.class, meTab(main, R.id.llRightContainer));
    }

    /** Opens the user's profile as a list row does: its id and nickname as extras. */
    public static Profile profile(String userId) throws AVException {
        return start(Profile.class, new Intent(RuntimeEnvironment.getApplication(), Profile.class)
                .putExtra("userId", userId).putExtra("nickname", user(userId).getNickname()));
    }

    /** Opens the chat with the user by the chat button on their profile. */
    public static ChatActivity chatFromProfile(String userId) throws AVException {
        profile(userId).findViewById(R.id.linCall).performClick();
        idle();
        return follow(ChatActivity.class);
    }

    /** Opens the chat with a user the way Profile's chat button does: cache the user, pass its id, avatar, nickname. */
    public static ChatActivity openChat(String userId) throws AVException {
        MLUser user = user(userId);
        if (RelationCache.getCache().getAsJSONObject(userId) == null) RelationCache.addChatUser(user);
        Intent intent = new Intent(MLApplication.getAppContext(), ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("avatar", user.getSubAvatar());
        intent.putExtra("nickName", user.getNickname());
        return start(ChatActivity.class, intent);
    }

    /** Types a text in the chat and taps send. */
    public static void send(ChatActivity chat, String text) {
        type(chat, R.id.et_sendmessage, text);
        chat.findViewById(R.id.btn_send).performClick();
        idle();
    }

    // ---- views

    /** Clicks the view and lets the app work; returns the screen it started, if any. */
    public static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps a view, lets the app work and ends the screens that finished. */
    public static void tap(View view) {
        view.performClick();
        idleScreens();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static ListView list(Activity screen) {
        return screen.findViewById(R.id.content_view);
    }

    /** The shown view under root showing this text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), type));
        }
        return found;
    }

    /** Clicks the view showing this text (the view itself, or its nearest clickable parent) and lets the app work. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idleScreens();
    }

    /** Drags the list's pull layout up from its bottom, as a finger asking for the next page. */
    /**
     * Drags the list's refresh layout up past its footer, as a finger does. The layout's roll-back runs on a
     * timer thread in real time, so a drag made while it still moves is tried again once.
     */
    public static void pullUp(ListView list) throws InterruptedException {
        int before = list.getAdapter().getCount();
        for (int attempt = 0; attempt < 3 && list.getAdapter().getCount() == before; attempt++) {
            drag(list, list.getAdapter().getCount() - 1, 0.8f, -1);
        }
    }

    /** Drags the list's refresh layout down from its top, as a finger asking for a fresh list; tried again as pullUp is. */
    public static void pullDown(ListView list) throws InterruptedException {
        Object first = list.getAdapter().getItem(0);
        for (int attempt = 0; attempt < 3 && first.equals(list.getAdapter().getItem(0)); attempt++) drag(list, 0, 0.2f, 1);
    }

    /** Shows the row at position, then drags a finger over half the list's layout, down (1) or up (-1). */
    private static void drag(ListView list, int position, float from, int direction) throws InterruptedException {
        Thread.sleep(300);
        list.setSelection(position);
        idle();
        View layout = (View) list.getParent();
        long now = SystemClock.uptimeMillis();
        float y = layout.getHeight() * from;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 20; i++) {
            y += direction * layout.getHeight() / 40f;
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
    }

    public static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Taps the button or item with this text in the latest dialog. */
    public static void clickInDialog(String text) {
        click(latestDialog(), text);
    }

    /** Taps the item with this text in the latest drop-down menu. */
    public static void clickInMenu(String text) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a menu shows", menu);
        click(menu.getContentView(), text);
    }

    /** The texts shown in the latest dialog if it is showing, joined by '|'. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            for (TextView text : all(dialog.getWindow().getDecorView(), TextView.class)) {
                if (text.isShown()) out.append(text.getText()).append('|');
            }
        }
        return out.toString();
    }

    /** Taps the list's shown row at this position with a finger, through the list; returns the screen it started, if any. */
    public static Intent tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }
}
