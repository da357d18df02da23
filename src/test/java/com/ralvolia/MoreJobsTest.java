/*
 * Robolectric tests for the More screen rows, the message notification settings, push handling and
 * the automatic update check, driven through the TestSupport helpers. Clicks return the intents
 * they launch, which tests then start to follow the navigation; a null intent means nothing could
 * be launched. The push helper sends data through AVPush and idles, so the app's push handling
 * runs before asserts read chat conversations or Main's unread counters.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;

import com.avos.avoscloud.AVPush;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.ui.About;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MessageSetting;
import com.ralvolia.ui.More;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.TopicActivity;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The More screen, push, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    @Before
    public void setUp() {
        // Reuses MainJobsTest's fresh start; every test here signs up the same phone number, so
        // each depends on starting clean.
        MainJobsTest.startFresh();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void messageSettingsAreKeptAndMainAppliesThem() throws Exception {
        Intent open = click(openMore(signUpToMain("13800000001", "小明", 0, 5)), R.id.relMessageSetting);
        MessageSetting settings = start(MessageSetting.class, open);
        CheckBox voice = settings.findViewById(R.id.checkBtnVoice);
        assertTrue(voice.isChecked());
        // Turning voice off must clear only sound; vibration and notifications stay enabled.
        voice.performClick();
        idle();
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        assertFalse(options.getNoticedBySound());
        assertTrue(options.getNoticedByVibrate());
        assertTrue(options.getNotificationEnable());

        // The border box switches on quiet hours, which disables the voice box and makes
        // notifications depend on the current hour.
        settings.findViewById(R.id.checkBtnBorder).performClick();
        idle();
        assertFalse("quiet hours override the other switches", voice.isEnabled());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Notifications are expected off from hour 23 up to but not including hour 8: at 23 or 7
        // the value is false, at 8 it is true.
        assertEquals(!(hour >= 23 || hour < 8), options.getNotificationEnable());
        end(settings);

        // Reopening with the same intent must show the saved choices, so they outlive the closed
        // screen.
        MessageSetting again = start(MessageSetting.class, open);
        assertFalse(((CheckBox) again.findViewById(R.id.checkBtnVoice)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBtnBorder)).isChecked());
    }

    @Test
    public void moreRowsNoticeRateCacheShareUpdateAbout() throws Exception {
        More more = openMore(signUpToMain("13800000001", "小丽", 1, 5));

        TopicActivity page = start(TopicActivity.class, click(more, R.id.relLoverNotice));
        assertEquals("口袋恋人须知", text(page, R.id.tvMiddleText));

        // With no activity resolving the market intent, the click launches nothing and only shows
        // a toast.
        assertNull(click(more, R.id.relGiveHighOpinion));
        assertEquals("无应用商店", ShadowToast.getTextOfLatestToast());
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.ralvolia"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        // Registering a resolver for exactly this market URI makes the same click return the store
        // intent.
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(market, store);
        assertEquals("market://details?id=com.ralvolia", click(more, R.id.relGiveHighOpinion).getDataString());

        more.findViewById(R.id.relCache).performClick();
        // Clearing the cache needs the confirm button in its dialog.
        clickInDialog("确定");
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());

        click(more, R.id.relSendGift);
        // Tapping the send-gift row counts one invite-friend task in StateCache.
        assertEquals(1, StateCache.getTaskValue("task_invite_friend"));

        click(more, R.id.relUpdated);
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());

        About about = start(About.class, click(more, R.id.relAbout));
        // The version label must start with the app name followed by " v".
        assertTrue(text(about, R.id.aboutApps).startsWith(about.getString(R.string.app_name) + " v"));
    }

    @Test
    public void pushesReachTheirReceivers() throws Exception {
        Main main = signUpToMain("13800000001", "小明", 0, 5);

        // A system mass push with an empty title and url becomes a plain text message in the
        // MLSYSTEM conversation.
        push("com.ralvolia.NEW_SYSYTEM_MASS_PUSH", Map.of("msg", "系统维护通知", "title", "", "url", ""));
        EMMessage last = EMChatManager.getInstance().getConversation("MLSYSTEM").getLastMessage();
        assertEquals("系统维护通知", ((TextMessageBody) last.getBody()).getMessage());
        // With a title and url, the same action instead stores the title and message as giftName
        // and giftInfo attributes.
        push("com.ralvolia.NEW_SYSYTEM_MASS_PUSH", Map.of("msg", "送你一份礼物", "title", "礼物", "url", "http://img.example/gift.png"));
        last = EMChatManager.getInstance().getConversation("MLSYSTEM").getLastMessage();
        assertEquals("礼物", last.getStringAttribute("giftName", ""));
        assertEquals("送你一份礼物", last.getStringAttribute("giftInfo", ""));

        push("com.ralvolia.NEW_RECOMMEND_PUSH", Map.of("alert", "新的推荐"));
        // Each recommend or customization push raises its own unread counter in Main by one and
        // shows the badge.
        assertEquals(1, main.getUnreadRecommendCount());
        push("com.ralvolia.NEW_CUSTOMAZITION_PUSH", Map.of("alert", "新的定制"));
        assertEquals(1, main.getUnreadCustomizationCount());
        assertTrue(main.findViewById(R.id.unread_order_number).isShown());
        // Only checked to be handled without throwing.
        push("com.ralvolia.ORDER_BE_SELECTED", Map.of("userId", "someone"));
    }

    /** A push from the console to every device. */
    static void push(String action, Map<String, String> fields) throws Exception {
        // Copies the fields into JSON and adds the action key that picks the receiver; idle() runs
        // delivery before the method returns.
        JSONObject data = new JSONObject(fields);
        data.put("action", action);
        AVPush push = new AVPush();
        push.setData(data);
        push.sendInBackground();
        idle();
    }

    @Test
    public void automaticUpdateCheckIsSilent() throws Exception {
        // Both the launch screen and reaching Main run the update check, and neither may show the
        // up-to-date toast that the manual check in More shows.
        start(TempMain.class, null);
        assertFalse("当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        signUpToMain("13800000001", "小明", 0, 5);
        assertFalse("当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
