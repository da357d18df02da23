package com.ralvolia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.LoginService;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Seeding and screen helpers shared by CallJobsTest and OrderJobsTest. */
final class CallOrderSupport {
    static final String PASSWORD = "secret1";
    /** The screens open for the logged-in user; closed when another user logs in. */
    private static final List<ActivityController<?>> open = new ArrayList<>();

    private CallOrderSupport() {
    }

    /** A fresh install: no rows, no accounts, no screens, no timers held in static state. */
    static void reset() {
        close();
        TestSupport.reset();
        SweetheartManager.sweetheartTimers.clear();
        OrderTimerRegistry.getInstance().clear();
    }

    /** Creates an account (type 0 user, 1 or 2 lover) and returns its objectId; leaves it logged in. */
    static String account(String phone, String nickname, int type, double balance) throws Exception {
        return TestSupport.signUpAndLogIn(phone, PASSWORD, nickname, type, balance).getObjectId();
    }

    /** Ends every open screen, as leaving the app does. */
    static void close() {
        for (ActivityController<?> controller : open) controller.pause().stop().destroy();
        open.clear();
    }

    /** Lets the app work, then ends the screens that finished, as the system does. */
    static void idle() {
        TestSupport.idle();
        for (ActivityController<?> controller : new ArrayList<>(open)) {
            if (controller.get().isFinishing()) {
                open.remove(controller);
                controller.pause().stop().destroy();
                TestSupport.idle();
            }
        }
    }

    /** Closes the open screens, logs out (chat, account, timers), logs in from the Login screen and opens Main. */
    static Main logIn(String phone) {
        close();
        if (UserHelper.getCurrentUser() != null) {
            MLApplication.getInstance().setChatCallback(null);
            MLUser.logOut();
            OrderTimerRegistry.getInstance().clear();
            SweetheartManager.getInstance().clear();
        }
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        new LoginService(screen).loginWithPhone(phone, PASSWORD);
        TestSupport.idle();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertNotNull("log-in opens Main", main);
        return (Main) start(main);
    }

    /** Starts the screen an intent names, as the system would, and lets it load. */
    static Activity start(Intent intent) {
        assertNotNull("a screen was started", intent);
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        TestSupport.idle();
        return controller.get();
    }

    /** Tells the screen's window it is on show, as the window manager does: the host leaves windows hidden, so chronometers stand still. */
    static <T extends Activity> T shown(T screen) {
        Object root = screen.getWindow().getDecorView().getViewRootImpl();
        try {
            root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return screen;
    }

    /** The next screen this activity started, started. */
    static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The next screen started from the application context (receivers, adapters), started. */
    static Activity nextFromApp() {
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the chat with a user the way Profile's chat button does: cache the user, pass its id, avatar, nickname. */
    static ChatActivity openChat(String userId) throws AVException {
        MLUser user = user(userId);
        if (RelationCache.getCache().getAsJSONObject(userId) == null) RelationCache.addChatUser(user);
        Intent intent = new Intent(MLApplication.getAppContext(), ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("avatar", user.getSubAvatar());
        intent.putExtra("nickName", user.getNickname());
        return (ChatActivity) start(intent);
    }

    /** Types a text in the chat and taps send. */
    static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.idle();
    }

    /** Taps a view and lets the app work. */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the button or text with this label in the latest dialog. */
    static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        tap(find(dialog.getWindow().getDecorView(), label));
    }

    /** Taps the item with this label in the latest drop-down menu. */
    static void tapInMenu(String label) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a menu shows", menu);
        tap(find(menu.getContentView(), label));
    }

    /** The texts shown in the latest dialog if it is showing, joined by '|'. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    static View find(View view, String label) {
        View found = search(view, label);
        assertNotNull("shows " + label, found);
        return found;
    }

    private static View search(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = search(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView text) out.append(text.getText()).append('|');
        if (view instanceof ViewGroup group) for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
    }

    /** The texts of the messages the logged-in user holds in the conversation with peer. */
    static List<String> messagesWith(String peer) {
        List<String> out = new ArrayList<>();
        for (EMMessage message : EMChatManager.getInstance().getConversation(peer).getAllMessages()) {
            if (message.getBody() instanceof TextMessageBody body) out.add(body.getMessage());
        }
        return out;
    }

    // ---- the backend's rows

    static MLUser user(String userId) throws AVException {
        return new AVQuery<MLUser>("_User").whereEqualTo("objectId", userId).find().get(0);
    }

    static double balance(String userId) throws AVException {
        return user(userId).getBalance();
    }

    static MLUser pointer(String userId) {
        MLUser user = new MLUser();
        user.setObjectId(userId);
        return user;
    }

    /** The stored rows of a class whose pointer field points at the user, oldest first. */
    static <T extends AVObject> List<T> rows(String className, String field, String userId) throws AVException {
        return new AVQuery<T>(className).whereEqualTo(field, pointer(userId)).orderByAscending("createdAt").find();
    }

    static <T extends AVObject> T save(T object) {
        final AVException[] error = new AVException[1];
        object.saveInBackground(new SaveCallback() {
            public void done(AVException e) { error[0] = e; }
        });
        TestSupport.idle();
        assertNull(error[0]);
        return object;
    }

    /** The rows the server holds once a lover has taken a bought order: a started order, the sweetheart link, the buyer following the lover. */
    static MLOrder takenOrder(String sponsor, String lover, int minutes, int cost) {
        MLOrder order = new MLOrder();
        order.setSponsor(pointer(sponsor));
        order.setWinner(pointer(lover));
        order.setStatus(1);
        order.setPeriod(minutes);
        order.setCost(cost);
        order.setStartTime(new Date());
        save(order);
        sweetheart(sponsor, lover, order);
        pointer(sponsor).followInBackground(lover, null);
        TestSupport.idle();
        return order;
    }

    static MLSweetheart sweetheart(String sponsor, String winner, MLOrder order) {
        MLSweetheart sweetheart = new MLSweetheart();
        sweetheart.setSponsor(pointer(sponsor));
        sweetheart.setWinner(pointer(winner));
        sweetheart.setStatus(1);
        sweetheart.setTogetherDate(new Date());
        if (order != null) sweetheart.setBelongOrder(order);
        return save(sweetheart);
    }
}
