/*
 * Robolectric tests that drive the gift store, the received-gift list, the wallet and the
 * money-record screens against the state kept by TestSupport, checking balances, saved rows, chat
 * messages and toasts. Each test signs users up through the helpers, saves model rows directly,
 * starts a screen from an intent and then clicks or pulls its views. idle() follows clicks so
 * queued background work finishes before the asserts run. reset() before each test and
 * closeScreens() after it keep rows and open activities from carrying over between tests.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralvolia.model.MLConsumeRecord;
import com.ralvolia.model.MLGift;
import com.ralvolia.model.MLGiftRecord;
import com.ralvolia.model.MLIncomeRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLWithdraw;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.GiftRecord;
import com.ralvolia.ui.GiftStore;
import com.ralvolia.ui.Identification;
import com.ralvolia.ui.IncomeRecord;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MyWallet;
import com.ralvolia.ui.Privilege;
import com.ralvolia.ui.RechargeRecord;
import com.ralvolia.ui.Wallet;
import com.ralvolia.ui.WithdrawRecord;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gifts, wallets and money records. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    @Before
    public void setUp() {
        // Runs before every test; several tests sign up the same phone numbers, so each relies on
        // starting from the state reset() leaves.
        reset();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * Saves a gift whose info text is built from its name; priority sets list order, since the
     * ring with priority 1 is expected first in the store, ahead of the rose with priority 2.
     */
    static MLGift gift(String name, double price, int priority) {
        MLGift gift = new MLGift();
        gift.setName(name);
        gift.setInfo(name + "的心意");
        gift.setPrice(price);
        gift.setPriority(priority);
        return save(gift);
    }

    @Test
    public void sendGiftFromChat() throws Exception {
        MLUser receiver = signUpAndLogIn("13800000011", "secret1", "小红", 1, 0);
        MLUser sender = signUpAndLogIn("13800000012", "secret2", "小明", 0, 10);
        chatLogIn(sender.getObjectId());
        gift("玫瑰", 30, 2);
        gift("戒指", 90, 1);
        // The extras name the receiver the way a chat screen would pass them, so toUserId decides
        // who gets the gift.
        GiftStore store = start(GiftStore.class, new Intent().putExtra("nickName", "小红").putExtra("toUserId", receiver.getObjectId()));
        ListView list = list(store);
        assertEquals("戒指", ((MLGift) list.getAdapter().getItem(0)).getName());
        list.performItemClick(null, 0, 0);
        // Confirming the dialog's positive button sends the gift; idle() lets the balance changes
        // and the chat message complete.
        latestDialog().findViewById(R.id.btn_pos).performClick();
        idle();
        assertEquals("礼物赠送成功", ShadowToast.getTextOfLatestToast());
        // The sender starts at 10 and the ring costs 90, so 10 - 90/10 leaves 1.0; the receiver is
        // credited 6.3, shown to them as 63, which is 70% of the 90 price.
        assertEquals(1.0, user(sender.getObjectId()).getBalance(), 0.001);
        assertEquals(6.3, user(receiver.getObjectId()).getBalance(), 0.001);
        MLGiftRecord record = TestSupport.<MLGiftRecord>all("MLGiftRecord").get(0);
        assertEquals(receiver.getObjectId(), record.getReceiver().getObjectId());
        assertEquals("戒指", record.getGift().getName());
        EMMessage sent = EMChatManager.getInstance().getConversation(receiver.getObjectId()).getLastMessage();
        // The last message in the conversation with the receiver must carry giftType 3.
        assertEquals(3, sent.getIntAttribute("giftType", -1));
        // The receiver is logged into chat before their system messages are read.
        chatLogIn(receiver.getObjectId());
        assertTrue(messagesWith("MLSYSTEM").toString(), messagesWith("MLSYSTEM").contains("小明送你礼物“戒指”，已兑换成63时光存进你的钱包"));
    }

    @Test
    public void giftsIReceivedPagedOnPull() throws Exception {
        MLUser giver = signUpAndLogIn("13800000013", "secret3", "小明", 0, 10);
        MLGift gift = gift("玫瑰", 30, 1);
        Main main = signUpToMain("13800000014", "小红", 1, 0);
        // The loop runs PAGE_SIZE + 1 times because of <=, so exactly one record is left over for
        // the second page.
        for (int i = 0; i <= GiftRecord.PAGE_SIZE; i++) {
            MLGiftRecord record = new MLGiftRecord();
            record.setUser(giver);
            record.setReceiver(UserHelper.getCurrentUser());
            record.setGift(gift);
            save(record);
        }
        ListView list = list(start(GiftRecord.class, meTab(main, R.id.relGift)));
        assertEquals(GiftRecord.PAGE_SIZE, list.getAdapter().getCount());
        assertEquals("玫瑰", ((MLGiftRecord) list.getAdapter().getItem(0)).getGift().getName());
        // Pulling up loads the next page, which holds only the single leftover record.
        pullUp(list);
        assertEquals(GiftRecord.PAGE_SIZE + 1, list.getAdapter().getCount());
    }

    @Test
    public void giftRecordWithoutItsGiftStillShowsItsGiver() throws Exception {
        MLUser giver = signUpAndLogIn("13800000017", "secret7", "小明", 0, 10);
        Main main = signUpToMain("13800000018", "小红", 1, 0);
        MLGiftRecord record = new MLGiftRecord(); // its gift row is gone
        record.setUser(giver);
        record.setReceiver(UserHelper.getCurrentUser());
        // Saved with no gift at all, so the row's view must be built from the giver alone without
        // failing.
        save(record);
        ListView list = list(start(GiftRecord.class, meTab(main, R.id.relGift)));
        assertEquals("小明", text(list.getAdapter().getView(0, null, list), R.id.tvuserName));
    }

    @Test
    public void walletShowsBalanceAndRechargeStaysUnpaid() throws Exception {
        Main main = signUpToMain("13800000015", "小明", 0, 2.5);
        Wallet wallet = start(Wallet.class, meTab(main, R.id.relWallet));
        TextView balance = wallet.findViewById(R.id.tvBalance);
        // A stored balance of 2.5 is shown as 25, the same tenfold scale as the 6.3 shown as 63
        // when a gift is sent.
        assertEquals("余额：25时光", balance.getText().toString());
        // The withdraw link is hidden on this screen for this user.
        assertEquals(View.GONE, wallet.findViewById(R.id.tvWithdraw).getVisibility());
        click(wallet, R.id.tvRecharge50);
        // The 50 recharge never completes payment here, so the stored balance must stay 2.5 and
        // the label must still read 25.
        assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
        assertEquals(2.5, user(UserHelper.getCurrentUserId()).getBalance(), 0.001);
        assertEquals("余额：25时光", balance.getText().toString());
        // The right header container must yield an intent that starts IncomeRecord.
        start(IncomeRecord.class, click(wallet, R.id.llRightContainer));
    }

    @Test
    public void incomeWithdrawAndRechargeRecords() throws Exception {
        Main main = signUpToMain("13800000016", "小红", 1, 0);
        MLUser me = UserHelper.getCurrentUser();
        // The cloud call with type 8 is expected to add the income record whose content is 收到礼物.
        AVCloud.callFunctionInBackground("modifyBalance", Map.of("userId", me.getObjectId(), "price", 3.5, "type", 8), null);
        MLWithdraw withdraw = new MLWithdraw();
        withdraw.setUser(me);
        withdraw.setSum(100);
        withdraw.setStatus(0);
        save(withdraw);
        MLConsumeRecord recharge = new MLConsumeRecord();
        recharge.setUser(me);
        recharge.setMoney(50);
        save(recharge);
        MyWallet wallet = start(MyWallet.class, meTab(main, R.id.relWallet));
        // The screens chain through their header containers, wallet to income and income to
        // recharge, while the wallet's withdraw link opens the withdraw list.
        IncomeRecord income = start(IncomeRecord.class, click(wallet, R.id.llRightContainer));
        assertEquals("收到礼物", ((MLIncomeRecord) list(income).getAdapter().getItem(0)).getContent());
        RechargeRecord recharges = start(RechargeRecord.class, click(income, R.id.llRightContainer));
        assertEquals(50, ((MLConsumeRecord) list(recharges).getAdapter().getItem(0)).getMoney());
        WithdrawRecord withdraws = start(WithdrawRecord.class, click(wallet, R.id.tvWithdraw));
        assertEquals(100, ((MLWithdraw) list(withdraws).getAdapter().getItem(0)).getSum());
    }

    /** The income records close their loading dialog once the query is answered. */
    @Test
    public void incomeRecordsCloseTheirLoadingDialog() throws Exception {
        Main main = signUpToMain("13800000018", "小红", 1, 0);
        MyWallet wallet = start(MyWallet.class, meTab(main, R.id.relWallet));
        // No records are saved first, so the query answers with nothing to list.
        start(IncomeRecord.class, click(wallet, R.id.llRightContainer));
        assertEquals("", dialogText());
    }

    /** The row's handler opens Privilege; the me tab keeps the row hidden for every user type. */
    @Test
    public void privilegeRowOpensPrivilege() throws Exception {
        Main main = signUpToMain("13800000017", "小明", 0, 0);
        Intent opened = meTab(main, R.id.relPrivilege);
        // The row stays GONE even though its click handler still yields an intent.
        assertEquals(View.GONE, main.findViewById(R.id.relPrivilege).getVisibility());
        // Inside Privilege, the how-to link must lead to Identification.
        start(Identification.class, click(start(Privilege.class, opened), R.id.tvHowToBe));
    }
}
