package com.ralvolia;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.SmsGateway;
import com.easemob.chat.EMChatServer;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.util.PrefsHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Seeds data the way the app does: through the backend's and chat's own public calls. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Forgets every stored row, account and message, as a fresh install. */
    public static void reset() {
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
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Signs up a phone account, verifies it with the SMS code and logs it in; returns the current user. */
    public static MLUser signUpAndLogIn(String phone, String password, String nickname, int type, double balance) throws Exception {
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
        user.saveInBackground(new SaveCallback() {
            public void done(AVException e) { error[0] = e; }
        });
        idle();
        assertNull(error[0]);
        return user;
    }
}
