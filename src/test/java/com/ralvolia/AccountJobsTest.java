/*
 * Drives the account screens through Robolectric as a user would, then checks the stored user
 * rows, the chat login, the saved credentials and the toasts or dialogs each step leaves. Each
 * test starts from reset() and builds what it needs with the TestSupport helpers. idle() follows
 * each step that queues work, so checks come after the callbacks. The private helpers name a
 * screen from an intent, end the process in memory, read a login refusal and read the installation
 * channels.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.SmsGateway;
import com.easemob.chat.EMChatManager;
import com.ralvolia.config.AppSettings;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.CreateNewPassword;
import com.ralvolia.ui.CreateUserInfo;
import com.ralvolia.ui.EditWantBeforeCreateInfo;
import com.ralvolia.ui.ForgetPassword;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.More;
import com.ralvolia.ui.Register;
import com.ralvolia.ui.Splash;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.TopicActivity;
import android.webkit.WebView;
import com.ralvolia.ui.VerifySmsCode;
import com.ralvolia.ui.Welcome;
import com.ralvolia.ui.uilib.wheelcity.WheelView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, sign-up, log-in, password and log-out, each as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** The class name of the screen an intent opens, or null. */
    private static String name(Intent intent) {
        // Compares by class name so each check reads as the screen it expects; a null intent, when
        // a click opens nothing, maps to null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The process ends: the session in memory is gone, the saved settings stay. */
    private static void restartProcess() {
        MLUser.logOut();
        // Chat logs out after the cloud user, and idle() follows both so their queued work is done
        // before the test continues.
        EMChatManager.getInstance().logout(null);
        idle();
    }

    /** Logs in and returns the refusal the Login screen's dialog shows. */
    private static String loginRefusal(String phone, String password) {
        // The login must open no screen before the refusal is read from the txt_msg view of the
        // latest dialog.
        assertNull(logIn(phone, password));
        return text(latestDialog(), R.id.txt_msg);
    }

    private static List<?> channels() throws Exception {
        // Only the first _Installation row is read; a missing channels list counts as empty, so
        // callers can test contains and isEmpty directly.
        List<?> channels = all("_Installation").get(0).getList("channels");
        return channels == null ? List.of() : channels;
    }

    // ---- jobs

    @Test
    public void firstLaunchShowsWelcomeThenGuestAndSecondLaunchSkipsIt() {
        start(Splash.class, null);
        // First run goes from Splash to Welcome; its start button opens TempMain and finishes
        // Welcome, and the next Splash goes straight to TempMain.
        assertEquals(Welcome.class.getName(), nextName());
        Welcome welcome = start(Welcome.class, null);
        welcome.findViewById(R.id.tvStart).performClick();
        assertEquals(TempMain.class.getName(), nextName());
        assertTrue(welcome.isFinishing());

        start(Splash.class, null);
        assertEquals(TempMain.class.getName(), nextName());
    }

    @Test
    public void registerRefusesShortPasswordAndTakenNumberThenOpensVerification() throws Exception {
        // Creates the ...031 account first so that number is taken, then logs out so Register runs
        // as a guest.
        signUpAndLogIn("13800000031", "secret1", "先来", 0, 1);
        MLUser.logOut();
        Register register = start(Register.class, null);
        TopicActivity protocol = start(TopicActivity.class, click(register, R.id.tvProtocol));
        // The protocol link opens TopicActivity, whose WebView has loaded some page.
        assertNotNull(shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());
        type(register, R.id.etPhoneNumber, "13800000032");
        // Five characters are refused with the password_hint toast.
        type(register, R.id.etPassword, "12345");
        click(register, R.id.llRightContainer);
        assertEquals(register.getString(R.string.password_hint), ShadowToast.getTextOfLatestToast());
        type(register, R.id.etPhoneNumber, "13800000031");
        // A taken number is refused even with a valid password.
        type(register, R.id.etPassword, "secret2");
        click(register, R.id.llRightContainer);
        assertEquals("账号已存在,请直接登录", ShadowToast.getTextOfLatestToast());
        // Only the number is retyped; secret2 stays in the password field, and an SMS code is then
        // sent to the ...032 number.
        type(register, R.id.etPhoneNumber, "13800000032");
        assertEquals(VerifySmsCode.class.getName(), name(click(register, R.id.llRightContainer)));
        assertNotNull(SmsGateway.getLastCode("13800000032"));
    }

    /** Back from the verification screen finds the register form free of its loading dialog. */
    @Test
    public void registerFormIsFreeAfterReturningFromVerification() throws Exception {
        Register register = start(Register.class, null);
        type(register, R.id.etPhoneNumber, "13800000033");
        type(register, R.id.etPassword, "secret1");
        assertEquals(VerifySmsCode.class.getName(), name(click(register, R.id.llRightContainer)));
        returnTo(register);
        // An empty dialog text shows that the loading dialog is gone.
        assertEquals("", dialogText());
    }

    @Test
    public void verifySmsCodeRefusesWrongCodeRetriesAfterLockAndOpensProfile() throws Exception {
        final String phone = "13800000041";
        // Signing up through UserHelper sends the first code; its callback is not checked.
        UserHelper.signUp(phone, "secret1", phone, new SignUpCallback() {
            public void done(AVException e) { }
        });
        idle();
        String first = SmsGateway.getLastCode(phone);
        VerifySmsCode verify = start(VerifySmsCode.class, null);

        // Types whichever of the two values differs from the real code, so this attempt is always
        // wrong.
        type(verify, R.id.etSmsCode, first.equals("000000") ? "111111" : "000000");
        assertNull(click(verify, R.id.llRightContainer));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("603"));

        View retry = verify.findViewById(R.id.btn_sms_retry);
        retry.performClick();
        idle();
        // While locked, retry sends nothing new: the last code is still the first one.
        assertEquals(first, SmsGateway.getLastCode(phone));
        // The lock counts down on a wall-clock Timer posting ticks to the screen's handler; post its 61 ticks.
        Handler ticks = (Handler) field(verify, "handler");
        // Bounded at 61 ticks, and stops once the button shows 获取验证码 again.
        for (int i = 0; i <= 60 && !"获取验证码".equals(((TextView) retry).getText().toString()); i++) {
            ticks.sendEmptyMessage(1);
            idle();
        }
        assertEquals("获取验证码", ((TextView) retry).getText().toString());
        retry.performClick();
        idle();
        // After the lock, the retry succeeds with the sms_code_resend toast.
        assertEquals(verify.getString(R.string.sms_code_resend), ShadowToast.getTextOfLatestToast());
        String second = SmsGateway.getLastCode(phone);
        assertNotNull(second);

        type(verify, R.id.etSmsCode, second);
        assertEquals(CreateUserInfo.class.getName(), name(click(verify, R.id.llRightContainer)));
        // The correct second code opens CreateUserInfo and marks the stored user as
        // mobilePhoneVerified.
        assertTrue(user(UserHelper.getCurrentUserId()).getBoolean("mobilePhoneVerified"));
    }

    /** The avatar as the user picks it: from the album, then through the cropper, which writes a picture. */
    private static void pickAvatar(CreateUserInfo info) {
        // Opens the avatar chooser, takes the album entry, and lets albumThenCrop supply the album
        // and cropper results.
        info.findViewById(R.id.ivAvatar).performClick();
        clickInDialog("从相册选择");
        albumThenCrop(info);
    }

    @Test
    public void completeProfileSavesUserGalleryRegistersAndOpensMain() throws Exception {
        // Signs up and verifies without a profile, so CreateUserInfo starts empty.
        MLUser me = signUpVerified("13800000051", "secret1");
        CreateUserInfo info = start(CreateUserInfo.class, null);

        pickAvatar(info);
        type(info, R.id.etNickname, "新人");
        info.findViewById(R.id.linSex).performClick();
        // Sex, belonging and birthday are confirmed with their defaults; the expected gender 1
        // below comes from the sex default.
        clickInDialog("确定");
        info.findViewById(R.id.linBelong).performClick();
        clickInDialog("确定");
        info.findViewById(R.id.linBirthday).performClick();
        clickInDialog("确定");
        info.findViewById(R.id.linCity).performClick();
        // The first wheel of the city dialog, a wheelcity WheelView, is set to item 1, which the
        // later check expects to be 北京.
        all(latestDialog(), WheelView.class).get(0).setCurrentItem(1);
        clickInDialog("确定");

        info.findViewById(R.id.linWant).performClick();
        EditWantBeforeCreateInfo want = follow(EditWantBeforeCreateInfo.class);
        // Picks the tag by its text; llLeftContainer then leaves the want screen, which must
        // finish.
        click(want.getWindow().getDecorView(), "找到真爱");
        click(want, R.id.llLeftContainer);
        assertTrue(want.isFinishing());
        returnTo(info);

        // Finishing the profile opens Main; the stored row must then hold every field, inited 1,
        // one gallery row and a chat login under the object id.
        assertEquals(Main.class.getName(), name(click(info, R.id.llRightContainer)));
        MLUser row = user(me.getObjectId());
        assertEquals("新人", row.getNickname());
        assertEquals(1, row.getGender());
        assertEquals("北京", row.getLocationCity());
        assertNotNull(row.getBirthday());
        assertNotNull(row.getAvatar());
        assertNotNull(row.getSubAvatar());
        assertEquals(List.of("找到真爱"), row.getWantTags());
        assertEquals(1, row.getIsUserInited());
        assertEquals(1, new AVQuery<MLGallery>("MLGallery").whereEqualTo(MLGallery.BELONG_TO, row).find().size());
        assertEquals(me.getObjectId(), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void profileAsksForTheAvatarFirstThenEveryField() throws Exception {
        signUpVerified("13800000052", "secret1");
        CreateUserInfo info = start(CreateUserInfo.class, null);
        type(info, R.id.etNickname, "新人");
        click(info, R.id.llRightContainer);
        // With a nickname but no avatar, the avatar toast comes first.
        assertEquals("请上传一个头像", ShadowToast.getTextOfLatestToast());
        pickAvatar(info);
        // With the avatar but other fields empty, no screen opens and the user stays uninited.
        assertNull(click(info, R.id.llRightContainer));
        assertEquals("请完善您的注册信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user(UserHelper.getCurrentUserId()).getIsUserInited());
    }

    @Test
    public void wantScreenIsLeftByTheBackKeyWhenNothingChanged() throws Exception {
        signUpVerified("13800000053", "secret1");
        CreateUserInfo info = start(CreateUserInfo.class, null);
        info.findViewById(R.id.linWant).performClick();
        EditWantBeforeCreateInfo want = follow(EditWantBeforeCreateInfo.class);
        // A back-key down event alone finishes the want screen when nothing changed.
        want.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(want.isFinishing());
    }

    @Test
    public void logInFromLoginScreenChecksNumberProfileAndBan() throws Exception {
        MLUser done = signUpAndLogIn("13800000061", "secret1", "小红", 0, 1);
        // A 10-digit number gets the format toast; an unknown 11-digit number gets the not-found
        // dialog.
        assertNull(logIn("1380000006", "secret1"));
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals("用户不存在，请重新填写", loginRefusal("13900000009", "secret1"));

        assertEquals(Main.class.getName(), name(logIn("13800000061", "secret1")));
        assertEquals(done.getObjectId(), EMChatManager.getInstance().getCurrentUser());
        // A full login saves the phone number as the user field of StateCache.
        assertEquals("13800000061", StateCache.getUserField("user"));

        restartProcess();
        signUpVerified("13800000062", "secret2");
        // A verified account without a profile is sent to CreateUserInfo.
        assertEquals(CreateUserInfo.class.getName(), name(logIn("13800000062", "secret2")));

        // Status 1 saved on the row bans the account: the next login gets the ban toast and keeps
        // no current user.
        UserHelper.getCurrentUser().setStatus(1);
        save(UserHelper.getCurrentUser());
        restartProcess();
        assertNull(logIn("13800000062", "secret2"));
        assertEquals("对不起该账号已被查封", ShadowToast.getTextOfLatestToast());
        assertNull(UserHelper.getCurrentUser());
    }

    @Test
    public void savedCredentialsLogInAtStartAndOpenMain() throws Exception {
        MLUser me = signUpAndLogIn("13800000071", "secret1", "老用户", 0, 1);
        logIn("13800000071", "secret1");
        restartProcess();
        // Splash then logs in with the saved number and password, with no screen input, and opens
        // Main with the cloud and chat users set.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setWelcomeShown(false);

        start(Splash.class, null);
        assertEquals(Main.class.getName(), nextName());
        assertEquals(me.getObjectId(), UserHelper.getCurrentUserId());
        assertEquals(me.getObjectId(), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void startWithChangedPasswordOrBannedAccountFallsBackToGuest() throws Exception {
        signUpAndLogIn("13800000072", "secret1", "老用户", 0, 1);
        logIn("13800000072", "secret1");
        restartProcess();
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setWelcomeShown(false);
        // the password was changed on another phone
        MLUser.requestPasswordResetBySmsCodeInBackground("13800000072", e -> { });
        idle();
        MLUser.resetPasswordBySmsCodeInBackground(SmsGateway.getLastCode("13800000072"), "secret2", e -> { });
        idle();
        start(Splash.class, null);
        // Splash shows the wrong-password toast and falls back to TempMain as a guest.
        assertEquals("密码错误，请重新填写", ShadowToast.getTextOfLatestToast());
        assertEquals(TempMain.class.getName(), nextName());

        logIn("13800000072", "secret2");
        UserHelper.getCurrentUser().setStatus(1);
        save(UserHelper.getCurrentUser());
        restartProcess();
        start(Splash.class, null);
        // A banned account also falls back to TempMain, with no chat login.
        assertEquals("对不起该账号已被查封", ShadowToast.getTextOfLatestToast());
        assertEquals(TempMain.class.getName(), nextName());
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void thirdPartySignInOpensProfileFirstThenMain() throws Exception {
        // The third-party button opens CreateUserInfo for a new account, passing nickname and
        // type, and saves the type in StateCache.
        Intent create = click(start(Login.class, null), R.id.tvQQ);
        assertEquals(CreateUserInfo.class.getName(), name(create));
        assertEquals("QQ user", create.getStringExtra("nickname"));
        assertEquals("qq", create.getStringExtra("type"));
        String id = UserHelper.getCurrentUserId();
        assertEquals("qq", StateCache.getUserField("type"));

        // Once the row is inited, the same sign-in after a restart opens Main with the same chat
        // id.
        UserHelper.getCurrentUser().setIsUserInited(1);
        save(UserHelper.getCurrentUser());
        restartProcess();
        assertEquals(Main.class.getName(), name(click(start(Login.class, null), R.id.tvQQ)));
        assertEquals(id, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordResetsItBySmsCode() throws Exception {
        signUpAndLogIn("13800000081", "oldpass1", "忘了", 0, 1);
        MLUser.logOut();
        ForgetPassword forget = start(ForgetPassword.class, null);
        type(forget, R.id.etMobile, "13800000081");
        // The retry button sends the code, which is then typed in from the gateway.
        click(forget, R.id.btn_sms_retry);
        type(forget, R.id.etSmsCode, SmsGateway.getLastCode("13800000081"));
        forget.findViewById(R.id.llRightContainer).performClick();
        CreateNewPassword create = follow(CreateNewPassword.class);
        type(create, R.id.etPassword, "newpass1");
        // Saving the new password opens TempMain with 修改成功; afterwards only the new password logs
        // in.
        assertEquals(TempMain.class.getName(), name(click(create, R.id.llRightContainer)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals("密码错误，请重新填写", loginRefusal("13800000081", "oldpass1"));
        assertEquals(Main.class.getName(), name(logIn("13800000081", "newpass1")));
    }

    @Test
    public void logOutReturnsToGuestAndNextStartIsGuest() throws Exception {
        signUpAndLogIn("13800000091", "secret1", "要走", 0, 1);
        Main main = logInToMain("13800000091");
        String id = UserHelper.getCurrentUserId();
        // Before logging out, the relation cache holds an entry and the installation channels hold
        // the user id.
        assertNotNull(RelationCache.getCache().getAsJSONObject(id));
        assertTrue(channels().contains(id));
        More more = openMore(main);
        more.findViewById(R.id.relLogout).performClick();
        // Logging out from More needs the confirm dialog.
        clickInDialog("确定");

        assertEquals(TempMain.class.getName(), nextName());
        assertTrue(main.isFinishing());
        assertNull(UserHelper.getCurrentUser());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // Saved credentials are blanked to empty strings, not removed.
        assertEquals("", StateCache.getUserField("user"));
        assertEquals("", StateCache.getUserField("pass"));
        // The relation cache entry and the installation channels are cleared along with the
        // session.
        assertNull(RelationCache.getCache().getAsJSONObject(id));
        assertTrue(channels().isEmpty());

        // After the screens close, a new Splash starts as a guest.
        closeScreens();
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setWelcomeShown(false);
        start(Splash.class, null);
        assertEquals(TempMain.class.getName(), nextName());
    }
}
