package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralvolia.config.AppSettings;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.Splash;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.Welcome;
import com.ralvolia.util.PasswordHasher;
import com.ralvolia.util.UiUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6: the rules the app's own helpers carry that jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Logs in from the Login screen as a user does; returns the screen it opened next. */
    private static Intent logInFromLoginScreen(String phone, String password) {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) screen.findViewById(R.id.etMobile)).setText(phone);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        TestSupport.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent launch(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void profileScoreTakesFourPointsPerMissingItem() throws Exception {
        MLUser user = TestSupport.signUpAndLogIn("13800000021", "secret1", "小明", 0, 1);
        // only the nickname (gender and age always count as given): 16 items and 8 photos missing
        assertEquals(12, UserHelper.getProfileScore(0));
        assertEquals(44, UserHelper.getProfileScore(8));
        user.setHeight(170); // height, weight and figure are one item
        user.setIntro("你好");
        user.setJob("教师");
        user.setLocationCity("上海");
        user.setBelong("上海");
        user.setLike("看书");
        user.setHasVoice(true);
        for (String key : new String[] { MLUser.likeTagsKey, MLUser.dislikeTagsKey, MLUser.languageKey,
                MLUser.willingTagsKey, MLUser.calledTagsKey, MLUser.callTagsKey }) {
            user.put(key, List.of("一"));
        }
        assertEquals(96, UserHelper.getProfileScore(8)); // only the avatar is missing
        assertEquals(100, UserHelper.getProfileScore(10)); // photos beyond 8 add, capped at 100
    }

    @Test
    public void chatPasswordIsTheStableHashOfTheUserId() throws Exception {
        assertEquals(PasswordHasher.hash("a1"), PasswordHasher.hash("a1"));
        assertNotEquals(PasswordHasher.hash("a1"), PasswordHasher.hash("a2"));
        MLUser user = TestSupport.signUpAndLogIn("13800000022", "secret2", "小明", 0, 1);
        MLUser.logOut();
        assertEquals(Main.class.getName(), logInFromLoginScreen("13800000022", "secret2").getComponent().getClassName());
        assertEquals(user.getObjectId(), EMChatManager.getInstance().getCurrentUser());
        // the chat account now holds the hash of the id, the password Splash's automatic log-in sends
        EMChatManager.getInstance().logout(null);
        final String[] answer = new String[1];
        EMChatManager.getInstance().login(user.getObjectId(), PasswordHasher.hash(user.getObjectId()), new EMCallBack() {
            public void onSuccess() { answer[0] = "ok"; }
            public void onError(int code, String message) { answer[0] = message; }
            public void onProgress(int progress, String status) { }
        });
        TestSupport.idle();
        assertEquals("ok", answer[0]);
    }

    @Test
    public void firstLaunchAndWelcomeMessageFlags() throws Exception {
        Intent next = launch(Splash.class, null);
        assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
        welcome.findViewById(R.id.tvStart).performClick();
        assertEquals(TempMain.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TempMain.class.getName(), launch(Splash.class, null).getComponent().getClassName());

        TestSupport.signUpAndLogIn("13800000023", "secret3", "小明", 0, 1);
        MLUser.logOut();
        Intent main = logInFromLoginScreen("13800000023", "secret3");
        launch(Main.class, main);
        assertFalse(AppSettings.getInstance(RuntimeEnvironment.getApplication()).isSysMsgPending());
        launch(Main.class, main);
        List<EMMessage> welcomes = EMChatManager.getInstance().getConversation("MLSYSTEM").getAllMessages();
        assertEquals(1, welcomes.size()); // sent on the first start only
    }

    @Test
    public void datesAndAgesAsScreensShowThem() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -20);
        assertEquals(20, UiUtils.calculateAge(c.getTime()));
        c.add(Calendar.DAY_OF_MONTH, 1); // the birthday is tomorrow
        assertEquals(19, UiUtils.calculateAge(c.getTime()));
        assertEquals(19, UiUtils.getAge(UiUtils.formatDate(c.getTime())));
        assertEquals(0, UiUtils.getAge("未知"));
        long now = System.currentTimeMillis();
        assertEquals("刚刚", UiUtils.formatTimeDiff(new Date(now - 30_000)));
        assertEquals("5分钟前", UiUtils.formatTimeDiff(new Date(now - 5 * 60_000)));
        assertEquals("3小时前", UiUtils.formatTimeDiff(new Date(now - 3 * 3_600_000)));
        assertEquals("2天前", UiUtils.formatTimeDiff(new Date(now - 2 * 86_400_000L)));
        Date old = new Date(now - 40 * 86_400_000L);
        assertEquals(UiUtils.formatDate(old), UiUtils.formatTimeDiff(old));
        assertEquals("1天1小时5分钟", UiUtils.formatDuration(1505));
        assertEquals("2小时", UiUtils.formatDuration(120));
        assertEquals("0分钟", UiUtils.formatDuration(0));
        assertEquals(1, UiUtils.compareDate(old, null));
        assertEquals(0, UiUtils.compareDate(new Date(), null));
    }
}
