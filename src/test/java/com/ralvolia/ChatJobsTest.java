/*
 * Exercises the messaging side from the user's screens: the conversation list and its unread
 * badges, and sending voice, pictures and text in a chat. It also covers the system assistant, the
 * mute notice, notifications on incoming messages, and the cmd messages that carry app events.
 * Messages enter through EMChatServer.deliver, addressed to the logged-in user. Every test idles
 * the main looper afterwards so handlers and list refreshes finish before the assertions. Two
 * Robolectric shadows, each used by one test, record every posted notification and report a web
 * page as loaded.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.VoiceRecorder;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chat.ui.activity.VoiceCallActivity;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLTestOrder;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MessageSetting;
import com.ralvolia.ui.TempMain;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The conversation list, chat, the system assistant, incoming messages, mute and the offline SMS. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void setUp() {
        reset();
    }

    /** Another account, with the avatar and bound phone the chat screens read. */
    private static String peer(String phone, String nickname, int type) throws Exception {
        // Every peer gets a balance of 10; only the phone, nickname and type change between tests.
        return account(phone, nickname, type, 10).getObjectId();
    }

    /** Makes the account (following the friends given), then logs in on the Login screen and opens the Main it starts. */
    private static Main enterMain(String phone, String nickname, int type, String... friends) throws Exception {
        MLUser me = account(phone, nickname, type, 10);
        // Each follow runs in the background, so the idle after the loop lets them all complete
        // before the login.
        for (String friend : friends) me.followInBackground(friend, null);
        idle();
        return logInToMain(phone);
    }

    /**
     * A new user's list holds the peer and the system assistant, so two rows. The peer's row shows
     * the later of its two messages and its own count of 2.
     */
    @Test
    public void conversationListShowsLastMessageAndUnreadCountAndOpensTheChat() throws Exception {
        String red = peer("13800000011", "小红", 0);
        Main main = enterMain("13800000001", "小明", 0);
        EMChatServer.deliver(red, UserHelper.getCurrentUserId(), false, "在吗", null);
        EMChatServer.deliver(red, UserHelper.getCurrentUserId(), false, "晚上好", null);
        idle();
        // the two, and the welcome notice the system assistant sends a new user
        assertEquals("3", text(main, R.id.unread_msg_number));

        main.findViewById(R.id.btnConversation).performClick();
        idle();
        ListView list = main.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小红", text(row, R.id.name));
        assertEquals("晚上好", text(row, R.id.message));
        assertEquals("2", text(row, R.id.unread_msg_number));

        shadowOf(list).performItemClick(0);
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals(red, chat.getChatUserId());
        assertEquals(2, chat.getMessageList().getAdapter().getCount());
        // Opening the chat reads the peer's two messages. That leaves 1 unread: the assistant's
        // welcome.
        assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
        // the reply goes out although the sender was not known before
        send(chat, "我在");
        assertEquals(3, chat.getMessageList().getAdapter().getCount());
    }

    @Test
    public void chatSendsVoiceImageAndTextWithEmoticonThatShowAndAreStored() throws Exception {
        String red = peer("13800000011", "小红", 0);
        Main main = enterMain("13800000001", "小明", 0);
        ChatActivity chat = chatFromProfile(red);

        // a voice note: hold the button while the microphone records, then let go
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The recorder is read from a private field to get the file path it chose on touch down.
        // Writing bytes there means a file with content exists when the button is released.
        VoiceRecorder recorder = (VoiceRecorder) field(chat, "voiceRecorder");
        Files.write(new File(recorder.getVoiceFilePath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R'});
        // The looper moves 3 seconds and the release is timed 3000 ms after the press, so the
        // voice bubble shows a length of 3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        chat.findViewById(R.id.btn_set_mode_keyboard).performClick();

        // a picture from the gallery
        chat.findViewById(R.id.btn_picture).performClick();
        pickFromAlbum(chat, "photo.jpg");

        // text with an emoticon picked from the panel
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("你好");
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        idle();
        ViewPager pager = chat.findViewById(R.id.vPager);
        GridView faces = pager.getChildAt(0).findViewById(R.id.gridview);
        // Position 1 on the first emoticon page appends [:D] to the typed text.
        shadowOf(faces).performItemClick(1);
        assertEquals("你好[:D]", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        idle();

        ListView list = chat.getMessageList();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3\"", text(list.getAdapter().getView(0, null, list), R.id.tv_length));
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.chatting_content_iv) != null);
        View row = list.getAdapter().getView(2, null, list);
        Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.tv_chatcontent)).getText();
        assertEquals("你好[:D]", shown.toString());
        // The text keeps the [:D] code while the display draws it as exactly one image span.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        assertEquals("已送达", text(row, R.id.tv_ack));

        // The stored conversation keeps the list's order: voice, then image, then text. Every
        // message ends in SUCCESS.
        List<EMMessage> stored = EMChatManager.getInstance().getConversation(red).getAllMessages();
        assertEquals(EMMessage.Type.VOICE, stored.get(0).getType());
        assertEquals(EMMessage.Type.IMAGE, stored.get(1).getType());
        for (EMMessage m : stored) assertEquals(EMMessage.Status.SUCCESS, m.status);

        // what a stranger of the same kind may not do: call
        chat.findViewById(R.id.btn_call).performClick();
        assertEquals("暂无法通话，你们还不是恋人，点击右上角加为恋人吧", ShadowToast.getTextOfLatestToast());

        // the conversation list shows the last message sent
        chat.finish();
        main.findViewById(R.id.btnConversation).performClick();
        idle();
        ListView conversations = main.findViewById(R.id.list);
        assertEquals("你好[:D]", text(conversations.getAdapter().getView(0, null, conversations), R.id.message));

        // and the receiver finds all three unread in hers
        Main hers = logInToMain("13800000011");
        hers.findViewById(R.id.btnConversation).performClick();
        idle();
        conversations = (ListView) hers.findViewById(R.id.list);
        row = conversations.getAdapter().getView(0, null, conversations);
        idle();  // a stranger's name is fetched for the row
        assertEquals("小明", text(row, R.id.name));
        assertEquals("你好[:D]", text(row, R.id.message));
        assertEquals("3", text(row, R.id.unread_msg_number));
    }

    /** An album whose pictures come without a file path, as some gallery apps answer. */
    public static class AlbumWithoutPaths extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Only an _id column is returned, so any lookup of a file-path column finds nothing.
            // Every query, whatever its URI or columns, gets this single row with id 9.
            MatrixCursor rows = new MatrixCursor(new String[] {"_id"});
            rows.addRow(new Object[] {9});
            return rows;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void pictureWithoutAFilePathIsRefusedWithANotice() throws Exception {
        String red = peer("13800000011", "小红", 0);
        enterMain("13800000001", "小明", 0);
        ChatActivity chat = chatFromProfile(red);
        Robolectric.buildContentProvider(AlbumWithoutPaths.class).create("media");
        chat.findViewById(R.id.btn_picture).performClick();
        // The album request started by the picture button is answered with RESULT_OK and that URI,
        // the way a gallery app replies. The chat must show the cant_find_pictures toast and store
        // no message.
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        idle();
        assertEquals(chat.getString(R.string.cant_find_pictures), ShadowToast.getTextOfLatestToast());
        assertTrue(EMChatManager.getInstance().getConversation(red).getAllMessages().isEmpty());
    }

    /**
     * With no peers, the only conversation is the assistant's welcome notice. Its chat id is
     * MLSYSTEM, and the gift and call controls are hidden in it.
     */
    @Test
    public void systemAssistantChatShowsItsNoticesWithoutGiftOrCall() throws Exception {
        Main main = enterMain("13800000001", "小明", 0);
        main.findViewById(R.id.btnConversation).performClick();
        idle();
        ListView list = main.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("口袋君", text(row, R.id.name));
        assertEquals("欢迎加入！完善资料，开始认识新朋友吧。", text(row, R.id.message));

        shadowOf(list).performItemClick(0);
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals("MLSYSTEM", chat.getChatUserId());
        assertEquals(1, chat.getMessageList().getAdapter().getCount());
        assertEquals(View.GONE, chat.findViewById(R.id.linGift).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.btn_call).getVisibility());
    }

    /**
     * Worked numbers: a forbidden date stored 23 hours back keeps the chat blocked, and one stored
     * 25 hours back lifts the block. The limit therefore lies between the two, and lifting it also
     * writes forbidden status 0 back to the account.
     */
    @Test
    public void forbiddenNoticeMutesChatForADayThenTheFlagIsCleared() throws Exception {
        String red = peer("13800000011", "小红", 0);
        enterMain("13800000001", "小明", 0);
        String me = UserHelper.getCurrentUserId();
        MLUser muted = pointer(me);  // the service mutes the account, then tells the app
        muted.setForbiddenStatus(2);
        save(muted);
        EMChatServer.deliver("MLSYSTEM", me, true, "com.ralvolia.FORBIDDEN_USER", Map.of("from", "MLSYSTEM"));
        idle();

        ChatActivity chat = chatFromProfile(red);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lin_forbidden).getVisibility());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.bar_bottom).getVisibility());
        chat.finish();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date is written in the default time zone as yyyy-MM-dd HH:mm:ss, counted back from
        // the current clock.
        StateCache.setDate("forbidden", format.format(new Date(System.currentTimeMillis() - 23 * 3600_000L)));
        chat = chatFromProfile(red);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lin_forbidden).getVisibility());
        chat.finish();

        StateCache.setDate("forbidden", format.format(new Date(System.currentTimeMillis() - 25 * 3600_000L)));
        chat = chatFromProfile(red);
        // The idle lets the reset of the account's status reach the backend before it is read.
        idle();
        assertEquals(View.GONE, chat.findViewById(R.id.lin_forbidden).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bar_bottom).getVisibility());
        assertEquals(0, user(me).getForbiddenStatus());
    }

    /** Records every notification posted, also those cancelled at once (the ticker-only message notice). */
    @Implements(NotificationManager.class)
    public static class PostedNotifications extends ShadowNotificationManager {
        /**
         * Static so the shadow instance Robolectric creates and the test share one list. It lives
         * across tests, so the test that uses it clears it first.
         */
        static final List<Notification> posted = new ArrayList<>();

        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            // Handing on to the base shadow keeps its own records, such as getNotification,
            // working.
            super.notify(tag, id, notification);
        }
    }

    /** A WebView whose page has loaded by the time its chrome client is set (there is no web engine here). */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        protected void setWebChromeClient(WebChromeClient client) {
            super.setWebChromeClient(client);
            // The page counts as loaded only when data was loaded with a base URL. The progress of
            // 100 is posted to the main looper, so it arrives on the next idle, after the caller
            // has finished setting the client, not inside this call.
            if (client != null && getLastLoadDataWithBaseURL() != null)
                new Handler(Looper.getMainLooper()).post(() -> client.onProgressChanged(real, 100));
        }
    }

    @Test
    @Config(shadows = PostedNotifications.class)
    public void incomingMessageInMainNotifiesAsTheSettingsSayAndRaisesTheBadge() throws Exception {
        PostedNotifications.posted.clear();
        String red = peer("13800000011", "小红", 0);
        Main main = enterMain("13800000001", "小明", 0, red);
        String me = UserHelper.getCurrentUserId();
        EMChatServer.deliver(red, me, false, "在吗", null);
        idle();
        // The notice for the message is the last one posted, even if it was cancelled at once.
        Notification posted = PostedNotifications.posted.get(PostedNotifications.posted.size() - 1);
        assertEquals("小红: 在吗", posted.tickerText.toString());
        // The notice's tap intent leads to Main.
        assertEquals(Main.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(MLApplication.appInForeground);
        // With default settings the alert is both sound and vibration. The badge reads 2: the
        // welcome plus this message.
        assertEquals("sound+vibrate", EMNotifier.getLastAlert());
        assertEquals("2", text(main, R.id.unread_msg_number));

        // sound off in the message settings
        MessageSetting settings = start(MessageSetting.class, null);
        ((CheckBox) settings.findViewById(R.id.checkBtnVoice)).setChecked(false);
        idle();
        EMChatServer.deliver(red, me, false, "睡了吗", null);
        idle();
        assertEquals("vibrate", EMNotifier.getLastAlert());

        // sound back on, and quiet hours that hold now: no alert, the badge still counts
        ((CheckBox) settings.findViewById(R.id.checkBtnVoice)).setChecked(true);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        StateCache.setMessageInt("message_border_start", hour);
        // Start and end are both the current hour, so the quiet window covers the present moment.
        // The checkbox then turns the window on.
        StateCache.setMessageInt("message_border_end", hour);
        ((CheckBox) settings.findViewById(R.id.checkBtnBorder)).setChecked(true);
        idle();
        EMChatServer.deliver(red, me, false, "晚安", null);
        idle();
        assertEquals("vibrate", EMNotifier.getLastAlert());
        // The last alert still shows the previous message's value. The badge reaches 4: the
        // welcome and three messages, the last counted even though it rang nothing.
        assertEquals("4", text(main, R.id.unread_msg_number));
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void littleActionMessageShowsItsDialogThatOpensTheChat() throws Exception {
        String red = peer("13800000011", "小红", 0);
        Main main = enterMain("13800000001", "小明", 0, red);
        // The little_action attribute makes the text show as the little-action dialog instead of
        // only a chat line. LoadedWebView lets the dialog's web content report full progress.
        EMChatServer.deliver(red, UserHelper.getCurrentUserId(), false, "么么哒", Map.of("little_action", "MOMODA"));
        idle();
        assertTrue(dialogText().contains("小红对你么么哒了哦|"));
        clickInDialog("找Ta聊");
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals(red, chat.getChatUserId());
    }

    private static void cmd(String from, String action, Map<String, Object> attributes) {
        // Copied because Map.of gives an immutable map that cannot take the from key. The action
        // is prefixed, so cmd(blue, "NEW_LIKER", Map.of()) delivers com.ralvolia.NEW_LIKER with
        // {from=blue}. The idle lets the handler finish before the caller asserts.
        Map<String, Object> all = new HashMap<>(attributes);
        all.put("from", from);
        EMChatServer.deliver(from, UserHelper.getCurrentUserId(), true, "com.ralvolia." + action, all);
        idle();
    }

    @Test
    public void cmdNoticesFromOtherUsersDoTheirWork() throws Exception {
        String red = peer("13800000011", "小红", 0);
        String blue = peer("13800000012", "小蓝", 0);
        Main main = enterMain("13800000001", "小明", 0, red);
        String me = UserHelper.getCurrentUserId();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));

        cmd(blue, "FRIEND_APPLY", Map.of("msg", "小蓝请求加你为好友"));
        // The friend request is posted under notification id 2015; the lover request further down
        // uses 2014.
        assertEquals("小蓝请求加你为好友", notifications.getNotification(2015).tickerText.toString());
        cmd(blue, "FRIEND_APPLY_ACCEPTED", Map.of());
        assertTrue(RelationCache.isFriend(blue));
        // A message first creates the conversation with red, which FRIEND_DELETE must then remove.
        EMChatServer.deliver(red, me, false, "再见", null);
        idle();
        cmd(red, "FRIEND_DELETE", Map.of());
        assertFalse(RelationCache.isFriend(red));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(red));

        cmd(blue, "SWEET_APPLY", Map.of("msg", "小蓝想成为你的恋人"));
        assertEquals("小蓝想成为你的恋人", notifications.getNotification(2014).tickerText.toString());
        MLSweetheart pair = new MLSweetheart();  // what accepting on the other phone stores
        pair.setSponsor(pointer(me));
        pair.setWinner(pointer(blue));
        pair.setStatus(1);
        save(pair);
        // The pair has to be saved before SWEET_ACCEPTED, which looks it up by the sweetId
        // attribute. SWEET_DELETE with the same id ends the relation again.
        cmd(blue, "SWEET_ACCEPTED", Map.of("sweetId", pair.getObjectId()));
        assertTrue(SweetheartManager.getInstance().hasSweetheartWith(blue));
        cmd(blue, "SWEET_DELETE", Map.of("sweetId", pair.getObjectId()));
        assertFalse(SweetheartManager.getInstance().hasSweetheartWith(blue));

        cmd(blue, "NEW_LIKER", Map.of());
        cmd("MLSYSTEM", "NEW_CUSTOMIZATION", Map.of());
        // NEW_LIKER and NEW_CUSTOMIZATION each add one to their own count, and the order badge
        // shows.
        assertEquals(1, main.getUnreadLikerCount());
        assertEquals(1, main.getUnreadCustomizationCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_order_number).getVisibility());
        cmd("MLSYSTEM", "RECOMMENT", Map.of());
        assertEquals(1, main.getUnreadRecommendCount());
        cmd(blue, "CUSTOMAZITION_CALL", Map.of());
        // CUSTOMAZITION_CALL keeps the sender's id in Main's static field.
        assertEquals(blue, Main.customizationCallUserId);

        MLUser renamed = pointer(blue);  // blue edits the profile; peers re-read it
        renamed.setNickname("蓝天");
        save(renamed);
        cmd(blue, "UPDATE_PROFILE", Map.of());
        // UPDATE_PROFILE makes the relation cache re-read the peer, so the saved new nickname is
        // seen.
        assertEquals("蓝天", RelationCache.getNickname(blue));

        MLUser certified = pointer(me);  // the service accepts the identification: a lover now
        certified.setType(1);
        save(certified);
        cmd("MLSYSTEM", "AUTHENTICATE_SUCCEED", Map.of());
        assertEquals(1, UserHelper.getCurrentUser().getType());
        // Becoming type 1 also subscribes the installation to the SweetMale push channel.
        assertTrue(AVInstallation.getCurrentInstallation().getList("channels").contains("SweetMale"));

        cmd("MLSYSTEM", "DISABLE_USER", Map.of());
        // DISABLE_USER clears the current user and starts TempMain.
        assertNull(UserHelper.getCurrentUser());
        assertEquals(TempMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Notices carry the int attribute type 1, while a message without it reads as the default 0.
     * The assertion checks that the last message is such a notice before its text is returned.
     */
    private static String lastNotice(String userId) {
        EMMessage last = EMChatManager.getInstance().getConversation(userId).getLastMessage();
        assertEquals(1, last.getIntAttribute("type", 0));
        return ((TextMessageBody) last.getBody()).getMessage();
    }

    @Test
    public void cmdOrderEventsPutTheirNoticesInTheChatAndKeepTheTimers() throws Exception {
        String lover = peer("13800000012", "小美", 1);
        String red = peer("13800000011", "小红", 0);
        enterMain("13800000001", "小明", 0);
        String me = UserHelper.getCurrentUserId();

        // the lover takes up my trial chat: 20 minutes, then it ends
        MLTestOrder trial = new MLTestOrder();
        trial.setSponsor(pointer(me));
        trial.setWinner(pointer(lover));
        trial.setStatus(1);
        trial.setStartTime(new Date());
        save(trial);
        cmd(lover, "TESTORDER_LOVER_REPLAY", Map.of("nickname", "小美", "orderId", trial.getObjectId()));
        assertEquals("小美将做为你的临时恋人，陪伴你度过20分钟的时光", lastNotice(lover));
        // Twenty-one minutes passes the trial's 20, so its end notice follows the start one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertEquals("短暂的陪伴结束了，喜欢的话就领走吧", lastNotice(lover));

        // a bought hour: the lover answers, adds time, changes the card picture; then it ends
        MLOrder order = new MLOrder();
        order.setSponsor(pointer(me));
        order.setWinner(pointer(lover));
        order.setPeriod(60);
        order.setStatus(1);
        save(order);
        MLSweetheart pair = new MLSweetheart();
        pair.setSponsor(pointer(me));
        pair.setWinner(pointer(lover));
        pair.setStatus(1);
        save(pair);
        // The order and the sweetheart pair are saved first, so the reply finds them and the pair
        // counts as sweethearts.
        cmd(lover, "ORDER_LOVER_REPLAY", Map.of("nickname", "小美", "orderId", order.getObjectId()));
        assertTrue(SweetheartManager.getInstance().hasSweetheartWith(lover));
        cmd(lover, "ORDER_LOVER_ADDTIME", Map.of("nickname", "小美"));
        assertEquals("小美给了你爱心加时，聊天时间多了10分钟，看来小美很喜欢你哦～", lastNotice(lover));
        cmd(lover, "CHANGE_LOVER_BACKGROUND", Map.of("url", "file:///card.png"));
        // Timers are keyed by the sponsor's id, an underscore, and the winner's id. The new card
        // URL lands on the pair held in that timer.
        assertEquals("file:///card.png", SweetheartManager.sweetheartTimers.get(me + "_" + lover).sweetheart.getUrl());
        cmd(lover, "ORDER_LOVER_FINISH", Map.of("nickname", "小美"));
        assertEquals("短暂的陪伴结束了，等等看对方给你的评价哦", lastNotice(lover));
        assertFalse(SweetheartManager.getInstance().hasSweetheartWith(lover));

        // as the one taken: someone pays for an hour, or a trial with me ends
        cmd(red, "ORDER_NORMAL_START", Map.of("nickname", "小红", "time", "1小时"));
        assertEquals("小红已经付款领走你1小时，快去和恋人聊聊吧。", lastNotice(red));
        // Being taken for an hour also leaves the user following red, as one followee row.
        assertEquals(1, MLUser.followeeQuery(me, MLUser.class).whereEqualTo("followee", pointer(red)).find().size());
        cmd(red, "TESTORDER_LOVER_FINISH", Map.of("nickname", "小红"));
        assertEquals("短暂的陪伴结束了，看来没有被领走哦，多多努力加油吧", lastNotice(red));
    }

    @Test
    public void relationStateDecidesWhetherTheUserMayChatOrCall() throws Exception {
        String red = peer("13800000011", "小红", 0);
        String lover = peer("13800000012", "小美", 1);
        enterMain("13800000001", "小明", 0, red);
        String me = UserHelper.getCurrentUserId();

        // friends may call
        ChatActivity chat = chatFromProfile(red);
        chat.findViewById(R.id.btn_call).performClick();
        idle();
        assertEquals(VoiceCallActivity.class.getName(), nextName());
        chat.finish();

        // a lover may not start a chat with an ordinary user
        logInToMain("13800000012");
        chat = chatFromProfile(me);
        send(chat, "你好");
        assertEquals("专属恋人不能主动找实习恋人聊天哦", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.getMessageList().getAdapter().getCount());
    }
}
