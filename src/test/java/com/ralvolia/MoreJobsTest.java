package com.ralvolia;

import static com.ralvolia.MainJobsTest.clickInDialog;
import static com.ralvolia.MainJobsTest.logInToMain;
import static com.ralvolia.MainJobsTest.seedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.About;
import com.ralvolia.ui.EditNickName;
import com.ralvolia.ui.ImageViewFlipper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MessageSetting;
import com.ralvolia.ui.More;
import com.ralvolia.ui.NewFriend;
import com.ralvolia.ui.NewLover;
import com.ralvolia.ui.ProfileEdit;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.Test;
import com.ralvolia.ui.TopicActivity;
import com.ralvolia.ui.uilib.HeaderLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 21: the More screen, push, local notifications, the update check, the profile fan-out, the developer pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    @Before
    public void setUp() {
        MainJobsTest.startFresh();
    }

    @After
    public void tearDown() {
        MainJobsTest.closeMain();
    }

    /** Opens More the way the user does: the 我的 tab, then the header's 更多. */
    static More openMore(Main main) {
        main.findViewById(R.id.btnSelf).performClick();
        TestSupport.idle();
        main.getHeaderLayout().rightContainer.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(More.class.getName(), next.getComponent().getClassName());
        More more = Robolectric.buildActivity(More.class, next).setup().get();
        TestSupport.idle();
        return more;
    }

    static Intent clickRow(More more, int id) {
        more.findViewById(id).performClick();
        TestSupport.idle();
        return shadowOf(more).getNextStartedActivity();
    }

    static List<?> channels() throws Exception {
        List<AVObject> devices = new AVQuery<AVObject>("_Installation").find();
        assertEquals(1, devices.size());
        List<?> channels = devices.get(0).getList("channels");
        return channels == null ? new ArrayList<Object>() : channels;
    }

    @org.junit.Test
    public void messageSettingsAreKeptAndMainAppliesThem() throws Exception {
        TestSupport.signUpAndLogIn("13800000001", "secret1", "小明", 0, 5);
        Main main = logInToMain("13800000001");
        Intent open = clickRow(openMore(main), R.id.relMessageSetting);
        assertEquals(MessageSetting.class.getName(), open.getComponent().getClassName());
        ActivityController<MessageSetting> settings = Robolectric.buildActivity(MessageSetting.class, open).setup();
        CheckBox voice = (CheckBox) settings.get().findViewById(R.id.checkBtnVoice);
        assertTrue(voice.isChecked());
        voice.performClick();
        TestSupport.idle();
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        assertFalse(options.getNoticedBySound());
        assertTrue(options.getNoticedByVibrate());
        assertTrue(options.getNotificationEnable());

        settings.get().findViewById(R.id.checkBtnBorder).performClick();
        TestSupport.idle();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(!(hour >= 23 || hour < 8), options.getNotificationEnable());
        settings.pause().stop().destroy();

        MessageSetting again = Robolectric.buildActivity(MessageSetting.class, open).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.checkBtnVoice)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBtnBorder)).isChecked());
    }

    @org.junit.Test
    public void moreRowsNoticeRateCacheShareUpdateAbout() throws Exception {
        TestSupport.signUpAndLogIn("13800000001", "secret1", "小丽", 1, 5);
        More more = openMore(logInToMain("13800000001"));

        Intent notice = clickRow(more, R.id.relLoverNotice);
        assertEquals(TopicActivity.class.getName(), notice.getComponent().getClassName());
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, notice).setup().get();
        assertEquals("口袋恋人须知", ((TextView) page.findViewById(R.id.tvMiddleText)).getText().toString());

        assertNull(clickRow(more, R.id.relGiveHighOpinion));
        assertEquals("无应用商店", ShadowToast.getTextOfLatestToast());
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.ralvolia"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(market, store);
        Intent rate = clickRow(more, R.id.relGiveHighOpinion);
        assertEquals("market://details?id=com.ralvolia", rate.getDataString());

        more.findViewById(R.id.relCache).performClick();
        clickInDialog("确定");
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.relSendGift).performClick();
        TestSupport.idle();
        assertEquals(1, StateCache.getTaskValue("task_invite_friend"));

        more.findViewById(R.id.relUpdated).performClick();
        TestSupport.idle();
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());

        Intent about = clickRow(more, R.id.relAbout);
        About aboutPage = Robolectric.buildActivity(About.class, about).setup().get();
        assertTrue(((TextView) aboutPage.findViewById(R.id.aboutApps)).getText().toString().startsWith(aboutPage.getString(R.string.app_name)));
    }

    @org.junit.Test
    public void logOutFromMoreLeavesForTempMainAndDropsThePushChannels() throws Exception {
        MLUser me = TestSupport.signUpAndLogIn("13800000001", "secret1", "小丽", 1, 5);
        Main main = logInToMain("13800000001");
        assertTrue(channels().contains(me.getObjectId()));
        assertTrue(channels().contains("SweetFemale"));
        More more = openMore(main);
        more.findViewById(R.id.relLogout).performClick();
        clickInDialog("确定");
        TestSupport.idle();
        assertNull(UserHelper.getCurrentUser());
        assertEquals(TempMain.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(channels().isEmpty());
    }

    @org.junit.Test
    public void pushesReachTheirReceivers() throws Exception {
        TestSupport.signUpAndLogIn("13800000001", "secret1", "小明", 0, 5);
        Main main = logInToMain("13800000001");

        push("com.ralvolia.NEW_SYSYTEM_MASS_PUSH", Map.of("msg", "系统维护通知", "title", "", "url", ""));
        EMMessage last = EMChatManager.getInstance().getConversation("MLSYSTEM").getLastMessage();
        assertEquals("系统维护通知", ((TextMessageBody) last.getBody()).getMessage());
        push("com.ralvolia.NEW_SYSYTEM_MASS_PUSH", Map.of("msg", "送你一份礼物", "title", "礼物", "url", "http://img.example/gift.png"));
        last = EMChatManager.getInstance().getConversation("MLSYSTEM").getLastMessage();
        assertEquals("礼物", last.getStringAttribute("giftName", ""));
        assertEquals("送你一份礼物", last.getStringAttribute("giftInfo", ""));

        push("com.ralvolia.NEW_RECOMMEND_PUSH", Map.of("alert", "新的推荐"));
        assertEquals(1, main.getUnreadRecommendCount());
        push("com.ralvolia.NEW_CUSTOMAZITION_PUSH", Map.of("alert", "新的定制"));
        assertEquals(1, main.getUnreadCustomizationCount());
        assertTrue(main.findViewById(R.id.unread_order_number).isShown());
        push("com.ralvolia.ORDER_BE_SELECTED", Map.of("userId", "someone"));
    }

    /** A push from the console to every device. */
    static void push(String action, Map<String, String> fields) throws Exception {
        JSONObject data = new JSONObject(fields);
        data.put("action", action);
        AVPush push = new AVPush();
        push.setData(data);
        push.sendInBackground();
        TestSupport.idle();
    }

    @org.junit.Test
    public void localNotificationsOpenNewFriendNewLoverAndMain() throws Exception {
        MLUser other = seedUser("13900000001", "小丽", 1, 2, 1);
        MLUser me = TestSupport.signUpAndLogIn("13800000001", "secret1", "小明", 0, 5);
        Main main = logInToMain("13800000001");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        for (String action : new String[] { "com.ralvolia.FRIEND_APPLY", "com.ralvolia.SWEET_APPLY" }) {
            AVCloud.callFunctionInBackground(action.endsWith("FRIEND_APPLY") ? "sendFriendApplyMsg" : "sendSweetApplyMsg",
                    Map.of("touserId", me.getObjectId(), "fromuserId", other.getObjectId(), "nick", "小丽", "actions", action), null);
            TestSupport.idle();
        }
        assertEquals(NewFriend.class.getName(), opens(shadowOf(notifications).getNotification(2015)));
        assertEquals(NewLover.class.getName(), opens(shadowOf(notifications).getNotification(2014)));

        EMChatServer.deliver(other.getObjectId(), me.getObjectId(), false, "你好", null);
        TestSupport.idle();
        assertTrue(MLApplication.appInForeground);
        PendingIntent toMain = PendingIntent.getActivity(main, 11, new Intent(main, Main.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
        assertNotNull(toMain);
    }

    static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @org.junit.Test
    public void automaticUpdateCheckIsSilent() throws Exception {
        Robolectric.buildActivity(TempMain.class).setup();
        TestSupport.idle();
        assertFalse("当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.signUpAndLogIn("13800000001", "secret1", "小明", 0, 5);
        logInToMain("13800000001");
        assertFalse("当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @org.junit.Test
    public void profileEditReachesChatPartnersWhoReReadTheUser() throws Exception {
        MLUser partner = seedUser("13900000001", "小丽", 1, 2, 1);
        MLUser me = TestSupport.signUpAndLogIn("13800000001", "secret1", "小明", 0, 5);
        me.followInBackground(partner.getObjectId(), null);
        // the gallery that creating the profile leaves, with its first picture
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
        MLGallery gallery = new MLGallery();
        gallery.add("images", AVFile.withAbsoluteLocalPath("avatar.jpg", picture.getPath()));
        gallery.setBelongTo(me);
        gallery.saveInBackground((SaveCallback) null);
        TestSupport.idle();
        logInToMain("13800000001");

        ActivityController<ProfileEdit> edit = Robolectric.buildActivity(ProfileEdit.class).setup();
        edit.get().findViewById(R.id.linNickname).performClick();
        Intent rename = shadowOf(edit.get()).getNextStartedActivity();
        assertEquals(EditNickName.class.getName(), rename.getComponent().getClassName());
        EditNickName screen = Robolectric.buildActivity(EditNickName.class, rename).setup().get();
        ((EditText) screen.findViewById(R.id.edtNickName)).setText("大明");
        ((HeaderLayout) screen.findViewById(R.id.mainHeader)).rightContainer.performClick();
        TestSupport.idle();
        assertTrue(screen.isFinishing());
        edit.pause().stop().destroy();
        TestSupport.idle();
        MainJobsTest.closeMain();

        logInToMain("13900000001");
        assertEquals("大明", RelationCache.getCache().getAsJSONObject(me.getObjectId()).getString("nickname"));
    }

    @org.junit.Test
    public void developerPagesOpenFromAnIntent() throws Exception {
        TestSupport.signUpAndLogIn("13800000001", "secret1", "小明", 0, 5);
        logInToMain("13800000001");
        assertFalse(Robolectric.buildActivity(Test.class).setup().get().isFinishing());
        ArrayList<String> images = new ArrayList<String>();
        images.add("http://img.example/1.png");
        images.add("http://img.example/2.png");
        Intent flip = new Intent().putStringArrayListExtra("ImageList", images).putExtra("index", 1);
        assertFalse(Robolectric.buildActivity(ImageViewFlipper.class, flip).setup().get().isFinishing());
    }
}
