package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SaveCallback;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralvolia.model.MLConsumeRecord;
import com.ralvolia.model.MLGift;
import com.ralvolia.model.MLGiftRecord;
import com.ralvolia.model.MLIncomeRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLWithdraw;
import com.ralvolia.service.LoginService;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.GiftRecord;
import com.ralvolia.ui.GiftStore;
import com.ralvolia.ui.Identification;
import com.ralvolia.ui.IncomeRecord;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MyWallet;
import com.ralvolia.ui.Privilege;
import com.ralvolia.ui.RechargeRecord;
import com.ralvolia.ui.Topic;
import com.ralvolia.ui.Wallet;
import com.ralvolia.ui.WithdrawRecord;
import com.ralvolia.ui.fragments.ExploreFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 18: gifts, wallets and money records. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        closeMain();
    }

    private static ActivityController<Main> mainController;

    /** Ends the test as the process ends: Main's open tab, the logged-in flag and the cached topics are statics. */
    static void closeMain() {
        if (mainController != null) mainController.pause().stop().destroy();
        mainController = null;
        OPENED.clear();
        MLApplication.appInForeground = false;
        ExploreFragment.setTopics(new ArrayList<>());
        Topic.articles = new ArrayList<>();
    }

    static <T extends AVObject> T save(T object) {
        object.saveInBackground((SaveCallback) null);
        TestSupport.idle();
        return object;
    }

    static MLUser user(String id) throws Exception {
        return new AVQuery<MLUser>("_User").whereEqualTo("objectId", id).find().get(0);
    }

    static MLGift gift(String name, double price, int priority) {
        MLGift gift = new MLGift();
        gift.setName(name);
        gift.setInfo(name + "的心意");
        gift.setPrice(price);
        gift.setPriority(priority);
        return save(gift);
    }

    /** Logs in through the log-in screen as a user does and opens the Main it starts (its own start-ups drained). */
    static Main logInToMain(String phone, String nickname, int type, double balance) throws Exception {
        TestSupport.signUpAndLogIn(phone, "secret1", nickname, type, balance);
        MLUser.logOut();
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        new LoginService(screen).loginWithPhone(phone, "secret1");
        TestSupport.idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        mainController = Robolectric.buildActivity(Main.class, next).setup();
        Main main = mainController.get();
        TestSupport.idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** Clicks the view and returns the screen it starts. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static final Map<Activity, ActivityController<?>> OPENED = new HashMap<>();

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.put(controller.get(), controller);
        TestSupport.idle();
        return controller.get();
    }

    /** The user comes back to this screen from the one it opened. */
    static void returnTo(Activity activity) {
        OPENED.get(activity).pause().stop().restart().start().resume();
        TestSupport.idle();
    }

    /** Opens the me tab and clicks one of its rows. */
    static Intent selfRow(Main main, int row) {
        click(main, R.id.btnSelf);
        return click(main, row);
    }

    /** Clicks the view showing exactly this text under root (a screen's or a dialog's). */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the item with this text in the dialog shown last. */
    static void clickInDialog(String text) {
        assertTrue(text, clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        TestSupport.idle();
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.content_view);
    }

    @Test
    public void sendGiftFromChat() throws Exception {
        MLUser receiver = TestSupport.signUpAndLogIn("13800000011", "secret1", "小红", 1, 0);
        MLUser sender = TestSupport.signUpAndLogIn("13800000012", "secret2", "小明", 0, 10);
        EMChatManager.getInstance().login(sender.getObjectId(), "pw", new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        gift("玫瑰", 30, 2);
        gift("戒指", 50, 1);
        Intent intent = new Intent().putExtra("nickName", "小红").putExtra("toUserId", receiver.getObjectId());
        GiftStore store = Robolectric.buildActivity(GiftStore.class, intent).setup().get();
        TestSupport.idle();
        ListView list = store.findViewById(R.id.content_view);
        assertEquals("戒指", ((MLGift) list.getAdapter().getItem(0)).getName());
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
        TestSupport.idle();
        assertEquals("礼物赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5.0, user(sender.getObjectId()).getBalance(), 0.001);
        assertEquals(3.5, user(receiver.getObjectId()).getBalance(), 0.001);
        MLGiftRecord record = new AVQuery<MLGiftRecord>("MLGiftRecord").find().get(0);
        assertEquals(receiver.getObjectId(), record.getReceiver().getObjectId());
        assertEquals("戒指", record.getGift().getName());
        EMMessage sent = EMChatManager.getInstance().getConversation(receiver.getObjectId()).getLastMessage();
        assertEquals(3, sent.getIntAttribute("giftType", -1));
    }

    @Test
    public void giftsIReceived() throws Exception {
        MLUser giver = TestSupport.signUpAndLogIn("13800000013", "secret3", "小明", 0, 10);
        MLGift gift = gift("玫瑰", 30, 1);
        Main main = logInToMain("13800000014", "小红", 1, 0);
        MLGiftRecord record = new MLGiftRecord();
        record.setUser(giver);
        record.setReceiver(UserHelper.getCurrentUser());
        record.setGift(gift);
        save(record);
        GiftRecord screen = open(selfRow(main, R.id.relGift), GiftRecord.class);
        assertEquals(1, list(screen).getAdapter().getCount());
        assertEquals("玫瑰", ((MLGiftRecord) list(screen).getAdapter().getItem(0)).getGift().getName());
    }

    @Test
    public void walletShowsBalanceAndRechargeStaysUnpaid() throws Exception {
        Main main = logInToMain("13800000015", "小明", 0, 2.5);
        Wallet wallet = open(selfRow(main, R.id.relWallet), Wallet.class);
        TextView balance = wallet.findViewById(R.id.tvBalance);
        assertEquals("余额：25时光", balance.getText().toString());
        wallet.findViewById(R.id.tvRecharge50).performClick();
        TestSupport.idle();
        assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
        assertEquals(2.5, user(UserHelper.getCurrentUserId()).getBalance(), 0.001);
        assertEquals("余额：25时光", balance.getText().toString());
    }

    @Test
    public void incomeWithdrawAndRechargeRecords() throws Exception {
        Main main = logInToMain("13800000016", "小红", 1, 0);
        MLUser me = UserHelper.getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", me.getObjectId());
        params.put("price", 3.5);
        params.put("type", 8);
        AVCloud.callFunctionInBackground("modifyBalance", params, null);
        MLWithdraw withdraw = new MLWithdraw();
        withdraw.setUser(me);
        withdraw.setSum(100);
        withdraw.setStatus(0);
        save(withdraw);
        MLConsumeRecord recharge = new MLConsumeRecord();
        recharge.setUser(me);
        recharge.setMoney(50);
        save(recharge);
        MyWallet wallet = open(selfRow(main, R.id.relWallet), MyWallet.class);
        IncomeRecord income = open(click(wallet, R.id.llRightContainer), IncomeRecord.class);
        assertEquals("收到礼物", ((MLIncomeRecord) list(income).getAdapter().getItem(0)).getContent());
        RechargeRecord recharges = open(click(income, R.id.llRightContainer), RechargeRecord.class);
        assertEquals(50, ((MLConsumeRecord) list(recharges).getAdapter().getItem(0)).getMoney());
        WithdrawRecord withdraws = open(click(wallet, R.id.tvWithdraw), WithdrawRecord.class);
        assertEquals(100, ((MLWithdraw) list(withdraws).getAdapter().getItem(0)).getSum());
    }

    /** The row's handler opens Privilege; the me tab keeps the row hidden for every user type. */
    @Test
    public void privilegeRowOpensPrivilege() throws Exception {
        Main main = logInToMain("13800000017", "小明", 0, 0);
        Intent opened = selfRow(main, R.id.relPrivilege);
        assertEquals(View.GONE, main.findViewById(R.id.relPrivilege).getVisibility());
        Privilege privilege = open(opened, Privilege.class);
        open(click(privilege, R.id.tvHowToBe), Identification.class);
    }
}
