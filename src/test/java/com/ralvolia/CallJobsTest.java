/*
 * Drives the voice-call screens end to end under Robolectric: each test creates accounts through
 * TestSupport, logs in to Main, taps its way to a call screen and then checks what was stored
 * (call records, income records, hotline requests, waiting rows, reports) and the balances.
 * Main-loop time moves only through pass, which idles the paused looper for a span and then ends
 * the screens that finished. The late-night tests also set the wall clock with clockTo and, where
 * the app counts on its own threads, wait in real seconds. The ring tone is registered before each
 * test so the call screens have one to play.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.easemob.chat.EMChatServer;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chat.ui.activity.RandomCallActivity;
import com.ralvolia.chat.ui.activity.RandomCallMatchingActivity;
import com.ralvolia.chat.ui.activity.VoiceCallActivity;
import com.ralvolia.model.MLCallRecord;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.model.MLIncomeRecord;
import com.ralvolia.model.MLLovers;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.LoverInvited;
import com.ralvolia.ui.Main;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Voice calls, the hotline and the late-night random call, from the screens users start them on. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    /**
     * Phone numbers of the three accounts the tests create; a fourth number, used once in the
     * late-night test, is written inline.
     */
    static final String LOVER = "13800000041", ME = "13800000042", HER = "13800000043";

    @Before
    public void setUp() {
        // MediaInfo(1000, 0) below gives the default ringtone URI a 1000 ms duration and no
        // preparation delay, so a MediaPlayer pointed at it can prepare and play under
        // ShadowMediaPlayer.
        reset();
        // The phone has a ring tone to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Lets time pass on the main loop, then ends the screens that finished. */
    static void pass(Duration time) {
        // idleFor advances the main looper's clock by the whole span and runs each delayed post as
        // it falls due, so a call timer's ticks all fire, in order, within one call of pass.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        idleScreens();
    }

    /** Tells the screen's window it is on show, as the window manager does: the host leaves windows hidden, so chronometers stand still. */
    static <T extends Activity> T shown(T screen) throws Exception {
        // ViewRootImpl is not public API, so the root is held as Object and dispatchAppVisibility
        // is reached by reflection; the screen must already be attached to a window, since the
        // root comes from its decor view.
        Object root = screen.getWindow().getDecorView().getViewRootImpl();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        return screen;
    }

    @Test
    public void callALoverPaidByTheMinuteUntilTheBalanceRunsOut() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        // The caller starts with 0.5, which the assertions below trace: two minutes at 0.2 cost
        // 0.4 and leave 0.1, less than a third minute needs.
        String me = account(ME, "小明", 0, 0.5).getObjectId();
        takenOrder(me, lover, 60, 50, 0);
        logInToMain(ME);
        ChatActivity chat = openChat(lover);
        tap(chat.findViewById(R.id.btn_call));
        // The price prompt comes before any call screen opens, and 确定 accepts it.
        assertTrue(dialogText(), dialogText().contains("电话额外消耗2时光/分钟，是否继续？"));
        clickInDialog("确定");
        VoiceCallActivity call = shown(follow(VoiceCallActivity.class));
        pass(Duration.ofSeconds(3));
        assertEquals("通话中…", text(call, R.id.tv_call_state));
        // Three minutes is more than the balance covers, so the call ends by itself with the
        // low-balance toast and no hang-up tap is needed.
        pass(Duration.ofMinutes(3));
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isDestroyed());
        // 0.5 − 0.4 = 0.1 for the caller and 0 + 0.4 for the lover: the whole charge moves from
        // one to the other.
        assertEquals(0.1, user(me).getBalance(), 0.001);
        assertEquals(0.4, user(lover).getBalance(), 0.001);
        // One call was made, so the first record sponsored by the caller is the only one, with
        // time 2 and cost 0.4.
        MLCallRecord record = TestSupport.<MLCallRecord>rows("MLCallRecord", "sponsor", me).get(0);
        assertEquals(2, record.getInt("time"));
        assertEquals(0.4, record.getDouble("cost"), 0.001);
        MLIncomeRecord paid = TestSupport.<MLIncomeRecord>rows("MLIncomeRecord", "user", me).get(0);
        MLIncomeRecord earned = TestSupport.<MLIncomeRecord>rows("MLIncomeRecord", "user", lover).get(0);
        // The paying and earning sides carry different income types (9 and 10) and opposite signs
        // of the same price.
        assertEquals(9, paid.getInt("type"));
        assertEquals(-0.4, paid.getDouble("price"), 0.001);
        assertEquals(10, earned.getInt("type"));
        assertEquals(0.4, earned.getDouble("price"), 0.001);
    }

    @Test
    public void receiveACallThenAnswerEndOrReject() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        String me = account(ME, "小明", 0, 0).getObjectId();
        pointer(me).followInBackground(lover, null);
        logInToMain(ME);
        // The ring must be accepted (true); idle() then lets the app react and open
        // VoiceCallActivity for the incoming call.
        assertTrue(EMChatServer.ring(lover, me, false));
        idle();
        VoiceCallActivity call = shown(follow(VoiceCallActivity.class));
        // An incoming call shows the answer/refuse panel, the caller's nickname, and the caller's
        // sub-avatar passed as an intent extra.
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_coming_call).getVisibility());
        assertEquals("小美", text(call, R.id.tv_nick));
        assertEquals(user(lover).getSubAvatar(), call.getIntent().getStringExtra("avatar"));
        tap(call.findViewById(R.id.btn_answer_call));
        assertEquals("通话中…", text(call, R.id.tv_call_state));
        // After five seconds the chat gets a duration message; only the prefix 通话时长 00:0 is
        // checked, so any length from 00:00 to 00:09 passes.
        pass(Duration.ofSeconds(5));
        tap(call.findViewById(R.id.btn_hangup_call));
        assertTrue(call.isDestroyed());
        assertTrue(messagesWith(lover).toString(), messagesWith(lover).get(0).startsWith("通话时长 00:0"));

        // A second ring, refused this time, also adds a message, bringing the chat to two.
        EMChatServer.ring(lover, me, false);
        idle();
        call = shown(follow(VoiceCallActivity.class));
        tap(call.findViewById(R.id.btn_refuse_call));
        assertTrue(call.isDestroyed());
        assertEquals(2, messagesWith(lover).size());
    }

    @Test
    public void hotlineCallUpdatesTheRequestAndPaysTheLover() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        // The caller starts with 10; one hotline call of 62 seconds costs 0.4, so 9.6 remains.
        String me = account(ME, "小明", 0, 10).getObjectId();
        Main main = logInToMain(ME);
        // Tapping the hotline entry shows Main's invitation layout; linOk confirms it and stores a
        // request with status 0.
        tap(main.findViewById(R.id.relLoverCall));
        assertEquals(View.VISIBLE, Main.loverInvitedLayout.getVisibility());
        tap(main.findViewById(R.id.linOk));
        MLCustomizationRecord request = TestSupport.<MLCustomizationRecord>rows("MLCustomizationRecord", "sponsor", me).get(0);
        assertEquals(0, request.getInt("status"));

        // The lover logs in on the same host; tvWilling in the request list takes the request and
        // starts the call from the lover's side.
        Main lovers = logInToMain(LOVER);
        tap(lovers.findViewById(R.id.btnSelf));
        tap(lovers.findViewById(R.id.relLoverInvited));
        LoverInvited requests = follow(LoverInvited.class);
        tap(requests.findViewById(R.id.tvWilling));
        VoiceCallActivity call = shown(follow(VoiceCallActivity.class));
        // 62 seconds is stored as time 2 and price 0.4: the started second minute counts whole, at
        // 0.2 a minute.
        pass(Duration.ofSeconds(62));
        tap(call.findViewById(R.id.btn_hangup_call));
        // Re-read after hanging up, the request has status 1 and the lover as winner.
        request = TestSupport.<MLCustomizationRecord>rows("MLCustomizationRecord", "sponsor", me).get(0);
        assertEquals(1, request.getInt("status"));
        assertEquals(2, request.getInt("time"));
        assertEquals(0.4, request.getDouble("price"), 0.001);
        assertEquals(lover, request.getAVObject("winner").getObjectId());

        // The caller's half: logged back in, the lover's ring is answered and held for 62 seconds
        // too.
        logInToMain(ME);
        EMChatServer.ring(lover, me, false);
        idle();
        call = shown(follow(VoiceCallActivity.class));
        tap(call.findViewById(R.id.btn_answer_call));
        pass(Duration.ofSeconds(62));
        tap(call.findViewById(R.id.btn_hangup_call));
        // The balances after both halves show a single 0.4 charge in all (10 − 0.4 = 9.6, 0 +
        // 0.4), under income types 11 and 12 rather than the 9 and 10 of a paid chat call.
        assertEquals(9.6, user(me).getBalance(), 0.001);
        assertEquals(0.4, user(lover).getBalance(), 0.001);
        MLIncomeRecord paid = TestSupport.<MLIncomeRecord>rows("MLIncomeRecord", "user", me).get(0);
        MLIncomeRecord earned = TestSupport.<MLIncomeRecord>rows("MLIncomeRecord", "user", lover).get(0);
        assertEquals(11, paid.getInt("type"));
        assertEquals(-0.4, paid.getDouble("price"), 0.001);
        assertEquals(12, earned.getInt("type"));
        assertEquals(0.4, earned.getDouble("price"), 0.001);
    }

    /**
     * Moves the clock the Explore screen reads forward to the next hh:mm. Its package is instrumented (see the
     * test's Config), so its System.currentTimeMillis() is the host's SystemClock.
     */
    static void clockTo(int hour, int minute) {
        // The target keeps now's date, seconds and milliseconds; only hour and minute are
        // replaced.
        long now = SystemClock.uptimeMillis();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // A time not later than now rolls to the next day, so the clock only moves forward: from
        // 23:20, clockTo(22, 50) gives 22:50 the next day.
        if (at.getTimeInMillis() <= now) at.add(Calendar.DATE, 1);
        // Robolectric's SystemClock returns false when it refuses a new time; the assertion turns
        // that into a failure instead of a silent no-op.
        assertTrue(SystemClock.setCurrentTimeMillis(at.getTimeInMillis()));
    }

    /** The row of a user waiting in the matching screen, as it saves it. */
    static void waiting(String userId, int gender) {
        MLLovers row = new MLLovers();
        row.setUser(pointer(userId));
        row.setGender(gender);
        // Status 0 is the waiting value; the late-night test sees it turn to 1 during a call and
        // back to 0 after.
        row.setStatus(0);
        save(row);
    }

    @Test
    @Config(instrumentedPackages = "com.ralvolia.ui.fragments")
    public void lateNightRandomCall() throws Exception {
        // At 22:50 the tap shows Main's night-whisper layout; at 23:20 the same tap starts the
        // matching screen.
        clockTo(22, 50);
        String her = account(HER, "小丽", 0, 0).getObjectId();
        MLUser woman = user(her);
        // Her account is saved with gender 2, the same gender as on her waiting row.
        woman.setGender(2);
        save(woman);
        String me = account(ME, "小明", 0, 0).getObjectId();
        waiting(her, 2);
        // A second waiting user, with gender 1, is not picked: the call below goes to her.
        waiting(account("13800000044", "阿强", 0, 0).getObjectId(), 1);
        Main main = logInToMain(ME);
        tap(main.findViewById(R.id.relWhisper));
        assertEquals(View.VISIBLE, Main.nightWhisperLayout.getVisibility());

        clockTo(23, 20);
        tap(main.findViewById(R.id.relWhisper));
        RandomCallMatchingActivity matching = follow(RandomCallMatchingActivity.class);
        // The matching screen saves my own waiting row, with gender 1.
        MLLovers mine = TestSupport.<MLLovers>rows("MLLovers", "user", me).get(0);
        assertEquals(1, mine.getInt("gender"));
        RandomCallActivity call = follow(RandomCallActivity.class);
        assertEquals(her, call.getUsername());
        // Three seconds into the call my row's status is 1; the report then stores a row naming
        // her, with the chosen reason as remark.
        pass(Duration.ofSeconds(3));
        assertEquals(1, TestSupport.<MLLovers>rows("MLLovers", "user", me).get(0).getInt("status"));
        tap(call.findViewById(R.id.tvReport));
        clickInDialog("乱骂人");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("乱骂人", TestSupport.<MLReportRecord>rows("MLReportRecord", "reportee", her).get(0).getRemark());
        // 180 more seconds end the call and set my row back to 0; closing the matching screen then
        // deletes the row.
        pass(Duration.ofSeconds(180));
        assertTrue(call.isDestroyed());
        assertEquals(0, TestSupport.<MLLovers>rows("MLLovers", "user", me).get(0).getInt("status"));
        tap(matching.findViewById(R.id.ibClose));
        assertEquals(0, rows("MLLovers", "user", me).size());

        // Second round: my like plus her CALL_LIKE command reveal the header content and leave
        // 和你聊的很开心哦 in our chat.
        tap(main.findViewById(R.id.relWhisper));
        follow(RandomCallMatchingActivity.class);
        call = follow(RandomCallActivity.class);
        pass(Duration.ofSeconds(3));
        tap(call.findViewById(R.id.ivLike));
        EMChatServer.deliver(her, me, true, "com.ralvolia.CALL_LIKE", null);
        idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.llHeaderContent).getVisibility());
        assertTrue(messagesWith(her).contains("和你聊的很开心哦"));

        // Third round from her side: she waits in matching, my ring reaches her random call
        // screen, and after a second her row holds gender 2 and status 1.
        main = logInToMain(HER);
        tap(main.findViewById(R.id.relWhisper));
        follow(RandomCallMatchingActivity.class);
        assertTrue(EMChatServer.ring(me, her, true));
        idle();
        call = follow(RandomCallActivity.class);
        assertEquals(me, call.getUsername());
        pass(Duration.ofSeconds(1));
        MLLovers hers = TestSupport.<MLLovers>rows("MLLovers", "user", her).get(0);
        assertEquals(2, hers.getInt("gender"));
        assertEquals(1, hers.getInt("status"));
    }

    /** The matching screen closed while its five-second look-up runs opens no call. */
    @Test
    @Config(instrumentedPackages = "com.ralvolia.ui.fragments")
    public void lateNightRandomCallClosedWhileAMatchIsLookedUp() throws Exception {
        clockTo(23, 15);
        String her = account(HER, "小丽", 0, 0).getObjectId();
        account(ME, "小明", 0, 0);
        tap(logInToMain(ME).findViewById(R.id.relWhisper));
        RandomCallMatchingActivity matching = follow(RandomCallMatchingActivity.class);
        // Her row is saved only after the matching screen has opened, so the screen finds it
        // through its timed look-up rather than on entry.
        waiting(her, 2);
        Thread.sleep(6000); // the screen's own timer looks for a match after five seconds
        // Closing right after the look-up: nextName() being null shows no further screen was
        // started.
        tap(matching.findViewById(R.id.ibClose));
        assertEquals(null, nextName());
    }

    @Test
    @Config(instrumentedPackages = "com.ralvolia.ui.fragments")
    public void lateNightRandomCallWithNoMatchOffersTheHotline() throws Exception {
        clockTo(23, 15);
        account(ME, "小明", 0, 0).getObjectId();
        Main main = logInToMain(ME);
        tap(main.findViewById(R.id.relWhisper));
        RandomCallMatchingActivity matching = follow(RandomCallMatchingActivity.class);
        // The screen counts on its own timer threads, in real seconds: after 30 without a match it offers the hotline.
        for (long end = System.currentTimeMillis() + 40_000; !dialogText().contains("情感热线") && System.currentTimeMillis() < end; ) {
            // Each 200 ms poll idles the main looper so posts from the timer threads, the dialog
            // among them, can run; the loop gives up after 40 real seconds, ten more than the
            // screen's 30.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Choosing 情感热线 returns to Main with the hotline invitation shown and destroys the
        // matching screen.
        clickInDialog("情感热线");
        assertEquals(View.VISIBLE, Main.loverInvitedLayout.getVisibility());
        assertTrue(matching.isDestroyed());
    }
}
