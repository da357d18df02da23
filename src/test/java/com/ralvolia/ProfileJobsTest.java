package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ralvolia.ui.EditCall;
import com.ralvolia.ui.EditCalled;
import com.ralvolia.ui.EditIdeal;
import com.ralvolia.ui.EditInterestTopic;
import com.ralvolia.ui.EditJob;
import com.ralvolia.ui.EditLanguage;
import com.ralvolia.ui.EditLike;
import com.ralvolia.ui.EditLikeSytle;
import com.ralvolia.ui.EditNickName;
import com.ralvolia.ui.EditSign;
import com.ralvolia.ui.EditSpecial;
import com.ralvolia.ui.EditUnLike;
import com.ralvolia.ui.EditUserVoice;
import com.ralvolia.ui.EditVoice;
import com.ralvolia.ui.EditWant;
import com.ralvolia.ui.EditWilling;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.ProfileEdit;
import com.ralvolia.ui.TempProfile;
import com.ralvolia.ui.UserProfile;
import com.ralvolia.ui.UserProfileEdit;
import com.ralvolia.ui.fragments.LoveSkillEditFragment;
import com.ralvolia.ui.fragments.LoveSkillFragment;
import com.ralvolia.ui.fragments.MyProfileEditFragment;
import com.ralvolia.ui.fragments.MyProfileFragment;
import com.ralvolia.ui.uilib.RecordButtonView;
import com.ralvolia.ui.uilib.wheelview.DatePickerController;
import com.ralvolia.util.CameraUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Issue 13: profiles, the edit hub and its screens, the voice intro. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        PeopleSeed.freshProcess();
    }

    /** Another user with an intro, a job, a want tag, the avatar in the gallery and a 7 s voice clip. */
    private static MLUser seedOther() throws Exception {
        MLUser other = PeopleSeed.account("13800000011", "小红", 0);
        other.setIntro("你好呀");
        other.setJob("老师");
        other.addWantTags(Arrays.asList("找到真爱"));
        PeopleSeed.save(other);
        MLVoice voice = new MLVoice();
        voice.setVoice(PeopleSeed.picture("clip.amr"));
        voice.setTime(7);
        voice.saveInBackground();
        TestSupport.idle();
        return other;
    }

    private static Intent profileOf(String userId, String nickname) {
        return new Intent(RuntimeEnvironment.getApplication(), Profile.class).putExtra("userId", userId).putExtra("nickname", nickname);
    }

    @Test
    public void viewAnotherUsersProfileThenOwn() throws Exception {
        MLUser other = seedOther();
        MLUser me = PeopleSeed.account("13800000012", "小明", 0);
        Profile screen = PeopleSeed.open(Profile.class, profileOf(other.getObjectId(), "小红")).get();
        assertEquals("你好呀", PeopleSeed.text(screen, R.id.tvSign));
        assertEquals("老师", PeopleSeed.text(screen, R.id.tvJob));
        assertTrue(PeopleSeed.find(screen.findViewById(R.id.flowWant), "找到真爱") != null);
        assertEquals(Arrays.asList(other.getAvatar().getUrl()), Profile.galleryView.getBigImagePaths());
        ListView voices = (ListView) screen.findViewById(R.id.voiceListView);
        assertEquals(1, voices.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linOtherView).getVisibility());

        screen.findViewById(R.id.llReport).performClick();
        PeopleSeed.click(PeopleSeed.latestDialog(), "垃圾广告");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        List<AVObject> reports = new AVQuery<>("MLReportRecord").whereEqualTo("reportee", other).find();
        assertEquals("垃圾广告", reports.get(0).getString("remark"));
        assertEquals(1, new AVQuery<MLUser>("_User").whereEqualTo("objectId", other.getObjectId()).find().get(0).getReportCount());

        screen.findViewById(R.id.linCall).performClick();
        TestSupport.idle();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.getObjectId(), chat.getStringExtra("userId"));

        Profile own = PeopleSeed.open(Profile.class, profileOf(me.getObjectId(), "小明")).get();
        assertEquals(View.GONE, own.findViewById(R.id.linOtherView).getVisibility());
        assertEquals("编辑", PeopleSeed.text(own, R.id.tvRightText));
        own.findViewById(R.id.llRightContainer).performClick();
        assertEquals(ProfileEdit.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    /** The guest view shows the profile; its like/chat/report bar is hidden, so the Login redirects behind it never run. */
    @Test
    public void guestProfileShowsFieldsWithoutActions() throws Exception {
        MLUser other = seedOther();
        AVUser.logOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TempProfile.class)
                .putExtra("userId", other.getObjectId()).putExtra("nickname", "小红");
        TempProfile screen = PeopleSeed.open(TempProfile.class, intent).get();
        assertEquals("你好呀", PeopleSeed.text(screen, R.id.tvSign));
        assertEquals(1, ((ListView) screen.findViewById(R.id.voiceListView)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.linOtherView).getVisibility());
        assertFalse(screen.findViewById(R.id.llLike).hasOnClickListeners());
    }

    private static MLUser me() {
        MLUser me = new MLUser();
        me.setObjectId(UserHelper.getCurrentUserId());
        return me;
    }

    /** The current user's row as stored. */
    private static MLUser storedMe() throws Exception {
        return new AVQuery<MLUser>("_User").whereEqualTo("objectId", UserHelper.getCurrentUserId()).find().get(0);
    }

    private static Intent ownProfile() {
        return profileOf(UserHelper.getCurrentUserId(), UserHelper.getCurrentUser().getNickname());
    }

    /** Signs up a verified lover (type 1, so edits record notices) who follows a friend, and logs in through the app. */
    private static MLUser seedMe() throws Exception {
        MLUser friend = PeopleSeed.account("13800000021", "阿强", 1);
        MLUser me = PeopleSeed.account("13800000022", "小美", 1);
        me.followInBackground(friend.getObjectId(), null);
        TestSupport.idle();
        PeopleSeed.logIn("13800000022");
        return friend;
    }

    @Test
    public void editHubPhotosBirthdayCityAndUpdateMessage() throws Exception {
        MLUser friend = seedMe();
        Profile own = PeopleSeed.open(Profile.class, ownProfile()).get();
        own.findViewById(R.id.llRightContainer).performClick();
        ActivityController<ProfileEdit> hub = PeopleSeed.follow(own, ProfileEdit.class);
        ProfileEdit screen = hub.get();
        GridView grid = (GridView) screen.findViewById(R.id.userGallery).findViewById(R.id.grid);

        // add a photo: album, then crop (the two outside apps answer as a phone's would)
        grid.performItemClick(null, 1, 1);
        PeopleSeed.click(PeopleSeed.latestDialog(), "从相册选择");
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadowOf(screen.getContentResolver()).registerInputStream(CameraUtil.cropUri, new ByteArrayInputStream(PeopleSeed.pngBytes()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.idle();
        MLGallery gallery = new AVQuery<MLGallery>("MLGallery").whereEqualTo("belong_to", me()).find().get(0);
        assertEquals(2, gallery.getImages().size());
        AVFile added = gallery.getImages().get(1);

        // set it as avatar, then delete the old avatar photo
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        PeopleSeed.click(PeopleSeed.latestDialog(), "设置为头像");
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(added.getUrl(), storedMe().getAvatar().getUrl());
        String oldAvatarId = gallery.getImages().get(0).getObjectId();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        PeopleSeed.click(PeopleSeed.latestDialog(), "删除图片");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        gallery = new AVQuery<MLGallery>("MLGallery").whereEqualTo("belong_to", me()).find().get(0);
        assertEquals(Arrays.asList(added.getObjectId()), Arrays.asList(gallery.getImages().get(0).getObjectId()));
        assertTrue(new AVQuery<>("_File").whereEqualTo("objectId", oldAvatarId).find().isEmpty());

        // birthday and city dialogs
        screen.findViewById(R.id.linBirthday).performClick();
        View dialog = PeopleSeed.latestDialog();
        com.ralvolia.ui.uilib.wheelview.WheelView year = (com.ralvolia.ui.uilib.wheelview.WheelView) dialog.findViewById(R.id.year);
        year.setCurrentItem(1990 - DatePickerController.getMinYear());
        PeopleSeed.click(dialog, "确定");
        String birthday = PeopleSeed.text(screen, R.id.tvBirthdayData);
        assertEquals(birthday, new SimpleDateFormat("yyyy-MM-dd").format(storedMe().getBirthday()));
        assertEquals("1990", birthday.substring(0, 4));
        screen.findViewById(R.id.linCity).performClick();
        dialog = PeopleSeed.latestDialog();
        List<View> wheels = PeopleSeed.all(dialog, com.ralvolia.ui.uilib.wheelcity.WheelView.class);
        ((com.ralvolia.ui.uilib.wheelview.WheelView) wheels.get(0)).setCurrentItem(1);
        PeopleSeed.click(dialog, "确定");
        assertEquals("北京", storedMe().getLocationCity());
        assertEquals("北京", PeopleSeed.text(screen, R.id.tvCity));

        // leaving tells the chat partners to reload this profile
        hub.pause().stop().destroy();
        assertTrue(PeopleSeed.cmdsReaching(friend.getObjectId()).contains("com.ralvolia.UPDATE_PROFILE"));
    }

    // ---- the edit screens: each opened from its hub row, edited, left; the hub then shows the stored value

    private ActivityController<ProfileEdit> hub;

    private <T extends Activity> T openFromHub(int row, Class<T> editor) {
        if (hub != null) hub.pause().stop().destroy();
        hub = PeopleSeed.open(ProfileEdit.class, new Intent(RuntimeEnvironment.getApplication(), ProfileEdit.class));
        hub.get().findViewById(row).performClick();
        return PeopleSeed.follow(hub.get(), editor).get();
    }

    /** Leaves the editor by a header button, then shows the hub again. */
    private ProfileEdit leave(Activity editor, int headerButton) {
        editor.findViewById(headerButton).performClick();
        TestSupport.idle();
        assertTrue(editor.isFinishing());
        hub.pause().resume();
        TestSupport.idle();
        return hub.get();
    }

    private static int notices() throws Exception {
        return new AVQuery<>("MLInfoChangeNotify").whereEqualTo("user", me()).find().size();
    }

    @Test
    public void textAndChoiceEditorsSaveWhenLeft() throws Exception {
        seedMe();
        EditNickName nick = openFromHub(R.id.linNickname, EditNickName.class);
        ((EditText) nick.findViewById(R.id.edtNickName)).setText("小美美");
        ProfileEdit shown = leave(nick, R.id.llRightContainer);
        assertEquals("小美美", storedMe().getNickname());
        assertEquals("小美美", PeopleSeed.text(shown, R.id.tvNickname));
        assertEquals(1, notices());

        EditSign sign = openFromHub(R.id.linSign, EditSign.class);
        ((EditText) sign.findViewById(R.id.edtNickName)).setText("慢慢来");
        shown = leave(sign, R.id.llRightContainer);
        assertEquals("慢慢来", storedMe().getIntro());
        assertEquals("慢慢来", PeopleSeed.text(shown, R.id.tvSign));
        assertEquals(2, notices());

        EditJob job = openFromHub(R.id.linJob, EditJob.class);
        ((EditText) job.findViewById(R.id.edtJob)).setText("设计师");
        shown = leave(job, R.id.llRightContainer);
        assertEquals("设计师", storedMe().getJob());
        assertEquals("设计师", PeopleSeed.text(shown, R.id.tvJob));
        assertEquals(3, notices());

        EditApperance look = openFromHub(R.id.linLook, EditApperance.class);
        look.findViewById(R.id.relSilm).performClick();
        look.findViewById(R.id.relHeight).performClick();
        PeopleSeed.click(PeopleSeed.latestDialog(), "确定");
        shown = leave(look, R.id.llLeftContainer);
        assertEquals("苗条", storedMe().getFigure());
        assertEquals(165, storedMe().getHeight());
        assertEquals("苗条", PeopleSeed.text(shown, R.id.tvApperence));
        assertEquals("165cm", PeopleSeed.text(shown, R.id.tvHeight));
        assertEquals(4, notices());

        EditBelong belong = openFromHub(R.id.linBelong, EditBelong.class);
        PeopleSeed.click(belong.getWindow().getDecorView(), "温柔依人系");
        shown = leave(belong, R.id.llLeftContainer);
        assertEquals("温柔依人系", storedMe().getBelong());
        assertEquals("温柔依人系", PeopleSeed.text(shown, R.id.tvBelong));
    }

    @Test
    public void tagEditorsSaveWhenLeft() throws Exception {
        seedMe();
        Object[][] editors = {
                {R.id.linLanguage, EditLanguage.class, "粤语", MLUser.languageKey, R.id.tvLanguage},
                {R.id.linInterestTopic, EditInterestTopic.class, "你愿做我的初恋吗？", MLUser.interestTopicKey, R.id.tvInterestTopic},
                {R.id.linWant, EditWant.class, "奔现", MLUser.wantTagsKey, R.id.flowWant},
                {R.id.linIdeal, EditIdeal.class, "温柔", MLUser.idealTagsKey, R.id.flowIdeal},
                {R.id.linCallMe, EditCalled.class, "宝宝", MLUser.calledTagsKey, R.id.tvCallMe},
                {R.id.linSpecical, EditSpecial.class, "为你唱歌", MLUser.specialKey, R.id.flowSpecial},
                {R.id.linLike, EditLike.class, "鹿晗", MLUser.likeTagsKey, R.id.flowLike},
        };
        int expectedNotices = 0;
        for (Object[] row : editors) {
            @SuppressWarnings("unchecked")
            Activity editor = openFromHub((Integer) row[0], (Class<? extends Activity>) row[1]);
            String tag = (String) row[2];
            if (editor.findViewById(R.id.edtLanguage) != null) {
                ((EditText) editor.findViewById(R.id.edtLanguage)).setText(tag);
                editor.findViewById(R.id.btnAdd).performClick();
            } else {
                PeopleSeed.click(editor.findViewById(R.id.id_stickynavlayout_viewpager), tag); // a tag on the first page
            }
            ProfileEdit shown = leave(editor, R.id.llLeftContainer);
            MLUser saved = storedMe();
            Object stored = saved.getList((String) row[3]) != null ? saved.getList((String) row[3]) : saved.getString((String) row[3]);
            assertTrue(row[1] + " stored " + stored, stored instanceof List ? ((List<?>) stored).contains(tag) : tag.equals(stored));
            assertTrue(row[1] + " shown", PeopleSeed.find(shown.findViewById((Integer) row[4]), tag) != null
                    || PeopleSeed.text(shown, (Integer) row[4]).contains(tag));
            assertEquals(row[1] + " notice", ++expectedNotices, notices());
        }

        EditUnLike unlike = openFromHub(R.id.linUnlike, EditUnLike.class);
        ((EditText) unlike.findViewById(R.id.edtLanguage)).setText("打雷");
        unlike.findViewById(R.id.btnAdd).performClick();
        leave(unlike, R.id.llLeftContainer);
        assertEquals(Arrays.asList("打雷"), storedMe().getDislikeTags());
    }

    /** Input limits refuse before saving; a visit to the hub records one notice; interns (type 0) record none. */
    @Test
    public void editRulesRefuseBadInputAndNoticeOncePerVisit() throws Exception {
        seedMe();
        EditNickName nick = openFromHub(R.id.linNickname, EditNickName.class);
        EditText input = (EditText) nick.findViewById(R.id.edtNickName);
        input.setText(" ");
        nick.findViewById(R.id.llRightContainer).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("一二三四五六七八九十一二三四五六七");
        nick.findViewById(R.id.llRightContainer).performClick();
        assertEquals("昵称不能超过16个字", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        assertEquals("小美", storedMe().getNickname());
        input.setText("小美美");
        leave(nick, R.id.llRightContainer);
        hub.get().findViewById(R.id.linSign).performClick();
        EditSign sign = PeopleSeed.follow(hub.get(), EditSign.class).get();
        ((EditText) sign.findViewById(R.id.edtNickName)).setText("慢慢来");
        leave(sign, R.id.llRightContainer);
        assertEquals("慢慢来", storedMe().getIntro());
        assertEquals(1, notices());

        PeopleSeed.account("13800000023", "实习生", 0);
        PeopleSeed.logIn("13800000023");
        EditJob job = openFromHub(R.id.linJob, EditJob.class);
        ((EditText) job.findViewById(R.id.edtJob)).setText("一二三四五六七八九十一");
        job.findViewById(R.id.llRightContainer).performClick();
        assertEquals("职业不能超过10个字", ShadowToast.getTextOfLatestToast());
        ((EditText) job.findViewById(R.id.edtJob)).setText("学生");
        leave(job, R.id.llRightContainer);
        assertEquals("学生", storedMe().getJob());
        assertEquals(0, notices());
    }

    private static void waitForRecorder(RecordButtonView recorder) throws InterruptedException {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Files.write(new File(recorder.getSoundPath().get(0)).toPath(), new byte[] {'#', '!', 'A', 'M', 'R'});
    }

    @Test
    public void voiceIntroRecordedSavedPlayedAndDeleted() throws Exception {
        seedMe();
        PeopleSeed.open(Main.class, PeopleSeed.logIn("13800000022"));
        EditUserVoice voices = openFromHub(R.id.linVoice, EditUserVoice.class);
        voices.findViewById(R.id.btnAddVoice).performClick();
        ActivityController<DialogAudio> dialog = PeopleSeed.follow(voices, DialogAudio.class);
        RecordButtonView recorder = (RecordButtonView) dialog.get().findViewById(R.id.btnRecord);

        record(recorder, 0);
        dialog.get().findViewById(R.id.btnSave).performClick();
        assertEquals("您上传的语言小于2s，无法提交", ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.record_del_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        record(recorder, 6);
        dialog.get().findViewById(R.id.btnSave).performClick();
        TestSupport.idle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        List<MLVoice> saved = new AVQuery<MLVoice>("MLVoice").whereEqualTo("belong_to", me()).find();
        assertEquals(1, saved.size());
        assertEquals(6, saved.get(0).getTime());
        assertTrue(storedMe().isHasVoice());
        voices.findViewById(R.id.btnAddVoice).performClick();
        assertEquals("已有声线", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) voices.findViewById(R.id.voiceListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("6''", ((TextView) row.findViewById(R.id.tvVoice)).getText().toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.get(0).getVoiceUrl()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        row.findViewById(R.id.tvVoice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Main.mediaPlayer.isPlaying());

        String fileId = saved.get(0).getVoice().getObjectId();
        row.findViewById(R.id.btnDelete).performClick();
        TestSupport.idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new AVQuery<>("MLVoice").find().isEmpty());
        assertTrue(new AVQuery<>("_File").whereEqualTo("objectId", fileId).find().isEmpty());
        assertFalse(storedMe().isHasVoice());
        assertTrue(Main.voiceList.isEmpty());
    }

    /** The older profile screens nothing reaches build and show their pages from an intent; no route is added to them. */
    @Test
    public void olderProfileScreensOpenFromAnIntent() throws Exception {
        MLUser other = seedOther();
        MLUser me = PeopleSeed.account("13800000012", "小明", 0);
        me.addCallTags(Arrays.asList("亲爱的")); // EditCall reads the older call tags and fails on a user without them
        PeopleSeed.save(me);
        UserProfile profile = PeopleSeed.open(UserProfile.class, new Intent(RuntimeEnvironment.getApplication(), UserProfile.class)
                .putExtra("userId", other.getObjectId())).get();
        assertTrue(pageShows(profile, 0, MyProfileFragment.class));
        assertTrue(pageShows(profile, 1, LoveSkillFragment.class));
        UserProfileEdit edit = PeopleSeed.open(UserProfileEdit.class, new Intent(RuntimeEnvironment.getApplication(), UserProfileEdit.class)).get();
        assertTrue(pageShows(edit, 0, MyProfileEditFragment.class));
        assertTrue(pageShows(edit, 1, LoveSkillEditFragment.class));
        for (Class<? extends Activity> screen : Arrays.asList(EditCall.class, EditLikeSytle.class, EditVoice.class, EditWilling.class)) {
            Activity opened = PeopleSeed.open(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).get();
            assertFalse(screen.getSimpleName(), opened.isFinishing());
        }
    }

    /** Turns the screen's pager to the page and tells whether that page's fragment has its view. */
    private static boolean pageShows(FragmentActivity screen, int page, Class<?> type) {
        ViewPager pager = (ViewPager) PeopleSeed.all(screen.getWindow().getDecorView(), ViewPager.class).get(0);
        pager.setCurrentItem(page);
        TestSupport.idle();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        return type.isInstance(fragment) && fragment.getView() != null;
    }
}
