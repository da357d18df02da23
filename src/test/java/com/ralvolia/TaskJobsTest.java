/*
 * Drives the task, daily sign-in, exam, identification, phone binding, feedback and report screens
 * end to end through the TestSupport helpers. It checks the toasts the screens show and the
 * records they store. The shared helpers build the state several tests need: a full profile with
 * eight photos, an exam taken to pass or fail, another user already holding a phone number, and a
 * WeChat account that logs in to Main. Each test uses its own phone numbers. The default time zone
 * is restored after every test because the sign-in test replaces it globally.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SmsGateway;
import com.ralvolia.model.MLAuthentication;
import com.ralvolia.model.MLFeedback;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLSignRecord;
import com.ralvolia.model.MLTask;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.LoginService;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.ApplyForRecommend;
import com.ralvolia.ui.ApplyTest;
import com.ralvolia.ui.FeedBack;
import com.ralvolia.ui.Identification;
import com.ralvolia.ui.IdentificationMobileConfirm;
import com.ralvolia.ui.IdentificationPhoto;
import com.ralvolia.ui.IndentifiedMobile;
import com.ralvolia.ui.IndentifiedMobileBeforeLogin;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.More;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.ProfileEdit;
import com.ralvolia.ui.Report;
import com.ralvolia.ui.SignInRecord;
import com.ralvolia.ui.Task;
import com.ralvolia.ui.TempMain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tasks, daily sign-in, the lover exam, identification, phone binding, feedback and reports. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    /**
     * JUnit creates a new instance per test, so this holds the default that was in effect before
     * the test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        closeScreens();
        // TimeZone.setDefault changes the JVM-wide default, so without this the night zone would
        // carry into later tests.
        TimeZone.setDefault(zone);
    }

    /** Fills every part of the current user's profile the score counts, with 8 photos. */
    static void completeProfile() throws Exception {
        MLUser me = UserHelper.getCurrentUser();
        // The avatar, the text fields, the birthday and the voice flag each count as a filled part
        // of the profile.
        me.setAvatar(AVFile.withAbsoluteLocalPath("me.jpg", picture("me.jpg").getPath()));
        me.setIntro("你好");
        me.setBirthday(new Date(0));
        me.setHeight(170);
        me.setJob("设计");
        me.setBelong("北京");
        me.setLocationCity("北京");
        me.setLike("音乐");
        me.setHasVoice(true);
        for (String key : new String[] { MLUser.likeTagsKey, MLUser.dislikeTagsKey, MLUser.languageKey,
                MLUser.willingTagsKey, MLUser.calledTagsKey, MLUser.callTagsKey }) {
            // A one-element list is enough for each tag key to count as filled.
            me.put(key, List.of("一"));
        }
        save(me);
        List<AVFile> photos = new ArrayList<>();
        // Eight photos named 0.jpg to 7.jpg fill the gallery.
        for (int i = 0; i < 8; i++) photos.add(AVFile.withAbsoluteLocalPath(i + ".jpg", picture(i + ".jpg").getPath()));
        MLGallery gallery = new MLGallery();
        gallery.setBelongTo(me);
        gallery.setImages(photos);
        save(gallery);
    }

    /** Answers the intro pages, then the questions: all right, or the first one wrong and then leaves. */
    static void takeExam(ApplyTest exam, boolean pass) {
        click(exam, R.id.btn_begin);
        // Three taps on next step through the intro pages before the questions start.
        for (int i = 0; i < 3; i++) click(exam, R.id.tvNext);
        click(exam, R.id.btn_test);
        if (!pass) {
            // Answering B to the first question must show the error tip. The test then leaves
            // through the left header and confirms the dialog, so the exam ends without passing.
            click(exam, R.id.tvB);
            assertEquals(View.VISIBLE, exam.findViewById(R.id.rlErrTip).getVisibility());
            click(exam, R.id.llLeftContainer);
            clickInDialog("确定");
            return;
        }
        // Fifteen answers in order, where 'A' taps tvA and anything else taps tvB. The right
        // header then submits them.
        for (char answer : "ABAAAAAABABABAA".toCharArray()) click(exam, answer == 'A' ? R.id.tvA : R.id.tvB);
        click(exam, R.id.llRightContainer);
    }

    @Test
    public void rewardTasksClaimedOnce() throws Exception {
        Main main = signUpToMain("13800000041", "小明", 0, 0);
        completeProfile();
        click(main, R.id.btnSelf);
        // click returns the intent the tap started, and start opens that screen.
        Task task = start(Task.class, click(main, R.id.relTask));
        // The first tap on the invite status shares and the second claims the reward. The third
        // must not claim again.
        click(task, R.id.inviteStatus);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        click(task, R.id.inviteStatus);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        click(task, R.id.inviteStatus);
        Intent edit = click(task, R.id.consummateStatus);
        // The profile task opens the edit screen with the task flag set. The test returns to the
        // task screen before claiming it.
        assertTrue(edit.getBooleanExtra("task", false));
        start(ProfileEdit.class, edit);
        returnTo(task);
        click(task, R.id.consummateStatus);
        click(task, R.id.consummateStatus);
        // Two claimed tasks give two MLTask records. The extra taps must add none, and the first
        // record ends with status 2.
        assertEquals(2, all("MLTask").size());
        assertEquals(2, MLTask.class.cast(all("MLTask").get(0)).getStatus());
        // Two claims leave a balance of 1.0, and a repeated claim would raise it.
        assertEquals(1.0, user(UserHelper.getCurrentUserId()).getBalance(), 0.001);
    }

    @Test
    public void dailySignInOncePerNight() throws Exception {
        // Milliseconds since midnight UTC.
        long msOfDay = System.currentTimeMillis() % 86400000L;
        // Picks a zone offset that makes local time 23:30, kept within plus or minus 12 hours. At
        // 10:00 UTC: 84600000 minus 36000000 is 48600000, adding 129600000 and taking mod 86400000
        // gives 5400000, and minus 43200000 gives -37800000, which is UTC-10:30, so local time is
        // 23:30. Both sign-in taps then fall on the same local day as long as the test takes under
        // half an hour.
        int offset = (int) ((23 * 3600000L + 1800000L - msOfDay + 86400000L + 43200000L) % 86400000L - 43200000L);
        TimeZone.setDefault(new SimpleTimeZone(offset, "night"));
        MLUser other = signUpAndLogIn("13800000042", "secret1", "小红", 1, 0);
        // The other user's record makes the list show exactly one row before the test signs in.
        MLSignRecord theirs = new MLSignRecord();
        theirs.setUser(other);
        theirs.setMood("加班中");
        theirs.setMoney(1);
        save(theirs);
        Main main = signUpToMain("13800000043", "小明", 0, 0);
        click(main, R.id.btnExplore);
        SignInRecord screen = start(SignInRecord.class, click(main, R.id.relSign));
        assertEquals(1, list(screen).getAdapter().getCount());
        click(screen, R.id.tvSign);
        // The chosen dialog option is stored as the record's mood.
        clickInDialog("晚安");
        MLSignRecord mine = new AVQuery<MLSignRecord>("MLSignRecord")
                .whereEqualTo("user", UserHelper.getCurrentUser()).find().get(0);
        assertEquals("晚安", mine.getMood());
        assertTrue(mine.getMoney() >= 1 && mine.getMoney() <= 5);
        MLUser me = user(UserHelper.getCurrentUserId());
        // The balance is the money divided by 10, e.g. money 3 gives 0.3, and the sign count goes
        // to 1.
        assertEquals(mine.getMoney() / 10.0, me.getBalance(), 0.001);
        assertEquals(1, me.getInt("signCount"));
        // A second tap on the same night shows the already-signed dialog. It adds no record, so
        // the count stays at 2: theirs and mine.
        click(screen, R.id.tvSign);
        assertNotNull(find(latestDialog(), "今天已打"));
        assertEquals(2, all("MLSignRecord").size());
    }

    @Test
    public void loverExamPassOrFail() throws Exception {
        Main main = signUpToMain("13800000044", "小明", 0, 0);
        Identification identification = start(Identification.class, click(openMore(main), R.id.relMessageBecome));
        takeExam(start(ApplyTest.class, click(identification, R.id.relTest)), false);
        // The result is read from the static testPassed field on Identification, which a failed
        // exam leaves false.
        assertFalse(Identification.testPassed);
        takeExam(start(ApplyTest.class, click(identification, R.id.relTest)), true);
        assertTrue(Identification.testPassed);
    }

    @Test
    public void applyToBecomeLover() throws Exception {
        Main main = signUpToMain("13800000045", "小明", 0, 0);
        More more = openMore(main);
        Identification identification = start(Identification.class, click(more, R.id.relMessageBecome));
        // Submitting is refused while the photo is missing, and again after it is uploaded while
        // the profile is incomplete.
        click(identification, R.id.llRightContainer);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        IdentificationPhoto photo = start(IdentificationPhoto.class, click(identification, R.id.relPhoto));
        click(photo, R.id.ivImageView);
        clickInDialog("从相册选择");
        pickFromAlbum(photo, "face.jpg");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        click(identification, R.id.llRightContainer);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        completeProfile();
        // Coming back to the screen must show the uploaded photo status.
        returnTo(identification);
        assertEquals("已上传", text(identification, R.id.tvMyPhotoStatus));
        click(identification, R.id.llRightContainer);
        // With the profile complete, the exam is the next gate.
        assertEquals("请先完成考试", ShadowToast.getTextOfLatestToast());
        takeExam(start(ApplyTest.class, click(identification, R.id.relTest)), true);
        // A saved MLAuthentication with its status unset blocks a new application. Setting its
        // status to 2 lets the next submission through.
        MLAuthentication pending = save(new MLAuthentication());
        click(identification, R.id.llRightContainer);
        assertEquals("您已有申请资料在审核中", ShadowToast.getTextOfLatestToast());
        pending.setStatus(2);
        save(pending);
        click(identification, R.id.llRightContainer);
        assertNotNull(find(latestDialog(), "你已成功提交认证资料，正在审核中"));
        // Index 1 is the record the screen saved; index 0 is the blocking one the test saved.
        MLAuthentication saved = MLAuthentication.class.cast(all("MLAuthentication").get(1));
        assertEquals(UserHelper.getCurrentUserId(), saved.getSponsor().getObjectId());
        // The contact is the login phone number.
        assertEquals("13800000045", saved.getContact());
        assertTrue(saved.getAvatar() != null);
    }

    @Test
    public void applyToBeRecommendedOnce() throws Exception {
        Main main = signUpToMain("13800000046", "小红", 1, 0);
        More more = openMore(main);
        ApplyForRecommend apply = start(ApplyForRecommend.class, click(more, R.id.relApplyRecommend));
        type(apply, R.id.edtContact, "微信 xiaohong");
        // The article is 50 characters long.
        type(apply, R.id.edtArticle, "我".repeat(50));
        click(apply, R.id.llRightContainer);
        MLAuthentication saved = MLAuthentication.class.cast(all("MLAuthentication").get(0));
        assertEquals(UserHelper.getCurrentUserId(), saved.getSponsor().getObjectId());
        assertEquals("微信 xiaohong", saved.getContact());
        ApplyForRecommend again = start(ApplyForRecommend.class, click(more, R.id.relApplyRecommend));
        type(again, R.id.edtContact, "微信 xiaohong");
        type(again, R.id.edtArticle, "我".repeat(50));
        // A second application from the same user is refused, so only one MLAuthentication exists.
        click(again, R.id.llRightContainer);
        assertEquals("您已有申请资料在审核中", ShadowToast.getTextOfLatestToast());
        assertEquals(1, all("MLAuthentication").size());
    }

    @Test
    public void changeBoundPhone() throws Exception {
        boundUser("13800000047");
        Main main = signUpToMain("13800000048", "小明", 0, 0);
        IdentificationMobileConfirm confirm = start(IdentificationMobileConfirm.class, click(openMore(main), R.id.relChangePhone));
        assertEquals("13800000048", text(confirm, R.id.tvPhoneNum));
        IndentifiedMobile bind = start(IndentifiedMobile.class, click(confirm, R.id.btn_change_mobile));
        // The number held by boundUser is refused with a toast as soon as the send-code button is
        // tapped.
        type(bind, R.id.etPhoneNumber, "13800000047");
        click(bind, R.id.btn_sms_retry);
        assertEquals("绑定失败,此号码已被使用", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.etPhoneNumber, "13900000049");
        click(bind, R.id.btn_sms_retry);
        // SmsGateway.getLastCode returns the code just sent to the new number, which the test
        // enters.
        type(bind, R.id.etSmsCode, SmsGateway.getLastCode("13900000049"));
        Intent next = click(bind, R.id.llRightContainer);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000049", user(UserHelper.getCurrentUserId()).getNotifyPhoneNum());
        // The intent started after binding reopens the confirm screen, which must show the new
        // number.
        assertEquals("13900000049", start(IdentificationMobileConfirm.class, next)
                .<TextView>findViewById(R.id.tvPhoneNum).getText().toString());
    }

    /** Another user whose phone Main has bound (it copies the log-in number to notifyPhoneNum). */
    static void boundUser(String phone) throws Exception {
        MLUser other = signUpAndLogIn(phone, "secret1", "小红", 1, 0);
        // This user never opens Main in these tests, so the bound number is set directly.
        other.setNotifyPhoneNum(phone);
        save(other);
    }

    /** A WeChat account (no phone) logs in through the log-in screen and reaches Main. */
    static Main weixinUserAtMain() throws Exception {
        // A one-element array lets the anonymous callback hand its error back to this method.
        final AVException[] error = new AVException[1];
        AVUser.loginWithAuthData(new AVUser.AVThirdPartyUserAuth("token", "", "weixin", "local_weixin"),
                new LogInCallback<AVUser>() {
                    public void done(AVUser user, AVException e) { error[0] = e; }
                });
        // idle lets the log-in callback run before the error is checked.
        idle();
        assertNull(error[0]);
        MLUser me = UserHelper.getCurrentUser();
        me.setNickname("微信用户");
        // The account is marked as set up, with a nickname and type, before it logs out.
        me.setIsUserInited(1);
        me.setType(0);
        save(me);
        // Logging out makes the WeChat log-in go through the Login screen and LoginService, as it
        // would on a device.
        MLUser.logOut();
        Login screen = start(Login.class, null);
        new LoginService(screen).loginWithWeixin();
        idle();
        // Main is opened from the intent the log-in screen started.
        return start(Main.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void forcedPhoneBindingAtMain() throws Exception {
        boundUser("13800000050");
        Main main = weixinUserAtMain();
        assertEquals("请绑定手机号", ShadowToast.getTextOfLatestToast());
        // Main responds to the missing phone with a toast and by starting the binding screen.
        Intent forced = shadowOf(main).getNextStartedActivity();
        IndentifiedMobileBeforeLogin bind = start(IndentifiedMobileBeforeLogin.class, forced);
        type(bind, R.id.etPhoneNumber, "13800000050");
        click(bind, R.id.btn_sms_retry);
        assertEquals("绑定失败,此号码已被使用", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.etPhoneNumber, "13900000051");
        click(bind, R.id.btn_sms_retry);
        type(bind, R.id.etSmsCode, SmsGateway.getLastCode("13900000051"));
        click(bind, R.id.llRightContainer);
        assertEquals("13900000051", user(UserHelper.getCurrentUserId()).getNotifyPhoneNum());
        // A successful bind closes the binding screen.
        assertTrue(bind.isFinishing());
        IndentifiedMobileBeforeLogin again = start(IndentifiedMobileBeforeLogin.class, new Intent(main, IndentifiedMobileBeforeLogin.class));
        // Leaving the binding screen from its left header logs the user out and opens TempMain.
        Intent out = click(again, R.id.llLeftContainer);
        assertNull(UserHelper.getCurrentUser());
        assertEquals(TempMain.class.getName(), out.getComponent().getClassName());
    }

    @Test
    public void feedbackSavedWithSystemInfo() throws Exception {
        Main main = signUpToMain("13800000052", "小明", 0, 0);
        FeedBack feedback = start(FeedBack.class, click(openMore(main), R.id.relFeedback));
        type(feedback, R.id.edtFeedback, "希望多些活动");
        click(feedback, R.id.llRightContainer);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        MLFeedback saved = MLFeedback.class.cast(all("MLFeedback").get(0));
        assertEquals("希望多些活动", saved.getAdvise());
        // The system info is the device model, then " - ", then the Android release.
        assertEquals(android.os.Build.MODEL + " - " + android.os.Build.VERSION.RELEASE, saved.getSysInfo());
        assertEquals(UserHelper.getCurrentUserId(), saved.getUser().getObjectId());
    }

    @Test
    public void reportUserFromProfile() throws Exception {
        MLUser other = signUpAndLogIn("13800000053", "secret1", "小红", 1, 0);
        Main main = signUpToMain("13800000054", "小明", 0, 0);
        Profile profile = start(Profile.class, new Intent(main, Profile.class).putExtra("userId", other.getObjectId())
                .putExtra("nickname", "小红"));
        click(profile, R.id.llRightContainer);
        // The first quick report shows a success toast.
        clickInDialog("垃圾广告");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.llRightContainer);
        clickInDialog("色情欺诈");
        // A second quick report on the same user keeps one record and replaces its remark, while
        // the user's reportCount goes up to 2.
        assertEquals(1, all("MLReportRecord").size());
        assertEquals("色情欺诈", MLReportRecord.class.cast(all("MLReportRecord").get(0)).getRemark());
        assertEquals(2, user(other.getObjectId()).getInt("reportCount"));
        click(profile, R.id.llRightContainer);
        clickInDialog("举报并上传截图");
        // The screenshot option opens the Report screen through the intent the profile started.
        Report report = start(Report.class, shadowOf(profile).getNextStartedActivity());
        click(report, R.id.imgAdd);
        pickFromAlbum(report, "shot.jpg");
        type(report, R.id.edtFeedback, "骚扰");
        click(report, R.id.llRightContainer);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The screenshot report updates the same single record: the remark is replaced, the img
        // file is attached and reportCount becomes 3.
        MLReportRecord record = MLReportRecord.class.cast(all("MLReportRecord").get(0));
        assertEquals(1, all("MLReportRecord").size());
        assertEquals("骚扰", record.getRemark());
        assertTrue(record.getAVFile("img") != null);
        assertEquals(3, user(other.getObjectId()).getInt("reportCount"));
    }
}
