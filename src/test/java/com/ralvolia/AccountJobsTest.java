package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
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
import com.ralvolia.ui.VerifySmsCode;
import com.ralvolia.ui.Welcome;
import com.ralvolia.ui.fragments.TempNewOnlineFragment;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.wheelcity.WheelView;
import com.ralvolia.util.CameraUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: start, sign-up, log-in, password and log-out, each as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    // ---- helpers

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String nextName(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static HeaderLayout header(Activity activity) {
        return (HeaderLayout) activity.findViewById(R.id.mainHeader);
    }

    private static void clickRight(Activity activity) {
        header(activity).rightContainer.performClick();
        TestSupport.idle();
    }

    /** Taps the view showing this text in the latest dialog (an action sheet or alert button). */
    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        TestSupport.idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<View> ofType(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) ofType(((ViewGroup) view).getChildAt(i), type, into);
        }
        return into;
    }

    private static Login logIn(String phone, String password) {
        Login login = start(Login.class, null);
        type(login, R.id.etMobile, phone);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        TestSupport.idle();
        return login;
    }

    /** A phone account that signed up and verified its number but never completed its profile. */
    private static MLUser signUpVerified(String phone, String password) throws Exception {
        final AVException[] error = new AVException[1];
        UserHelper.signUp(phone, password, phone, new SignUpCallback() {
            public void done(AVException e) { error[0] = e; }
        });
        TestSupport.idle();
        AVUser.verifyMobilePhoneInBackground(SmsGateway.getLastCode(phone), new AVMobilePhoneVerifyCallback() {
            public void done(AVException e) { error[0] = e; }
        });
        TestSupport.idle();
        assertNull(error[0]);
        return UserHelper.getCurrentUser();
    }

    /** The process ends: the session in memory is gone, the saved settings stay. */
    private static void restartProcess() {
        MLUser.logOut();
        EMChatManager.getInstance().logout(null);
        TestSupport.idle();
    }

    private static MLUser userRow(String objectId) throws Exception {
        return new AVQuery<MLUser>("_User").whereEqualTo("objectId", objectId).find().get(0);
    }

    // ---- jobs

    @Test
    public void firstLaunchShowsWelcomeThenGuestAndSecondLaunchSkipsIt() {
        Splash splash = start(Splash.class, null);
        assertEquals(Welcome.class.getName(), nextName(splash));
        Welcome welcome = start(Welcome.class, null);
        welcome.findViewById(R.id.tvStart).performClick();
        assertEquals(TempMain.class.getName(), nextName(welcome));
        assertTrue(welcome.isFinishing());

        Splash second = start(Splash.class, null);
        assertEquals(TempMain.class.getName(), nextName(second));
    }

    @Test
    public void guestHomeListsUsersAndOtherTabsOpenLogin() throws Exception {
        TestSupport.signUpAndLogIn("13800000021", "secret1", "小甜", 1, 0);
        MLUser.logOut();
        TempMain guest = start(TempMain.class, null);
        assertEquals(1, TempNewOnlineFragment.listView.getAdapter().getCount());
        assertEquals("小甜", ((MLUser) TempNewOnlineFragment.listView.getAdapter().getItem(0)).getNickname());
        for (int tab : new int[] { R.id.btnSweet, R.id.btnConversation, R.id.btnExplore, R.id.btnSelf }) {
            guest.findViewById(tab).performClick();
            assertEquals(Login.class.getName(), nextName(guest));
        }
    }

    @Test
    public void registerRefusesShortPasswordAndTakenNumberThenOpensVerification() throws Exception {
        TestSupport.signUpAndLogIn("13800000031", "secret1", "先来", 0, 1);
        MLUser.logOut();
        Register register = start(Register.class, null);
        type(register, R.id.etPhoneNumber, "13800000032");
        type(register, R.id.etPassword, "12345");
        clickRight(register);
        assertEquals(register.getString(R.string.password_hint), ShadowToast.getTextOfLatestToast());
        type(register, R.id.etPhoneNumber, "13800000031");
        type(register, R.id.etPassword, "secret2");
        clickRight(register);
        assertEquals("账号已存在,请直接登录", ShadowToast.getTextOfLatestToast());
        type(register, R.id.etPhoneNumber, "13800000032");
        clickRight(register);
        assertEquals(VerifySmsCode.class.getName(), nextName(register));
        assertNotNull(SmsGateway.getLastCode("13800000032"));
    }

    @Test
    public void verifySmsCodeRefusesWrongCodeRetriesAfterLockAndOpensProfile() throws Exception {
        final String phone = "13800000041";
        UserHelper.signUp(phone, "secret1", phone, new SignUpCallback() {
            public void done(AVException e) { }
        });
        TestSupport.idle();
        String first = SmsGateway.getLastCode(phone);
        VerifySmsCode verify = start(VerifySmsCode.class, null);

        type(verify, R.id.etSmsCode, first.equals("000000") ? "111111" : "000000");
        clickRight(verify);
        assertNull(nextName(verify));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("603"));

        View retry = verify.findViewById(R.id.btn_sms_retry);
        retry.performClick();
        TestSupport.idle();
        assertEquals(first, SmsGateway.getLastCode(phone));
        // The lock counts down on a wall-clock Timer posting ticks to the screen's handler; post its 61 ticks.
        Handler ticks = (Handler) field(verify, "handler");
        for (int i = 0; i <= 60 && !"获取验证码".equals(((TextView) retry).getText().toString()); i++) {
            ticks.sendEmptyMessage(1);
            TestSupport.idle();
        }
        assertEquals("获取验证码", ((TextView) retry).getText().toString());
        retry.performClick();
        TestSupport.idle();
        assertEquals(verify.getString(R.string.sms_code_resend), ShadowToast.getTextOfLatestToast());
        String second = SmsGateway.getLastCode(phone);
        assertNotNull(second);

        type(verify, R.id.etSmsCode, second);
        clickRight(verify);
        assertEquals(CreateUserInfo.class.getName(), nextName(verify));
        assertTrue(userRow(UserHelper.getCurrentUserId()).getBoolean("mobilePhoneVerified"));
    }

    /** The avatar as the user picks it: from the album, then through the cropper, which writes a picture. */
    private static void pickAvatar(CreateUserInfo info) {
        info.findViewById(R.id.ivAvatar).performClick();
        tapInDialog("从相册选择");
        Intent album = next(info);
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = next(info);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(info.getContentResolver()).registerInputStream(CameraUtil.cropUri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void completeProfileSavesUserGalleryRegistersAndOpensMain() throws Exception {
        MLUser me = signUpVerified("13800000051", "secret1");
        ActivityController<CreateUserInfo> controller = Robolectric.buildActivity(CreateUserInfo.class).setup();
        CreateUserInfo info = controller.get();

        pickAvatar(info);
        type(info, R.id.etNickname, "新人");
        info.findViewById(R.id.linSex).performClick();
        tapInDialog("确定");
        info.findViewById(R.id.linBelong).performClick();
        tapInDialog("确定");
        info.findViewById(R.id.linBirthday).performClick();
        tapInDialog("确定");
        info.findViewById(R.id.linCity).performClick();
        ((WheelView) ofType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class, new ArrayList<View>()).get(0)).setCurrentItem(1);
        tapInDialog("确定");

        info.findViewById(R.id.linWant).performClick();
        EditWantBeforeCreateInfo want = start(EditWantBeforeCreateInfo.class, next(info));
        withText(want.getWindow().getDecorView(), "找到真爱").performClick();
        header(want).leftContainer.performClick();
        TestSupport.idle();
        assertTrue(want.isFinishing());
        controller.pause().resume();

        clickRight(info);
        TestSupport.idle();
        assertEquals(Main.class.getName(), nextName(info));
        MLUser row = userRow(me.getObjectId());
        assertEquals("新人", row.getNickname());
        assertEquals(1, row.getGender());
        assertEquals("北京", row.getLocationCity());
        assertNotNull(row.getBirthday());
        assertNotNull(row.getAvatar());
        assertNotNull(row.getSubAvatar());
        assertEquals(List.of("找到真爱"), row.getWantTags());
        assertEquals(1, row.getIsUserInited());
        List<MLGallery> gallery = new AVQuery<MLGallery>("MLGallery").whereEqualTo(MLGallery.BELONG_TO, row).find();
        assertEquals(1, gallery.size());
        assertEquals(me.getObjectId(), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void profileAsksForTheAvatarFirstThenEveryField() throws Exception {
        signUpVerified("13800000052", "secret1");
        CreateUserInfo info = start(CreateUserInfo.class, null);
        type(info, R.id.etNickname, "新人");
        clickRight(info);
        assertEquals("请上传一个头像", ShadowToast.getTextOfLatestToast());
        pickAvatar(info);
        clickRight(info);
        assertEquals("请完善您的注册信息", ShadowToast.getTextOfLatestToast());
        assertNull(nextName(info));
        assertEquals(0, userRow(UserHelper.getCurrentUserId()).getIsUserInited());
    }

    @Test
    public void logInFromLoginScreenChecksNumberProfileAndBan() throws Exception {
        MLUser done = TestSupport.signUpAndLogIn("13800000061", "secret1", "小红", 0, 1);
        MLUser.logOut();
        Login short10 = logIn("1380000006", "secret1");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextName(short10));

        Login ok = logIn("13800000061", "secret1");
        assertEquals(Main.class.getName(), nextName(ok));
        assertEquals(done.getObjectId(), EMChatManager.getInstance().getCurrentUser());
        assertEquals("13800000061", StateCache.getUserField("user"));

        restartProcess();
        signUpVerified("13800000062", "secret2");
        MLUser.logOut();
        Login incomplete = logIn("13800000062", "secret2");
        assertEquals(CreateUserInfo.class.getName(), nextName(incomplete));

        UserHelper.getCurrentUser().setStatus(1);
        UserHelper.getCurrentUser().saveInBackground((SaveCallback) null);
        TestSupport.idle();
        restartProcess();
        Login banned = logIn("13800000062", "secret2");
        assertEquals("对不起该账号已被查封", ShadowToast.getTextOfLatestToast());
        assertNull(nextName(banned));
        assertNull(UserHelper.getCurrentUser());
    }

    @Test
    public void savedCredentialsLogInAtStartAndOpenMain() throws Exception {
        MLUser me = TestSupport.signUpAndLogIn("13800000071", "secret1", "老用户", 0, 1);
        MLUser.logOut();
        logIn("13800000071", "secret1");
        restartProcess();
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setWelcomeShown(false);

        Splash splash = start(Splash.class, null);
        assertEquals(Main.class.getName(), nextName(splash));
        assertEquals(me.getObjectId(), UserHelper.getCurrentUserId());
        assertEquals(me.getObjectId(), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void startWithChangedPasswordOrBannedAccountFallsBackToGuest() throws Exception {
        TestSupport.signUpAndLogIn("13800000072", "secret1", "老用户", 0, 1);
        MLUser.logOut();
        logIn("13800000072", "secret1");
        restartProcess();
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setWelcomeShown(false);
        // the password was changed on another phone
        MLUser.requestPasswordResetBySmsCodeInBackground("13800000072", e -> { });
        TestSupport.idle();
        MLUser.resetPasswordBySmsCodeInBackground(SmsGateway.getLastCode("13800000072"), "secret2", e -> { });
        TestSupport.idle();
        Splash splash = start(Splash.class, null);
        assertEquals("密码错误，请重新填写", ShadowToast.getTextOfLatestToast());
        assertEquals(TempMain.class.getName(), nextName(splash));

        logIn("13800000072", "secret2");
        MLUser me = UserHelper.getCurrentUser();
        me.setStatus(1);
        me.saveInBackground((SaveCallback) null);
        TestSupport.idle();
        restartProcess();
        splash = start(Splash.class, null);
        assertEquals("对不起该账号已被查封", ShadowToast.getTextOfLatestToast());
        assertEquals(TempMain.class.getName(), nextName(splash));
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void thirdPartySignInOpensProfileFirstThenMain() throws Exception {
        Login first = start(Login.class, null);
        first.findViewById(R.id.tvQQ).performClick();
        TestSupport.idle();
        Intent create = next(first);
        assertEquals(CreateUserInfo.class.getName(), create.getComponent().getClassName());
        assertEquals("QQ user", create.getStringExtra("nickname"));
        assertEquals("qq", create.getStringExtra("type"));
        String id = UserHelper.getCurrentUserId();
        assertEquals("qq", StateCache.getUserField("type"));

        MLUser inited = UserHelper.getCurrentUser();
        inited.setIsUserInited(1);
        inited.saveInBackground((SaveCallback) null);
        TestSupport.idle();
        restartProcess();
        Login again = start(Login.class, null);
        again.findViewById(R.id.tvQQ).performClick();
        TestSupport.idle();
        assertEquals(Main.class.getName(), nextName(again));
        assertEquals(id, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordResetsItBySmsCode() throws Exception {
        TestSupport.signUpAndLogIn("13800000081", "oldpass1", "忘了", 0, 1);
        MLUser.logOut();
        ForgetPassword forget = start(ForgetPassword.class, null);
        type(forget, R.id.etMobile, "13800000081");
        forget.findViewById(R.id.btn_sms_retry).performClick();
        TestSupport.idle();
        type(forget, R.id.etSmsCode, SmsGateway.getLastCode("13800000081"));
        clickRight(forget);
        Intent reset = next(forget);
        assertEquals(CreateNewPassword.class.getName(), reset.getComponent().getClassName());

        CreateNewPassword create = start(CreateNewPassword.class, reset);
        type(create, R.id.etPassword, "newpass1");
        clickRight(create);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TempMain.class.getName(), nextName(create));

        logIn("13800000081", "oldpass1");
        assertEquals("密码错误，请重新填写", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(Main.class.getName(), nextName(logIn("13800000081", "newpass1")));
    }

    @Test
    public void logOutReturnsToGuestAndNextStartIsGuest() throws Exception {
        TestSupport.signUpAndLogIn("13800000091", "secret1", "要走", 0, 1);
        MLUser.logOut();
        Login login = logIn("13800000091", "secret1");
        String id = UserHelper.getCurrentUserId();
        assertNotNull(RelationCache.getCache().getAsJSONObject(id));
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, next(login)).setup();
        TestSupport.idle();
        ActivityController<More> controller = Robolectric.buildActivity(More.class).setup();
        More more = controller.get();
        more.findViewById(R.id.relLogout).performClick();
        tapInDialog("确定");

        assertEquals(TempMain.class.getName(), nextName(more));
        assertTrue(main.get().isFinishing());
        assertNull(UserHelper.getCurrentUser());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals("", StateCache.getUserField("user"));
        assertEquals("", StateCache.getUserField("pass"));
        assertNull(RelationCache.getCache().getAsJSONObject(id));

        controller.destroy();
        main.destroy();
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setWelcomeShown(false);
        Splash splash = start(Splash.class, null);
        assertEquals(TempMain.class.getName(), nextName(splash));
    }
}
