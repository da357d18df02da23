/*
 * Drives the lover and trial-chat screens end to end under Robolectric, then checks the stored
 * rows, balances, toasts, dialogs and chat messages that each step leaves behind. Each test seeds
 * accounts with account(...), logs in as one side with logInToMain, acts through ChatActivity and
 * its dialogs, then logs in as the other side to read what reached them. The static helpers
 * pickTime, buyHalfAnHour and rate wrap the dialog and list steps that several tests repeat.
 * Time-limited cases seed rows with past start times, then advance the main looper's clock so that
 * timers fire inside the test.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.avos.avoscloud.SmsGateway;
import com.easemob.chat.EMChatServer;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLTestOrder;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.ui.Appraise;
import com.ralvolia.ui.Complain;
import com.ralvolia.ui.MyEvaluation;
import com.ralvolia.ui.NewLover;
import com.ralvolia.ui.Wallet;
import com.ralvolia.ui.uilib.wheelview.WheelTimeContinued;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lover orders, trial chats, sweethearts, ratings and complaints, from the screens users start them on. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Phone numbers used as log-ins; tests pass them to account(...) and switch sides with
     * logInToMain(ME) or logInToMain(LOVER).
     */
    static final String LOVER = "13800000021", ME = "13800000022", LOVER2 = "13800000023", HIM = "13800000024";

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Turns the time wheel of the latest dialog to the row at index (0 = half an hour). */
    static void pickTime(int index) {
        WheelTimeContinued wheel = all(latestDialog(), WheelTimeContinued.class).get(0);
        // The row height is read from the first item view inside the wheel's first child, so the
        // scroll offset follows whatever the layout makes a row: with 48 px rows, index 2 scrolls
        // to 96.
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, index * row);
        // Lets the scroll be processed on the main looper before the dialog's button is pressed.
        idle();
    }

    /** Buys half an hour with the lover of this chat, as its "领走" button does. */
    static void buyHalfAnHour(ChatActivity chat) {
        tap(chat.getLoverButton);
        pickTime(0);
        clickInDialog("领走");
    }

    @Test
    public void buyThenExtendTimeWithALover() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        // The last argument of account is the starting balance the asserts count from: 20 here,
        // falling to 15 and then 3 below.
        String me = account(ME, "小明", 0, 20).getObjectId();
        logInToMain(ME);
        ChatActivity chat = openChat(lover);
        assertEquals("领走虚拟恋人", chat.getLoverButton.getText().toString());
        tap(chat.getLoverButton);
        assertTrue(dialogText().contains("1小时（50时光）"));
        // Row 1 is one hour: the order stores period 60 and the balance falls from 20 to 15, so
        // the dialog's 50 时光 is charged as 5 balance units.
        pickTime(1);
        clickInDialog("领走");
        List<MLOrder> orders = rows("MLOrder", "sponsor", me);
        assertEquals(1, orders.size());
        assertEquals(0, orders.get(0).getStatus());
        assertEquals(60, orders.get(0).getPeriod());
        assertEquals(15.0, user(me).getBalance(), 0.001);

        tap(chat.getLoverButton); // the wheel shows 3 hours when it opens
        clickInDialog("领走");
        // A second purchase with the same lover extends the open order instead of adding one:
        // period 60 + 180 = 240, cost 50 + 120 = 170, and the balance drops by 12, from 15 to 3.
        orders = rows("MLOrder", "sponsor", me);
        assertEquals(1, orders.size());
        assertEquals(240, orders.get(0).getPeriod());
        assertEquals(170.0, orders.get(0).getCost(), 0.001);
        assertEquals(3.0, user(me).getBalance(), 0.001);

        // The lover gets one system notice per purchase, each naming its own length, and a message
        // in the buyer's chat only for the first purchase.
        logInToMain(LOVER);
        List<String> notices = messagesWith("MLSYSTEM");
        assertTrue(notices.toString(), notices.contains("小明对你续时1小时，你们将作为虚拟恋人互相陪伴，快去跟Ta聊聊吧。"));
        assertTrue(notices.toString(), notices.contains("小明对你续时3小时，你们将作为虚拟恋人互相陪伴，快去跟Ta聊聊吧。"));
        assertTrue(messagesWith(me).toString(), messagesWith(me).contains("小明已经付款领走你1小时，快去和恋人聊聊吧。"));
    }

    @Test
    public void buyingIsRefusedWithTooLittleTimeOrALoverWhoHasThree() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        // A balance of 1 cannot pay for half an hour, so the shortage dialog shows and no order is
        // written.
        String me = account(ME, "小明", 0, 1).getObjectId();
        logInToMain(ME);
        ChatActivity chat = openChat(lover);
        buyHalfAnHour(chat);
        assertTrue(dialogText(), dialogText().contains("您的时光不够了"));
        clickInDialog("去充值");
        // 去充值 must open Wallet; the order count and the untouched balance show that nothing was
        // charged.
        assertEquals(Wallet.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, rows("MLOrder", "sponsor", me).size());
        assertEquals(1.0, user(me).getBalance(), 0.001);

        // Three other sweethearts fill the lover; tapping the lover button is then refused by
        // toast before any time dialog opens, which the empty dialogText checks.
        for (String other : new String[] {"other1", "other2", "other3"}) sweetheart(other, lover, null);
        tap(chat.getLoverButton);
        assertEquals("你的手慢咯，对方恋人已满，喜欢请等Ta", ShadowToast.getTextOfLatestToast());
        assertEquals("", dialogText());
    }

    @Test
    public void loverTakesTheOrderOnFirstReplyAndASecondTakerIsRefused() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        String lover2 = account(LOVER2, "小丽", 2, 0).getObjectId();
        String me = account(ME, "小明", 0, 10).getObjectId();
        // Two seeded sweethearts for the buyer; the one gained from the first reply below makes
        // three, and the second lover's reply is then refused.
        sweetheart(account("13800000031", "甲", 0, 0).getObjectId(), me, null);
        sweetheart(account("13800000032", "乙", 0, 0).getObjectId(), me, null);
        logInToMain(ME);
        // Two open orders with different lovers, both waiting for a first reply.
        buyHalfAnHour(openChat(lover));
        buyHalfAnHour(openChat(lover2));
        assertEquals(2, rows("MLOrder", "sponsor", me).size());

        logInToMain(LOVER);
        // Her first message is what takes the order: it writes a sweetheart row at status 1 that
        // points at the order through belongOrder, sets the order to status 1 and stamps its start
        // time.
        send(openChat(me), "你好");
        List<MLSweetheart> taken = rows("MLSweetheart", "sponsor", lover);
        assertEquals(1, taken.size());
        assertEquals(1, taken.get(0).getStatus());
        MLOrder order = TestSupport.<MLOrder>rows("MLOrder", "winner", lover).get(0);
        assertEquals(order.getObjectId(), taken.get(0).getBelongOrder().getObjectId());
        assertEquals(1, order.getStatus());
        assertTrue(order.getStartTime() != null);

        logInToMain(LOVER2);
        // The second lover's reply is refused by toast, so no sweetheart row is made for her and
        // her order stays at status 0.
        send(openChat(me), "在吗");
        assertEquals("ta已经有恋人了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("MLSweetheart", "sponsor", lover2).size());
        assertEquals(0, TestSupport.<MLOrder>rows("MLOrder", "winner", lover2).get(0).getStatus());
    }

    @Test
    public void freeTrialChatOncePerDay() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        String lover2 = account(LOVER2, "小丽", 2, 0).getObjectId();
        String me = account(ME, "小明", 0, 10).getObjectId();
        logInToMain(ME);
        // A first message to a lover with no order starts a free trial: an MLTestOrder at status
        // 0, a waiting notice in the chat and an SMS to the lover's phone.
        send(openChat(lover), "你好");
        List<MLTestOrder> trials = rows("MLTestOrder", "sponsor", me);
        assertEquals(1, trials.size());
        assertEquals(0, trials.get(0).getStatus());
        assertTrue(messagesWith(lover).contains("正在召唤小美，请等待一会哦"));
        assertEquals("小明想和你试聊，快上线看看吧", SmsGateway.getLastText(LOVER));

        logInToMain(LOVER);
        // Her reply starts the trial clock: status 1 and a start time.
        send(openChat(me), "你好呀");
        MLTestOrder trial = TestSupport.<MLTestOrder>rows("MLTestOrder", "sponsor", me).get(0);
        assertEquals(1, trial.getStatus());
        assertTrue(trial.getStartTime() != null);

        logInToMain(ME);
        ChatActivity chat = openChat(lover2);
        // A second trial on the same day, even with another lover, is refused by a dialog, and no
        // new MLTestOrder is written.
        send(chat, "在吗");
        assertTrue(dialogText(), dialogText().contains("每天1次的试聊机会已经用完，领走恋人才可以继续聊天哦"));
        assertEquals(1, rows("MLTestOrder", "sponsor", me).size());
    }

    @Test
    public void loverAddsTenMinutesOnce() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        String me = account(ME, "小明", 0, 10).getObjectId();
        MLTestOrder trial = new MLTestOrder();
        trial.setSponsor(pointer(me));
        trial.setWinner(pointer(lover));
        // A trial started 25 minutes ago, at status 3, written straight to the store so the lover
        // finds it when she opens the chat.
        trial.setStartTime(new Date(System.currentTimeMillis() - 25 * 60 * 1000L));
        trial.setStatus(3);
        save(trial);
        logInToMain(LOVER);
        ChatActivity chat = openChat(me);
        // On a trial, the lover's button gives the 10-minute bonus: the first tap stamps addTime
        // and posts notices, and the second only toasts.
        tap(chat.getLoverButton);
        assertTrue(TestSupport.<MLTestOrder>rows("MLTestOrder", "winner", lover).get(0).getAddTime() != null);
        assertTrue(messagesWith(me).contains("你给了小明爱心加时，聊天时间多了10分钟，抓紧时间留住Ta吧"));
        tap(chat.getLoverButton);
        assertEquals("您已使用过爱心加时的机会啦！", ShadowToast.getTextOfLatestToast());

        logInToMain(ME);
        // The buyer gets both a system notice and a chat line from the lover, each naming her.
        assertTrue(messagesWith("MLSYSTEM").contains("小美给了你爱心加时，聊天时间多了10分钟，看来Ta很喜欢你哦～"));
        assertTrue(messagesWith(lover).contains("小美给了你爱心加时，聊天时间多了10分钟，看来小美很喜欢你哦～"));
    }

    @Test
    public void anOrderRunsOutInTheChatScreenAndTheSweetheartEnds() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        String me = account(ME, "小明", 0, 10).getObjectId();
        // An order already taken; advancing the main looper 31 minutes below lets the open chat
        // screen's timer end it.
        MLOrder order = takenOrder(me, lover, 30, 30, 0);
        logInToMain(ME);
        openChat(lover);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // Ending sets the order to 2 and the sweetheart to 0, and SweetheartManager's count drops
        // to zero.
        assertEquals(2, TestSupport.<MLOrder>rows("MLOrder", "sponsor", me).get(0).getStatus());
        assertEquals(0, TestSupport.<MLSweetheart>rows("MLSweetheart", "sponsor", me).get(0).getStatus());
        assertEquals(0, SweetheartManager.getInstance().getSweetheartCount());
        // A frequency of 1 requires the closing message exactly once, not once per firing.
        assertEquals(1, Collections.frequency(messagesWith(lover), "短暂的陪伴结束了，对小美的印象如何呐？到个人页面，给Ta打个分吧。喜欢可以继续领走哦"));

        logInToMain(LOVER);
        // The lover side gets its own closing line, also exactly once, and the order is still
        // found through its winner.
        assertEquals(1, Collections.frequency(messagesWith(me), "短暂的陪伴结束了，等等看对方给你的评价哦"));
        assertEquals(order.getObjectId(), TestSupport.<MLOrder>rows("MLOrder", "winner", lover).get(0).getObjectId());
    }

    @Test
    public void aTrialRunsOutInTheTimerRegistry() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        String lover2 = account(LOVER2, "小丽", 2, 0).getObjectId();
        String me = account(ME, "小明", 0, 10).getObjectId();
        for (String winner : new String[] {lover, lover2}) {
            MLTestOrder trial = new MLTestOrder();
            trial.setSponsor(pointer(me));
            trial.setWinner(pointer(winner));
            // Started 19 and 21 minutes ago: at log-in the 21-minute trial is closed at once
            // (status 3), while the 19-minute one closes only within the 2 minutes idled below.
            trial.setStartTime(new Date(System.currentTimeMillis() - (winner.equals(lover) ? 19 : 21) * 60 * 1000L));
            trial.setStatus(1);
            save(trial);
            // her answer to the trial, held for the buyer until he logs in: a second timer for the same lover
            if (winner.equals(lover)) EMChatServer.deliver(lover, me, true, "com.ralvolia.TESTORDER_LOVER_REPLAY", Map.of("orderId", trial.getObjectId(), "nickname", "小美"));
        }
        // With two timers on 小美's trial, the frequency checks below still require each closing
        // message only once.
        logInToMain(ME);
        assertEquals(3, TestSupport.<MLTestOrder>rows("MLTestOrder", "winner", lover2).get(0).getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, Collections.frequency(messagesWith(lover), "短暂的陪伴结束了，喜欢的话就领走吧"));

        logInToMain(LOVER);
        assertEquals(1, Collections.frequency(messagesWith(me), "短暂的陪伴结束了，看来没有被领走哦，多多努力加油吧"));
    }

    @Test
    public void applyToBeSweetheartsThenAcceptInNewLover() throws Exception {
        String him = account(HIM, "阿强", 0, 0).getObjectId();
        String me = account(ME, "小明", 0, 0).getObjectId();
        logInToMain(ME);
        ChatActivity chat = openChat(him);
        // Applies twice with the same reason; the second try is turned away by toast and only one
        // MLSweetheartApply row exists.
        for (int attempt = 0; attempt < 2; attempt++) {
            tap(chat.findViewById(R.id.ivMore));
            clickInMenu("加为恋人");
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etReason)).setText("想认识你");
            clickInDialog("确定");
        }
        assertEquals("您已经申请过了，等待Ta的回应哦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("MLSweetheartApply", "applier", me).size());

        logInToMain(HIM);
        // The application reaches him as notification id 2014; its contentIntent is replayed to
        // open NewLover, the screen a tap on it would start.
        Notification notice = shadowOf((NotificationManager) MLApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2014);
        assertEquals("小明申请成为你的虚拟恋人", notice.tickerText.toString());
        NewLover review = (NewLover) start(shadowOf(notice.contentIntent).getSavedIntent());
        // Accepting writes a sweetheart row at status 1, deletes the application, relabels the
        // button 已同意 and adds the applier to RelationCache with no null entry.
        click(review.getWindow().getDecorView(), "我愿意");
        List<MLSweetheart> pair = rows("MLSweetheart", "winner", me);
        assertEquals(1, pair.size());
        assertEquals(1, pair.get(0).getStatus());
        assertEquals(0, rows("MLSweetheartApply", "applier", me).size());
        assertNotNull(find(review.getWindow().getDecorView(), "已同意"));
        assertTrue(RelationCache.isFriend(me));
        assertFalse(RelationCache.getFriendJsons().contains(null));

        // Two more sweethearts give him three; after that he can't apply to anyone, and no apply
        // row is written.
        sweetheart(account("13800000031", "甲", 0, 0).getObjectId(), him, null);
        sweetheart(account("13800000032", "乙", 0, 0).getObjectId(), him, null);
        String stranger = account("13800000033", "丙", 0, 0).getObjectId();
        logInToMain(HIM);
        tap(openChat(stranger).findViewById(R.id.ivMore));
        clickInMenu("加为恋人");
        assertEquals("专心珍惜现在的恋人吧", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("MLSweetheartApply", "applier", him).size());
    }

    @Test
    public void breakUpFromTheChat() throws Exception {
        String him = account(HIM, "阿强", 0, 0).getObjectId();
        String me = account(ME, "小明", 0, 0).getObjectId();
        // Mutual follows, so after the break-up the chat falls back to friend controls, which
        // ivFriendMore becoming visible shows.
        pointer(him).followInBackground(me, null);
        pointer(me).followInBackground(him, null);
        MLSweetheart pair = sweetheart(me, him, null);
        logInToMain(ME);
        ChatActivity chat = openChat(him);
        tap(chat.findViewById(R.id.ivLoverMore));
        clickInMenu("我要分手");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etReason)).setText("性格不合");
        // Breaking up keeps the same MLSweetheart row, setting status 0 and a brokeUpDate rather
        // than deleting it.
        clickInDialog("确定");
        assertEquals("你们分手了", ShadowToast.getTextOfLatestToast());
        MLSweetheart ended = TestSupport.<MLSweetheart>rows("MLSweetheart", "sponsor", me).get(0);
        assertEquals(pair.getObjectId(), ended.getObjectId());
        assertEquals(0, ended.getStatus());
        assertTrue(ended.getBrokeUpDate() != null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ivFriendMore).getVisibility());

        logInToMain(HIM);
        // The other side reads the reason in a system notice and no longer counts a sweetheart.
        assertTrue(messagesWith("MLSYSTEM").contains("小明跟你解除了恋人关系，原因：性格不合"));
        assertEquals(0, SweetheartManager.getInstance().getSweetheartCount());
    }

    /** Taps the rating button of the order's row in a rating list and gives it stars. */
    static void rate(ListView list, MLOrder order, int stars) {
        // Lets the list's adapter fill before its rows are read.
        idle();
        // Only on-screen rows have child views, so item positions are offset by
        // getFirstVisiblePosition; an order scrolled out of view ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            MLOrder shown = (MLOrder) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (!shown.getObjectId().equals(order.getObjectId())) continue;
            tap(list.getChildAt(i).findViewById(R.id.tvGoToComment));
            ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(stars);
            clickInDialog("确定");
            return;
        }
        throw new AssertionError("the list shows the order");
    }

    @Test
    public void rateFinishedOrders() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        String me = account(ME, "小明", 0, 10).getObjectId();
        // Finished orders costing 50 and 30; the lover's balance rises by cost × stars ÷ 5 时光,
        // counted in units of 10: 50 × 4 ÷ 5 = 40 gives 4.0, and 30 × 5 ÷ 5 = 30 brings it to 7.0.
        MLOrder four = finishedOrder(me, lover, 50, 2), five = finishedOrder(me, lover, 30, 2);
        MLOrder late = takenOrder(me, lover, 120, 120, 150); // ran out while the buyer was away: closed at his log-in
        logInToMain(ME);
        ListView list = (ListView) start(new Intent(MLApplication.getAppContext(), Appraise.class)).findViewById(R.id.content_view);
        rate(list, four, 4);
        assertEquals(4.0, user(lover).getBalance(), 0.001);
        // The timed-out order can't be rated, so the balance stays at 4.0 between the two accepted
        // ratings.
        rate(list, late, 5);
        assertEquals("该评价已超时", ShadowToast.getTextOfLatestToast());
        rate(list, five, 5);
        assertEquals(7.0, user(lover).getBalance(), 0.001);

        logInToMain(LOVER);
        assertTrue(messagesWith("MLSYSTEM").contains("小明给了你4星评价，获得了40时光存进你的钱包"));
        list = (ListView) start(new Intent(MLApplication.getAppContext(), MyEvaluation.class)).findViewById(R.id.content_view);
        idle();
        Map<String, Float> stars = new HashMap<>();
        // Collects the stars shown for each order; the lover's list holds all three orders, the
        // timed-out one included.
        for (int i = 0; i < list.getChildCount(); i++) {
            MLOrder shown = (MLOrder) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            stars.put(shown.getObjectId(), ((RatingBar) list.getChildAt(i).findViewById(R.id.rating_appraise)).getRating());
        }
        assertEquals(3, stars.size());
        assertEquals(4f, stars.get(four.getObjectId()), 0);
        assertEquals(5f, stars.get(five.getObjectId()), 0);
    }

    /**
     * Writes a sponsor–winner order whose period equals its cost, so one number sets both; status
     * 2 is the value an order gets when it runs out, as checked above.
     */
    private static MLOrder finishedOrder(String sponsor, String lover, int cost, int status) {
        MLOrder order = new MLOrder();
        order.setSponsor(pointer(sponsor));
        order.setWinner(pointer(lover));
        order.setPeriod(cost);
        order.setCost(cost);
        order.setStatus(status);
        return save(order);
    }

    @Test
    public void complainAboutALoverWithAScreenshot() throws Exception {
        String lover = account(LOVER, "小美", 1, 0).getObjectId();
        String me = account(ME, "小明", 0, 10).getObjectId();
        logInToMain(ME);
        ChatActivity chat = openChat(lover);
        // The complaint button opens Complain; a picture picked from the album goes with the text.
        tap(chat.findViewById(R.id.btnComplain));
        Complain complain = follow(Complain.class);
        type(complain, R.id.edtFeedback, "态度很差");
        tap(complain.findViewById(R.id.imgAdd));
        clickInDialog("从相册选择");
        pickFromAlbum(complain, "shot.jpg");
        // Sending writes one MLReportRecord with the remark, the reportee and an img file with a
        // URL, raises the lover's complaintCount to 1, sends a system receipt and finishes the
        // screen.
        tap(complain.findViewById(R.id.llRightContainer));
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        List<MLReportRecord> reports = rows("MLReportRecord", "reporter", me);
        assertEquals(1, reports.size());
        assertEquals("态度很差", reports.get(0).getRemark());
        assertEquals(lover, reports.get(0).getReportee().getObjectId());
        assertTrue(reports.get(0).getAVFile("img").getUrl() != null);
        assertEquals(1, user(lover).getInt("complaintCount"));
        assertTrue(messagesWith("MLSYSTEM").contains("您的投诉已收到，我们会尽快核实处理。"));
        assertTrue(complain.isFinishing());
    }
}
