/*
 * Main screen of the app. It hosts five tab fragments under a shared header, a gender/type filter
 * panel and a paid call-request panel, and it connects the chat SDK's message, ack and command
 * broadcasts to what the app does in response. onCreate runs a fixed sequence: build the fragments
 * and bind the views, seed the filters from the user's gender, start background cloud calls,
 * register receivers and listeners, and only then mark the chat app as initialised. Command
 * messages are decoded in cmdReceiver and routed through the contact manager to the inner
 * ContactListener, which updates caches, badges and any open ChatActivity. Unread counters live in
 * per-user preference files, and many views and filter values are static so other classes reach
 * them through Main.
 */
package com.ralvolia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.easemob.util.NetUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.OrderTimerRegistry;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.SweetheartManager;
import com.ralvolia.StateCache;
import com.ralvolia.config.AppSettings;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chat.ui.activity.ChatAllHistoryFragment;
import com.ralvolia.chat.ui.activity.RandomCallActivity;
import com.ralvolia.chatlib.controller.ChatController;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.chatui.adapter.ChatAdapter;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.model.MLException;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UpdateChecker;
import com.ralvolia.service.UserHelper;
import com.ralvolia.service.shareService;
import com.ralvolia.ui.fragments.ExploreFragment;
import com.ralvolia.ui.fragments.HomeFragment;
import com.ralvolia.ui.fragments.NewOnlineFragment;
import com.ralvolia.ui.fragments.RecommendFragment;
import com.ralvolia.ui.fragments.SelfFragment;
import com.ralvolia.ui.fragments.SweetHeartFragment;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.SweetCardTapView;
import com.ralvolia.ui.uilib.SweetCardView;
import com.ralvolia.ui.uilib.coutdownView;
import com.ralvolia.util.PrefsHelper;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the filter and panel views, the touch listener for
 * the home tab button, and the location listener.
 */
public class Main extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, TencentLocationListener {
    protected static final String TAG = "MainActivity";
    public static final String ACTION_CHAT_RECEIVE_MESSAGE = "action_chat_receive_message";
    public static final String ACTION_CHOOSE_CHANGE = "action_choose_change";
    public static final String ACTION_COMMENT_COMMIT = "action_comment_commit";
    public static final String ACTION_LIKE_PEOPLE = "action_like_people";
    public static final String ACTION_NEW_INVITED = "action_new_invited";
    public static final String ACTION_LIKE_PEOPLE_REFRESH = "action_like_people_refresh";
    public static final String ACTION_LIKE_RECOMMEND = "action_like_recommend";
    public static final String ACTION_LIKE_RECOMMEND_REFRESH = "action_like_recommend_refresh";
    public static final String ACTION_LIKE_TAB = "action_like_tab";
    public static final String ACTION_VOICE = "action_voice";
    public static final String ACTION_ADDFRIEND_SUCCESS = "action_addfriend_success";
    public static final String MESSAGE_ACCEPT = "message_accept";
    public static final String MESSAGE_VOICE = "message_voice";
    public static final String MESSAGE_SHAKE = "message_shake";
    public static final String MESSAGE_BORDER = "message_border";
    /**
     * Set once the conflict dialog is shown. onSaveInstanceState saves it, so a recreated activity
     * goes straight to TempMain instead of rebuilding.
     */
    public boolean isConflict = false;
    /**
     * Plays the same role as isConflict, but for the account-removed dialog; it is read through
     * isAccountRemoved.
     */
    private boolean accountRemoved = false;

    /**
     * Returns the instance last assigned in onCreate, or null before the first onCreate has run.
     */
    public static Main getInstance() {
        return instance;
    }

    private static Main instance;

    public boolean isAccountRemoved() {
        return accountRemoved;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so that callbacks and static helpers going through getInstance see this
        // activity during the rest of setup.
        instance = this;
        setContentView(R.layout.activity_main);
        // A saved bundle with either flag set means the earlier instance was already logged off.
        // The activity then finishes and hands over to TempMain instead of rebuilding tabs and
        // receivers.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean(
                "account_removed", false)) {
            // Drops any chat callback registered by showConflictDialog before leaving.
            MLApplication.getInstance().setChatCallback(null);
            finish();
            startActivity(new Intent(Main.this, TempMain.class));
            return;
        } else if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(Main.this, TempMain.class));
            return;
        }
        MLApplication.getInstance().appInForeground = true;
        // Order matters here. initFragments binds every view field that updateSexTabs,
        // updateLoveCallUi and the receivers below use, so it must run before them.
        initFragments();
        updateSexTabs();
        sendSysMsgIfNeeded();
        checkTestOrder();
        createSubAvatar();
        initPushAndUpdate();
        setupChatListeners();
        registerAddFriendReceiver();
        updateNotificationSettings();
        updateLoveCallUi();//更新情感热线状态
        OrderTimerRegistry.restoreTimers();
        reportOverTimeUsage();
    }

    /**
     * Reports a jump in the user's balance between calls. The first call, seen as a cached count
     * of 0, only stores the balance truncated to int. Later calls take the difference from the
     * stored value, store the new balance, and save an MLException record when the difference is
     * above 30. Example: stored 100 and balance 135.7 give (int) 35.7 = 35, so a record with sum
     * 35 is saved and 135 is stored.
     */
    private void reportOverTimeUsage(){
        // Nothing is recorded while the app is in the background or no one is logged in, so the
        // stored baseline stays as it was.
        if (!MLApplication.getInstance().isForeground() || UserHelper.getCurrentUser() == null) {
            return;
        }
        // A stored value of zero also means "not yet seeded", so a balance that truncates to 0 is
        // seeded again on each call.
        if(StateCache.getInstance().getExceptionCount()==0){
            StateCache.getInstance().setExceptionCount((int) UserHelper.getCurrentUser().getBalance());
        }
        else{
            if (!MLApplication.getInstance().isForeground())
                return;
            int number = (int) (UserHelper.getCurrentUser().getBalance() - StateCache.getInstance().getExceptionCount());
            StateCache.getInstance().setExceptionCount((int) UserHelper.getCurrentUser().getBalance());
            // Only increases strictly above 30 are reported. A drop gives a negative number, which
            // is only stored.
            if (number > 30) {
                MLException up = new MLException();
                MLUser user = new MLUser();
                user.setObjectId(UserHelper.getCurrentUserId());
                up.setUser(user);
                up.setSum(number);
                up.saveInBackground();
            }
        }
    }

    /**
     * Resets the call-request panel to its idle state. The pending flag is set first, so onResume
     * redraws the panel even when no user was available here. A balance of at least 2.0 enables
     * the OK button and wires it to onClick; anything lower shows an insufficient-balance label
     * and makes the button unclickable. Example: 1.99 takes the disabled branch and 2.0 the
     * enabled one.
     */
    private void updateLoveCallUi() {

        loveCallPending = true;
        if (UserHelper.getCurrentUser() == null)
            return;
        if (UserHelper.getCurrentUser().getBalance() >= 2.0) {
            btnOk.setText("确定");
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setTextColor(getResources().getColor(R.color.white));
            linOk.setBackgroundResource(R.drawable.shape_btn_login);
            linOk.setClickable(true);
            imgCall.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
            linOk.setOnClickListener(this);
        } else {
            // A listener attached by an earlier enabled pass stays on the view;
            // setClickable(false) is what blocks taps in this state.
            btnOk.setText("余额不足");
            btnOk.setTextColor(getResources().getColor(R.color.main_text_color_pink));
            linOk.setBackgroundResource(R.drawable.shape_btn_sure_grey);
            linOk.setClickable(false);
            imgCall.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
        }
        // Both branches set the close button and the tips text.
        tvCloseImage.setOnClickListener(this);
        tvTips.setText(getResources().getString(R.string.loveCall_tips));
    }

    /**
     * Asks a cloud function whether the current user has a test order and stores the answer in the
     * static StateCache.isReady. Only the exact string "true" sets it and any other reply clears
     * it. A failed call leaves the flag unchanged and shows a network toast.
     */
    private void checkTestOrder() {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("userId", UserHelper.getCurrentUserId());
        AVCloud.callFunctionInBackground("isHasTestOrder", parms,
                new FunctionCallback<String>() {
                    @Override
                    public void done(String object, AVException e) {

                        if (e == null) {
                            if (object.equals("true"))
                                StateCache.isReady = true;
                            else
                                StateCache.isReady = false;
                        } else {
                            UiUtils.showToast(Main.this, "请检查网络");
                        }
                    }
                });
    }

    /**
     * Calls the modifyBalance cloud function, passing the same id as both the user and the related
     * user. On failure, timeouts and connection errors show a network toast. Any other error
     * message is parsed as JSON: code 201 shows an insufficient-balance toast, 202 a network
     * toast, and other codes nothing. Success is silent.
     */
    public void modifyBalance(String userId, double price, int type) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("aboutUserId", userId);
        param.put("price", price);
        param.put("type", 7);
        AVCloud.callFunctionInBackground("modifyBalance", param,
                new FunctionCallback<Object>() {
                    @Override
                    public void done(Object object, AVException e) {
                        if (e != null) {
                            if (e.getCode() == AVException.TIMEOUT || e.getCode() == AVException.CONNECTION_FAILED) {
                                UiUtils.showToast(Main.this, "请检查网络");
                            } else {
                                try {
                                    // The server's error body arrives as the exception message. A
                                    // message that is not JSON lands in the catch and is only
                                    // printed.
                                    JSONObject json = new JSONObject(e.getMessage());
                                    if (json.getInt("code") == 201) {
                                        UiUtils.showToast(Main.this, "余额不足");
                                    } else if (json.getInt("code") == 202) {
                                        UiUtils.showToast(Main.this, "请检查网络");
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server to create a secondary avatar when the user has none, meaning the value is
     * null or empty. On success, the current user's JSON is written to RelationCache under the
     * user's id.
     */
    private void createSubAvatar() {
        if (UserHelper.getCurrentUser() == null) return;
        String avatarUrl = UserHelper.getCurrentUser().getSubAvatar();
        if (avatarUrl == null || avatarUrl.equals("")) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("userId", UserHelper.getCurrentUserId());
            AVCloud.callFunctionInBackground("creatSubAvatar", param,
                    new FunctionCallback<Object>() {
                        @Override public void done(Object result, AVException e) {
                            if (e == null) {
                                RelationCache.getCache().put(UserHelper.getCurrentUserId(),
                                        UserHelper.getCurrentUser().toJSONObject());
                            }
                        }
                    });
        }
    }

    /**
     * Listens for MESSAGE_BORDER broadcasts so notification options are applied again while this
     * activity is alive. onDestroy unregisters the receiver.
     */
    @Override protected void onStart() {
        super.onStart();
        IntentFilter borderFilter = new IntentFilter();
        borderFilter.addAction(MESSAGE_BORDER);
        registerReceiver(borderReceiver, borderFilter);
    }

    /**
     * Runs updateNotificationSettings again for the border action. The filter admits only that
     * action, so the equals check is a guard.
     */
    private BroadcastReceiver borderReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(MESSAGE_BORDER))
                updateNotificationSettings();
        }
    };

    /**
     * Applies the user's notification preference to both the chat SDK options and the app
     * notifier, always as a pair. MESSAGE_BORDER mode switches notifications fully on or off
     * depending on isInQuietHours. MESSAGE_ACCEPT mode switches them on and sets sound and
     * vibration from their own flags. Otherwise notifications are off. The border check wins when
     * both flags are set.
     */
    private void updateNotificationSettings() {
        // The options are fetched fresh on each call and written back after each individual
        // change.
        chatOptions = EMChatManager.getInstance().getChatOptions();
        if (StateCache.isMessageBorder(MESSAGE_BORDER)) {
            // Inside quiet hours, background notifications are switched off as well as the main
            // switch.
            if (isInQuietHours()) {
                chatOptions.setNotificationEnable(false);
                chatOptions.setShowNotificationInBackgroud(false);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                ChatController.getInstance().getNotifier().setNotificationEnabled(false);
            } else {
                chatOptions.setNotificationEnable(true);
                chatOptions.setShowNotificationInBackgroud(true);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                ChatController.getInstance().getNotifier().setNotificationEnabled(true);
            }
        } else if (StateCache.isMessageBorder(MESSAGE_ACCEPT)) {
            chatOptions.setNotificationEnable(true);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            ChatController.getInstance().getNotifier().setNotificationEnabled(true);

            if (StateCache.isMessageBorder(MESSAGE_VOICE)) {
                chatOptions.setNoticeBySound(true);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                ChatController.getInstance().getNotifier().setSoundEnabled(true);
            } else {
                chatOptions.setNoticeBySound(false);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                ChatController.getInstance().getNotifier().setSoundEnabled(false);
            }
            if (StateCache.isMessageBorder(MESSAGE_SHAKE)) {
                chatOptions.setNoticedByVibrate(true);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                ChatController.getInstance().getNotifier().setVibrateEnabled(true);
            } else {
                chatOptions.setNoticedByVibrate(false);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                ChatController.getInstance().getNotifier().setVibrateEnabled(false);
            }
        } else {
            chatOptions.setNotificationEnable(false);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            ChatController.getInstance().getNotifier().setNotificationEnabled(false);
        }
    }

    /**
     * Sends a one-time system message to the current user when AppSettings marks one as pending.
     * The flag is cleared only after a successful call, so a failed call is retried on the next
     * onCreate.
     */
    private void sendSysMsgIfNeeded() {
        if (AppSettings.getInstance(this).isSysMsgPending()) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("touserId", UserHelper.getCurrentUserId());
            param.put("type", 1);
            AVCloud.callFunctionInBackground("sendSysMsg", param,
                    new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, AVException e) {
                            if (e == null)
                                AppSettings.getInstance(Main.this).setSysMsgPending(false);
                        }
                    });
        }
    }

    /**
     * Refreshes the conversation list when another screen broadcasts ACTION_ADDFRIEND_SUCCESS. The
     * receiver is kept in a field so onDestroy can unregister it.
     */
    private void registerAddFriendReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(ACTION_ADDFRIEND_SUCCESS)) chatAllHistoryFragment.refresh();
            }
        };
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(ACTION_ADDFRIEND_SUCCESS);
        registerReceiver(updateReceiver, updateFilter);
    }

    /**
     * Shows a conflict or account-removed dialog when the launching intent asks for one; the shown
     * flags stop a second dialog for the same event. It then registers the three chat broadcast
     * receivers at priority 3, plus the contact and connection listeners. setAppInited is called
     * only after all of them are in place.
     */
    private void setupChatListeners() {
        if (getIntent().getBooleanExtra("conflict", false) && !conflictShown) showConflictDialog();
        else if (getIntent().getBooleanExtra("account_removed", false) && !accountRemovedShown) showAccountRemovedDialog();

        chatAdapter = new ChatAdapter(this);
        newMessageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 3 lets these receivers see the ordered broadcasts before lower-priority
        // receivers, which they can then cut off with abortBroadcast.
        intentFilter.setPriority(3);
        registerReceiver(newMessageReceiver, intentFilter);

        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(3);
        registerReceiver(ackReceiver, ackMessageIntentFilter);

        IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        cmdMessageIntentFilter.setPriority(3);
        registerReceiver(cmdReceiver, cmdMessageIntentFilter);

        // The dispatch calls made in cmdReceiver reach the app through this listener.
        MolianContactManager.getInstance().setContactListener(new ContactListener());
        connectionListener = new ConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        EMChat.getInstance().setAppInited();
    }

    /**
     * On every return to the screen, refreshes the message and order badges. Sweetheart cards are
     * refreshed only when there is at least one sweetheart.
     */
    @Override protected void onResume() {
        super.onResume();
        if (!isConflict || !accountRemoved) {
            refreshMessageBadge();
            refreshOrderBadge();
            EMChatManager.getInstance().activityResumed();
            if (sweetHeartFragment != null) {
                if (SweetheartManager.getInstance().getSweetheartCount() > 0) refreshSweetCards();
            }
        }
        if (loveCallPending) {//还有情感热线
            updateLoveCallUi();
            countdownView.refresh();
        }
        // Runs on every resume, so the binding screen keeps reopening until the user has a notify
        // number.
        checkPhoneBinding();
    }

    /**
     * Keeps the notify number in step with the login number, and assumes a logged-in user. When a
     * mobile number is present, it is written to notifyPhoneNum through a new MLUser that carries
     * only the object id. The local user is then refreshed in the background to pick up the
     * change. When neither number is present, the user is prompted and sent to the binding screen.
     */
    private void checkPhoneBinding() {
        if (UserHelper.getCurrentUser().getMobilePhoneNumber() != null && !StringUtils.isBlank(UserHelper.getCurrentUser().getMobilePhoneNumber())) {
            String mobile = UserHelper.getCurrentUser().getMobilePhoneNumber();
            MLUser user = new MLUser();
            user.setObjectId(UserHelper.getCurrentUserId());
            user.setNotifyPhoneNum(mobile);
            user.saveInBackground(null);
            UserHelper.getCurrentUser().refreshInBackground(null);
        } else if (UserHelper.getCurrentUser().getNotifyPhoneNum() == null || StringUtils.isBlank(UserHelper.getCurrentUser().getNotifyPhoneNum())) {
            UiUtils.showToast(this, "请绑定手机号");
            startActivity(new Intent(this, IndentifiedMobileBeforeLogin.class));
        }
    }

    /**
     * onCreate reads these two flags back to skip setup after a logout.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", accountRemoved);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each receiver is unregistered in its own try block, so one that was never registered does
     * not stop the rest from being removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(newMessageReceiver);
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(ackReceiver);
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(cmdReceiver);
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(borderReceiver);
        } catch (Exception ignored) {
        }

        // currentTab is static and outlives this activity, so it is reset to the first tab for the
        // next instance.
        currentTab = 0;
        if (conflictDialogBuilder != null) {
            conflictDialogBuilder.create().dismiss();
            conflictDialogBuilder = null;
        }
        // Removing the listener keeps the chat SDK from calling back into a destroyed activity.
        if (connectionListener != null) EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }

    /**
     * Sets the default filter to the opposite gender. Gender 1 selects filter 2 and gender 2
     * selects filter 1, for both the applied and pending values; any other gender leaves both as
     * they were. The type filter is reset to 0 with the same view state as tapping tvTestLover in
     * onClick.
     */
    private void updateSexTabs() {
        if (UserHelper.getCurrentUser() == null) return;

        if (UserHelper.getCurrentUser().getGender() == 1) {
            appliedSexFilter = pendingSexFilter = 2;
            tvFemale.setTextColor(getResources().getColor(R.color.white));
            tvMale.setTextColor(getResources().getColor(R.color.text_333));
            tvAllSex.setTextColor(getResources().getColor(R.color.text_333));
            tvFemale.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
            tvMale.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
            tvAllSex.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
        } else if (UserHelper.getCurrentUser().getGender() == 2) {
            appliedSexFilter = pendingSexFilter = 1;
            tvMale.setTextColor(getResources().getColor(R.color.white));
            tvAllSex.setTextColor(getResources().getColor(R.color.text_333));
            tvFemale.setTextColor(getResources().getColor(R.color.text_333));
            tvMale.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
            tvAllSex.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
            tvFemale.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
        }

        // Only pendingTypeFilter is reset. appliedTypeFilter keeps its value, and btnSure compares
        // against it.
        pendingTypeFilter = 0;
        tvTestLover.setTextColor(getResources().getColor(R.color.white));
        tvRalvoLia.setTextColor(getResources().getColor(R.color.text_333));
        tvDreamLover.setTextColor(getResources().getColor(R.color.text_333));
        tvTestLover.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
        tvRalvoLia.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
        tvDreamLover.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
        tvRealIdentification.setVisibility(View.GONE);
        tvLoverStory.setVisibility(View.GONE);
        tvSellTime.setVisibility(View.INVISIBLE);
        tvCost.setVisibility(View.INVISIBLE);
        tvCosts.setVisibility(View.INVISIBLE);
        tv1V1.setVisibility(View.INVISIBLE);
        tvBeautiful.setVisibility(View.GONE);
        tvNormal.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the five tab fragments and binds every view field. The array order is the tab index
     * shared by onTabClicked, tabButtons and currentTab: 0 sweetheart, 1 home, 2 chat, 3 explore,
     * 4 self. Four fragments are added at once with only the first shown. The self fragment is
     * added by onTabClicked on its first visit.
     */
    private void initFragments() {
        sweetHeartFragment = new SweetHeartFragment();
        homeFragment = new HomeFragment();
        chatAllHistoryFragment = new ChatAllHistoryFragment();
        exploreFragment = new ExploreFragment();
        selfFragment = new SelfFragment();
        fragments = new Fragment[]{
                sweetHeartFragment, homeFragment,
                chatAllHistoryFragment, exploreFragment, selfFragment
        };
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // commitAllowingStateLoss lets the transaction run even if the activity's state has
        // already been saved.
        transaction.add(R.id.fragment_container, sweetHeartFragment).add(R.id.fragment_container, homeFragment)
                .add(R.id.fragment_container, chatAllHistoryFragment).add(R.id.fragment_container, exploreFragment)
                .hide(homeFragment).hide(chatAllHistoryFragment).hide(exploreFragment).show(sweetHeartFragment)
                .commitAllowingStateLoss();
        unreadMsgNumber = (TextView) findViewById(R.id.unread_msg_number);
        unreadRecommendImage = (ImageView) findViewById(R.id.unread_recommend);
        unreadSweetImage = (ImageView) findViewById(R.id.unread_sweet);
        unreadOrderImage = (ImageView) findViewById(R.id.unread_order_number);
        loverInvitedLayout = (RelativeLayout) findViewById(R.id.rlLoverInvited);
        nightWhisperLayout = (RelativeLayout) findViewById(R.id.rlNightWhisper);
        linOk = (LinearLayout) findViewById(R.id.linOk);
        tvCloseImage = (ImageView) findViewById(R.id.tvClose);
        btnKnow = (TextView) findViewById(R.id.btnKnow);
        btnKnow.setOnClickListener(this);
        countdownView = (coutdownView) findViewById(R.id.countdownTimerLoveCall);
        btnOk = (TextView) findViewById(R.id.btnOk);
        imgCall = (TextView) findViewById(R.id.imgCall);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tabButtons = new Button[5];
        tabButtons[0] = (Button) findViewById(R.id.btnSweet);
        tabButtons[1] = (Button) findViewById(R.id.btnHome);
        tabButtons[2] = (Button) findViewById(R.id.btnConversation);
        tabButtons[3] = (Button) findViewById(R.id.btnExplore);
        tabButtons[4] = (Button) findViewById(R.id.btnSelf);
        // Only the home tab gets the touch listener. Its taps go through onTouch, which calls
        // onTabClicked itself.
        tabButtons[1].setOnTouchListener(this);
        // Matches the default currentTab of 0.
        tabButtons[0].setSelected(true);
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.TEXT_TITLE_IMG);
        header.setMiddleText("恋人");
        header.setLeftContentShow(View.GONE);
        header.setRightContentShow(View.GONE);
        // The left container opens the Test screen, but setLeftContentShow(View.GONE) hides it
        // again just after.
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override public void onClick() {
                Intent intent = new Intent(Main.this, Test.class);
                Main.this.startActivity(intent);
            }
        });
        header.setLeftText("test");
        header.setLeftContentShow(View.GONE);

        // When playback completes, the shared static timer is cancelled if one exists.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                if (timer != null) timer.cancel();
            }
        });
        screenLayout = (RelativeLayout) findViewById(R.id.rlScreen);
        tvAllSex = (TextView) findViewById(R.id.tvAllSex);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        tvDreamLover = (TextView) findViewById(R.id.tvDreamLover);
        tvRalvoLia = (TextView) findViewById(R.id.tvRalvoLia);
        tvTestLover = (TextView) findViewById(R.id.tvTestLover);
        tvSellTime = (TextView) findViewById(R.id.tvSellTime);
        tvBeautiful = (TextView) findViewById(R.id.tvBeautiful);
        tvCost = (TextView) findViewById(R.id.tvCost);
        tvCosts = (TextView) findViewById(R.id.tvCosts);
        tv1V1 = (TextView) findViewById(R.id.tv1V1);
        tvLoverStory = (TextView) findViewById(R.id.tvLoverStory);
        tvNormal = (TextView) findViewById(R.id.tvNormal);
        tvRealIdentification = (TextView) findViewById(R.id.tvRealIdentificaiton);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSure = (Button) findViewById(R.id.btnSure);
        // The filter panel starts hidden. onKeyDown and the panel's own background click close it
        // again.
        screenLayout.setVisibility(View.GONE);
        tvMale.setOnClickListener(this);
        tvAllSex.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        tvDreamLover.setOnClickListener(this);
        tvRalvoLia.setOnClickListener(this);
        tvTestLover.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
    }

    /**
     * Switches tabs by index. Each case sets up the header for its tab and returns early when that
     * tab is already current, so reselecting neither rebuilds the header nor runs a transaction.
     * Tabs 2 to 4 fade in only on their first visit, tracked by the Animated flags. The
     * transaction hides the current fragment, adds the target if it was never added, and shows it.
     * Button selection and currentTab are then updated.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSweet:
                // Only this tab makes the header visible; the other tabs leave its visibility as
                // it was.
                header.setVisibility(View.VISIBLE);
                selectedTab = 0;
                if (currentTab != selectedTab) {
                    header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_IMG);
                    header.setMiddleText("恋人");
                    header.setLeftContentShow(View.GONE);
                    header.setRightContentShow(View.GONE);
                } else return;//表示还在当前页面，则不需要处理。
                break;
            case R.id.btnHome:
                selectedTab = 1;
                if (currentTab != selectedTab) {
                    header.setTitleStyle(HeaderLayout.TitleStyle.TEXT_TITLE_IMG);
                    header.setupCursorForMain();
                    header.setTvNewOnline("空闲恋人 ");
                    header.setTvRecomend(" 梦想恋人");
                    // The right header button depends on the home sub-tab: sub-tab 0 shows the
                    // filter icon, and sub-tab 1 sets the call icon but keeps it hidden.
                    if (HomeFragment.currentTab == 0) {
                        if (appliedSexFilter == 0)
                            header.setRightImg(R.drawable.icon_screen);
                        else if (appliedSexFilter == 1)
                            header.setRightImg(R.drawable.icon_screen);
                        else if (appliedSexFilter == 2)
                            header.setRightImg(R.drawable.icon_screen);
                        header.setRightContentShow(View.VISIBLE);
                    } else if (HomeFragment.currentTab == 1) {
                        header.setRightImg(R.drawable.icon_love_call);
                        header.setRightContentShow(View.GONE);
                    }
                    // The fragments attach the header listeners through static methods, because
                    // one header is shared across all tabs.
                    HomeFragment.setupRightListener();
                } else return;
                break;
            case R.id.btnConversation:
                selectedTab = 2;
                if (currentTab != selectedTab) {
                    header.setTitleStyle(HeaderLayout.TitleStyle.TEXT_TITLE_TEXT);
                    header.setRightText("好友");
                    header.setMiddleText("消息");
                    header.setRightContentShow(View.VISIBLE);
                    ChatAllHistoryFragment.setupHeaderListener();
                } else return;
                break;
            case R.id.btnExplore:
                selectedTab = 3;
                if (currentTab != selectedTab) {
                    header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_IMG);
                    header.setMiddleText("发现");
                    header.setLeftContentShow(View.GONE);
                    header.setRightContentShow(View.GONE);
                } else return;
                break;
            case R.id.btnSelf:
                selectedTab = 4;
                if (currentTab != selectedTab) {
                    header.setTitleStyle(HeaderLayout.TitleStyle.TEXT_TITLE_TEXT);
                    header.setRightText("更多");
                    header.setMiddleText("我的");
                    header.setRightContentShow(View.VISIBLE);
                    SelfFragment.setupHeaderListener();
                } else return;
                break;
        }
        if (currentTab != selectedTab) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (selectedTab == 2 && !chatTabAnimated) {
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                chatTabAnimated = true;
            }
            if (selectedTab == 3 && !exploreTabAnimated) {
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                exploreTabAnimated = true;
            }
            if (selectedTab == 4 && !selfTabAnimated) {
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                selfTabAnimated = true;
            }
            transaction.hide(fragments[currentTab]);
            // This isAdded check is what adds the self fragment, which initFragments leaves out,
            // on its first visit.
            if (!fragments[selectedTab].isAdded())
                transaction.add(R.id.fragment_container, fragments[selectedTab]);
            transaction.show(fragments[selectedTab]).commitAllowingStateLoss();
        }
        tabButtons[currentTab].setSelected(false);
        tabButtons[selectedTab].setSelected(true);
        currentTab = selectedTab;
    }

    /**
     * Starts the update check, creates the share helper, and begins the one-shot location request.
     */
    private void initPushAndUpdate() {
        updateChecker = new UpdateChecker(this, true);
        updateChecker.checkUpdate();
        com.umeng.update.e_2.c(false);
        shareHelper = new shareService(Main.this);
        initLocation();
    }

    /**
     * Candidate intervals in milliseconds. locationInterval takes index 2, so requests use 5000.
     */
    private static final long[] LOCATION_INTERVALS = { 2000, 3000, 5000, 10000 };
    /**
     * Static coordinates and city are filled by onLocationChanged and read by other classes
     * through Main. They stay 0 and null until a fix arrives.
     */
    public static double longitude;
    public static double latitude;
    public static String city;

    private TencentLocationManager locationManager;

    /**
     * Requests updates at administrative-area level, which includes the city name used in
     * onLocationChanged.
     */
    private void initLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        locationManager.requestLocationUpdates(TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                .setInterval(locationInterval), this);
    }

    /**
     * Takes one result and stops. Updates are removed after the first callback whether it
     * succeeded or not, so a failed fix is not retried here.
     */
    @Override public void onLocationChanged(TencentLocation location, int error,
                                            String reason) {
        if (error == TencentLocation.ERROR_OK) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // An empty city name is stored unchanged, since there is no last character to drop.
            String cityName = location.getCity();
            // 去掉城市名最后一个字
            city = cityName.length() > 0 ? cityName.substring(0, cityName.length() - 1) : cityName;
            Log.e("location", location.toString());
            locationManager.removeUpdates(this);

        } else {
            // 定位失败
            String msg = "定位失败: " + reason;
            locationManager.removeUpdates(this);
        }
    }

    @Override public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Back closes the filter panel if it is open; otherwise it goes through the double-press exit.
     * In both cases super is not called for back and false is returned. Other keys go to super.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (screenLayout.getVisibility() == View.VISIBLE)
                screenLayout.setVisibility(View.GONE);
            else
                handleBackPress();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private long lastBackPressTime = 0;
    private static final int DEFAULT_INDEX = 2;

    /**
     * Exiting needs two back presses within 2000 ms. Example: presses at 0 and 1500 ms finish the
     * activity. Presses at 0 and 2500 ms show the toast again and restart the window from 2500.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast toast = Toast.makeText(Main.this, "再按一次退出程序",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else finish();
    }

    /**
     * Fragments register here to receive touch events that reach the activity.
     */
    private ArrayList<com.ralvolia.ui.uilib.MyOnTouchListener> touchListeners = new ArrayList<com.ralvolia.ui.uilib.MyOnTouchListener>();

    /**
     * Listeners are called in registration order before the default handling, whose result is
     * returned.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        for (com.ralvolia.ui.uilib.MyOnTouchListener listener : touchListeners) listener.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void addTouchListener(com.ralvolia.ui.uilib.MyOnTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(com.ralvolia.ui.uilib.MyOnTouchListener listener) {
        touchListeners.remove(listener);
    }

    public HeaderLayout getHeaderLayout() {
        return header;
    }

    /**
     * Results are forwarded only to the current tab's fragment. A result arriving after a tab
     * change goes to the new tab's fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragments[currentTab].onActivityResult(requestCode, resultCode, data);
    }

    public FragmentTransaction transaction;
    public FragmentManager fragmentManager;
    private ChatAdapter chatAdapter;
    public static MLCustomizationRecord pendingRecord;
    private AlertDialog.Builder conflictDialogBuilder, removedDialogBuilder;
    /**
     * These flags make sure each dialog is triggered from the intent at most once per instance.
     */
    private boolean conflictShown, accountRemovedShown;

    /**
     * Shows the total unread chat count from the chat SDK. At zero the badge is made INVISIBLE, so
     * it keeps its place in the layout.
     */
    public void refreshMessageBadge() {
        int total = getUnreadMsgCount();
        if (total > 0) {
            unreadMsgNumber.setText(String.valueOf(total));
            unreadMsgNumber.setVisibility(View.VISIBLE);
        } else {
            unreadMsgNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static, so listeners and other classes can call it without the activity. It shows the
     * sweetheart tab dot when the unread count is above 0. It then asks each name tab and each
     * card in SweetHeartFragment's static containers to redraw. Every child is cast, so those
     * containers must hold only SweetCardTapView and SweetCardView children.
     */
    public static void refreshSweetCards() {
        if (SweetheartManager.getInstance().getUnreadCount() > 0) {
            unreadSweetImage.setVisibility(View.VISIBLE);
        } else {
            unreadSweetImage.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < SweetHeartFragment.nameContainer.getChildCount(); i++) {
            SweetCardTapView cardName = (SweetCardTapView) SweetHeartFragment.nameContainer.getChildAt(i);
            cardName.refreshUnread();
        }
        for (int i = 0; i < SweetHeartFragment.pager.getChildCount(); i++) {
            SweetCardView card = (SweetCardView) SweetHeartFragment.pager.getChildAt(i);
            card.refreshUnreadCount();
        }
    }

    /**
     * Posts to the UI thread because it is called from chat SDK callbacks. The order dot is
     * visible when unread customizations plus unread likers is above zero; for example, 0 + 2
     * shows it.
     */
    public void refreshOrderBadge() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                int total = getUnreadCustomizationCount() + getUnreadLikerCount();
                if (total > 0)
                    unreadOrderImage.setVisibility(View.VISIBLE);
                else
                    unreadOrderImage.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Each unread counter lives in its own preference file, named by a prefix plus the current
     * user id, under the key "count" with a default of 0, so counts stay separate per account.
     * Prefixes must match exactly across the getters, the incrementers and clearRecommendCount,
     * including the "UnreadCustomaziton_" spelling.
     */
    public int getUnreadInviteCount() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadInvite_" + UserHelper.getCurrentUserId());
        return prefs.getIntOrDefault("count", 0);
    }

    public int getUnreadCustomizationCount() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadCustomaziton_" + UserHelper.getCurrentUserId());
        return prefs.getIntOrDefault("count", 0);
    }

    public int getUnreadRecommendCount() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadRecommend_" + UserHelper.getCurrentUserId());
        return prefs.getIntOrDefault("count", 0);
    }

    public int getUnreadLikerCount() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadLiker_" + UserHelper.getCurrentUserId());
        return prefs.getIntOrDefault("count", 0);
    }

    /**
     * Read live from the chat SDK rather than from preferences.
     */
    public int getUnreadMsgCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * Sets the recommend counter to zero and then hides the header badge through
     * updateRecommendHeader.
     */
    public static void clearRecommendCount() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadRecommend_" + UserHelper.getCurrentUserId());
        prefs.setInt("count", 0);
        updateRecommendHeader();
    }

    /**
     * Runs for the authentication and reset commands. It refreshes the current user; on success,
     * it caches the user's JSON and updates the push channels. Separately, and without waiting for
     * the refresh, it tells every chat partner in RelationCache to update and reloads the
     * sweetheart cards from an emptied manager.
     */
    private void refreshUserData() {
        UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
            @Override public void done(AVObject avObject, AVException e) {
                if (e == null) {
                    RelationCache.getCache().put(UserHelper.getCurrentUserId(), UserHelper.getCurrentUser().toJSONObject());
                    updatePushSubscription();
                } else UiUtils.showToast(Main.this, "网络错误");
            }
        });

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("touserIds", RelationCache.getChatUserIds());
        param.put("fromuserId", UserHelper.getCurrentUserId());
        // With a null callback, failures of this broadcast call are not reported.
        AVCloud.callFunctionInBackground("sendUpdateMsg", param, null);

        SweetheartManager.getInstance().clear();
        sweetHeartFragment.reloadCards();
    }

    /**
     * Users with a type other than 0 are subscribed to the channel for their gender, and type 0
     * users are unsubscribed from it. Genders other than 1 and 2 change nothing.
     */
    private void updatePushSubscription() {
        if (UserHelper.getCurrentUser().getType() != 0) {
            if (UserHelper.getCurrentUser().getGender() == 1)
                PushService.subscribe(this, "SweetMale", Main.class);
            else if (UserHelper.getCurrentUser().getGender() == 2)
                PushService.subscribe(this, "SweetFemale", Main.class);
        } else if (UserHelper.getCurrentUser().getType() == 0) {
            if (UserHelper.getCurrentUser().getGender() == 1)
                PushService.unsubscribe(this, "SweetMale");
            else if (UserHelper.getCurrentUser().getGender() == 2)
                PushService.unsubscribe(this, "SweetFemale");
        }
    }

    /**
     * Leaves the personal channel named by the user id and, for types 1 and 2, the gender channel.
     * onDisableUser calls it before logging out.
     */
    private void unsubscribePush() {
        PushService.unsubscribe(Main.this, UserHelper.getCurrentUserId());
        if (UserHelper.getCurrentUser().getType() == 1
                || UserHelper.getCurrentUser().getType() == 2) {
            if (UserHelper.getCurrentUser().getGender() == 1)
                PushService.unsubscribe(Main.this, "SweetMale");
            else if (UserHelper.getCurrentUser().getGender() == 2)
                PushService.unsubscribe(Main.this, "SweetFemale");
        }
    }

    /**
     * Plays the new-message alert, then posts a notification that opens the NewFriend screen.
     */
    private void notifyNewFriend(EMMessage msg) {

        EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
        postNotification(msg, NewFriend.class, 2015, null);
    }

    /**
     * Same pattern as notifyNewFriend, but it opens NewLover and passes a different notification
     * id.
     */
    private void notifyNewLover(EMMessage msg) {
        EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
        postNotification(msg, NewLover.class, 2014, null);
    }

    /**
     * The message is not read; only the liker counter and the order dot change.
     */
    private void increaseLikerBadge(EMMessage msg) {
        incrementLikerCount();
        refreshOrderBadge();
    }

    /**
     * The counter is raised first, so updateRecommendHeader reads the new count and shows the
     * badge.
     */
    private void notifyNewRecommend() {
        incrementRecommendCount();
        EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
        updateRecommendHeader();
    }

    /**
     * Badge visibility follows the stored count: 0 hides it and any other value shows it.
     */
    public static void updateRecommendHeader() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadRecommend_" + UserHelper.getCurrentUserId());
        int count = prefs.getIntOrDefault("count", 0);
        if (count == 0) HeaderLayout.hideRecommendBadge();
        else HeaderLayout.showRecommendBadge();
    }

    /**
     * Read, add one, write back to preferences; a missing count reads as 0 and becomes 1.
     */
    private void incrementLikerCount() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadLiker_" + UserHelper.getCurrentUserId());
        int count = prefs.getIntOrDefault("count", 0);
        count += 1;
        prefs.setInt("count", count);
    }

    private void incrementCustomizationCount() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadCustomaziton_" + UserHelper.getCurrentUserId());
        int count = prefs.getIntOrDefault("count", 0);
        count += 1;
        prefs.setInt("count", count);
    }

    private void incrementRecommendCount() {
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadRecommend_" + UserHelper.getCurrentUserId());
        int count = prefs.getIntOrDefault("count", 0);
        count += 1;
        prefs.setInt("count", count);
    }

    /**
     * Builds a contact list item and its section letter. The display name is the nick when set,
     * otherwise the username. The two fixed entries get an empty header, and a name starting with
     * a digit gets "#". Other names take the uppercased first letter of the pinyin of their first
     * character, falling back to "#" when that letter is outside a to z. Example: "bob" yields
     * "B".
     */
    User buildChatItem(String username) {
        User chatItem = new User(username);
        String showName = !TextUtils.isEmpty(chatItem.getNick()) ? chatItem.getNick() : chatItem.getUsername();
        if (username.equals("NEW_FRIEND"))
            chatItem.setHeader("");
        else if (username.equals("NEW_SWEET"))
            chatItem.setHeader("");
        else if (Character.isDigit(showName.charAt(0))) chatItem.setHeader("#");
        else {
            chatItem.setHeader(HanziToPinyin.getInstance().get(showName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
            char header = chatItem.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') chatItem.setHeader("#");
        }
        return chatItem;
    }

    /**
     * Registers a chat callback on MLApplication and shows the logoff dialog only once onSuccess
     * fires. The dialog cannot be cancelled; its OK button finishes this screen and starts
     * TempMain. isConflict is set after show, so onSaveInstanceState records it. Progress and
     * error callbacks do nothing.
     */
    private void showConflictDialog() {
        conflictShown = true;
        MLApplication.getInstance().setChatCallback(new EMCallBack() {
            @Override public void onSuccess() {
                // onSuccess may run off the main thread, so the dialog is built inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        String title = getResources().getString(R.string.Logoff_notification);
                        // A finishing activity cannot host a dialog, so nothing is shown in that
                        // case.
                        if (!Main.this.isFinishing()) {
                            try {
                                if (conflictDialogBuilder == null)
                                    conflictDialogBuilder = new AlertDialog.Builder(Main.this);
                                conflictDialogBuilder.setTitle(title);
                                conflictDialogBuilder.setMessage(R.string.connect_conflict);
                                conflictDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        conflictDialogBuilder = null;
                                        Main.this.finish();
                                        startActivity(new Intent(Main.this, TempMain.class));
                                    }
                                });
                                conflictDialogBuilder.setCancelable(false);
                                conflictDialogBuilder.create().show();
                                isConflict = true;
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }

            @Override public void onProgress(int progress, String status) {
            }

            @Override public void onError(int code, String message) {
            }
        });
    }

    /**
     * Unlike the conflict path, shows its dialog at once and clears the chat callback instead of
     * waiting on it. The OK button finishes this screen and starts TempMain. accountRemoved is set
     * after show so onSaveInstanceState records it.
     */
    private void showAccountRemovedDialog() {
        accountRemovedShown = true;
        MLApplication.getInstance().setChatCallback(null);
        String title = getResources().getString(R.string.Remove_the_notification);
        if (!isFinishing()) {
            try {
                if (removedDialogBuilder == null)
                    removedDialogBuilder = new AlertDialog.Builder(Main.this);
                removedDialogBuilder.setTitle(title);
                removedDialogBuilder.setMessage(R.string.em_user_remove);
                removedDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removedDialogBuilder = null;
                        Main.this.finish();
                        startActivity(new Intent(Main.this, TempMain.class));
                    }
                });
                removedDialogBuilder.setCancelable(false);
                removedDialogBuilder.create().show();
                accountRemoved = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tells whether the current hour falls in the quiet window from start up to but not including
     * end. The time is formatted and parsed back only to read the hour of day. When start < end,
     * the window is start to end-1: 9 and 17 cover 9..16. Otherwise it wraps past midnight: 22 and
     * 7 cover 22..23 and 0..6. A parse failure returns false.
     */
    public static boolean isInQuietHours() {
        int start = StateCache.getMessageBorderHour("message_border_start");
        int end = StateCache.getMessageBorderHour("message_border_end");
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (currentTime == null || currentTime.isEmpty())
            return false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(currentTime));
            int messageHour = cal.get(Calendar.HOUR_OF_DAY);
            if (start < end ? (messageHour >= start && messageHour <= (end - 1))
                    : (messageHour >= start || messageHour <= (end - 1)))
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Handles taps on the filter panel, the call-request panel and the night panel.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the panel background closes it, just like btnCancel.
            case R.id.rlScreen:
                if (screenLayout.getVisibility() == View.VISIBLE) {
                    screenLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btnCancel:
                screenLayout.setVisibility(View.GONE);
                break;
            case R.id.tvClose:
                loverInvitedLayout.setVisibility(View.GONE);
                break;
            // Sends a call request. The flag is cleared and the button locked at once, so a second
            // tap cannot send another record while this one saves. The record is saved with status
            // 0, price 0.2, and the user's gender as its type.
            case R.id.linOk:
                loveCallPending = false;
                linOk.setClickable(false);
                MLUser sponsor = new MLUser();
                sponsor.setObjectId(UserHelper.getCurrentUserId());
                customizationRecord = new MLCustomizationRecord();
                customizationRecord.setSponsor(sponsor);
                customizationRecord.setStatus(0);
                customizationRecord.setPrice(0.2);
                customizationRecord.setType(UserHelper.getCurrentUser().getGender());
                customizationRecord.saveInBackground(new SaveCallback() {
                    @Override public void done(AVException e) {
                        if (e == null) {
                            // Gender 2 sends type 1 and any other gender sends type 2, so the
                            // request goes to the opposite side.
                            Map<String, Object> param = new HashMap<String, Object>();
                            if (UserHelper.getCurrentUser().getGender() == 2)
                                param.put("type", 1);
                            else param.put("type", 2);
                            AVCloud.callFunctionInBackground("sendCustomizationMsg", param, null);
                            AVAnalytics.onEvent(Main.getInstance(), "情感热线发单成功");
                            imgCall.setVisibility(View.VISIBLE);
                            btnOk.setTextColor(getResources().getColor(R.color.main_text_color_pink));
                            linOk.setBackgroundResource(R.drawable.shape_btn_sure_grey);
                            tvTips.setText(getResources().getString(R.string.loveCalling_tips));
                            // countdownSeconds is the value given to the countdown view.
                            countdownView.setTime(countdownSeconds);
                            countdownView.setVisibility(View.VISIBLE);
                            btnOk.setVisibility(View.GONE);
                            countdownView.start();
                            countdownView.setOnTimeCompleteListener(new coutdownView.OnTimeCompleteListener() {
                                @Override
                                public void onTimeComplete() {
                                    // updateLoveCallUi sets loveCallPending back to true. The
                                    // record is therefore deleted and the panel reset only if that
                                    // method has not run since the request was sent.
                                    if (!loveCallPending) {
                                        customizationRecord.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(AVException e) {
                                                // The panel is reset when the delete call returns,
                                                // whether or not the deletion succeeded.
                                                updateLoveCallUi();
                                                AVAnalytics.onEvent(Main.this, "情感热线（作废数）");
                                            }
                                        });
                                    }
                                }


                            });
                        } else {

                            // The save failed, so the button is unlocked for a retry while the
                            // pending flag stays false.
                            UiUtils.showToast(Main.this, "请检查你的网络");
                            linOk.setClickable(true);
                        }
                    }
                });
                break;
            case R.id.btnKnow:
                nightWhisperLayout.setVisibility(View.GONE);
                break;
            // Type choices only change the pending value and the panel's look; nothing takes
            // effect until btnSure. Type 0 hides the price and detail labels. Types 1 and 2 show
            // them, with prices 200 and 300.
            case R.id.tvTestLover:
                pendingTypeFilter = 0;
                tvTestLover.setTextColor(getResources().getColor(R.color.white));
                tvRalvoLia.setTextColor(getResources().getColor(R.color.text_333));
                tvDreamLover.setTextColor(getResources().getColor(R.color.text_333));
                tvTestLover.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                tvRalvoLia.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvDreamLover.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvRealIdentification.setVisibility(View.GONE);
                tvLoverStory.setVisibility(View.GONE);
                tvSellTime.setVisibility(View.INVISIBLE);
                tvBeautiful.setVisibility(View.GONE);
                tvNormal.setVisibility(View.VISIBLE);
                tv1V1.setVisibility(View.INVISIBLE);
                tvCost.setVisibility(View.INVISIBLE);
                tvCosts.setVisibility(View.INVISIBLE);
                break;
            // Sex choices are 0 for all and 1 and 2 for the two genders, the same values
            // updateSexTabs sets.
            case R.id.tvAllSex:
                pendingSexFilter = 0;
                tvAllSex.setTextColor(getResources().getColor(R.color.white));
                tvAllSex.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                tvMale.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvFemale.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvMale.setTextColor(getResources().getColor(R.color.text_333));
                tvFemale.setTextColor(getResources().getColor(R.color.text_333));
                break;
            case R.id.tvMale:
                pendingSexFilter = 1;
                tvMale.setTextColor(getResources().getColor(R.color.white));
                tvAllSex.setTextColor(getResources().getColor(R.color.text_333));
                tvFemale.setTextColor(getResources().getColor(R.color.text_333));
                tvMale.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                tvAllSex.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvFemale.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                break;
            case R.id.tvFemale:
                pendingSexFilter = 2;
                tvFemale.setTextColor(getResources().getColor(R.color.white));
                tvMale.setTextColor(getResources().getColor(R.color.text_333));
                tvAllSex.setTextColor(getResources().getColor(R.color.text_333));
                tvFemale.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                tvMale.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvAllSex.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                break;
            case R.id.tvDreamLover:
                pendingTypeFilter = 2;
                tvDreamLover.setTextColor(getResources().getColor(R.color.white));
                tvRalvoLia.setTextColor(getResources().getColor(R.color.text_333));
                tvTestLover.setTextColor(getResources().getColor(R.color.text_333));
                tvDreamLover.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                tvRalvoLia.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvTestLover.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvRealIdentification.setVisibility(View.VISIBLE);
                tvLoverStory.setVisibility(View.VISIBLE);
                tvSellTime.setVisibility(View.VISIBLE);
                tvBeautiful.setVisibility(View.VISIBLE);
                tvNormal.setVisibility(View.GONE);
                tv1V1.setVisibility(View.VISIBLE);
                tvCost.setVisibility(View.VISIBLE);
                tvCost.setText("300");
                tvCosts.setVisibility(View.VISIBLE);
                break;
            case R.id.tvRalvoLia:
                pendingTypeFilter = 1;
                tvRalvoLia.setTextColor(getResources().getColor(R.color.white));
                tvDreamLover.setTextColor(getResources().getColor(R.color.text_333));
                tvTestLover.setTextColor(getResources().getColor(R.color.text_333));
                tvRalvoLia.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                tvDreamLover.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvTestLover.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                tvRealIdentification.setVisibility(View.VISIBLE);
                tvLoverStory.setVisibility(View.GONE);
                tvSellTime.setVisibility(View.VISIBLE);
                tvBeautiful.setVisibility(View.VISIBLE);
                tv1V1.setVisibility(View.VISIBLE);
                tvCost.setVisibility(View.VISIBLE);
                tvCost.setText("200");
                tvCosts.setVisibility(View.VISIBLE);
                tvNormal.setVisibility(View.GONE);
                break;
            // Commits the pending filters only when one of them differs, then broadcasts
            // ACTION_CHOOSE_CHANGE to announce the change. Example: applied 2/0 with pending 2/1
            // sends the broadcast. Unchanged choices just close the panel.
            case R.id.btnSure:
                if (appliedSexFilter != pendingSexFilter
                        || appliedTypeFilter != pendingTypeFilter) {
                    appliedSexFilter = pendingSexFilter;
                    appliedTypeFilter = pendingTypeFilter;
                    Intent intent = new Intent();
                    intent.setAction(ACTION_CHOOSE_CHANGE);
                    sendBroadcast(intent);
                }
                screenLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Double-tap state for the home tab; the times are currentTimeMillis cast to int.
     */
    private int tapCount = 0;
    private int firstTapTime = 0;
    private int secondTapTime = 0;

    /**
     * A first tap on the home tab switches to it. A second tap within 1000 ms scrolls the visible
     * home list to the top. A tap more than 1000 ms after the first starts over as a first tap.
     * Example: taps at 0 and 400 ms switch, then scroll. Taps at 0 and 1500 ms switch twice, and
     * the second does nothing because the tab is already current. Returning true consumes the
     * touch, so the button's own click handling does not run.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (((int) System.currentTimeMillis()) - firstTapTime > 1000) {
                tapCount = 0;
                firstTapTime = 0;
                secondTapTime = 0;
            }
            tapCount++;
            if (tapCount == 1) {
                firstTapTime = (int) System.currentTimeMillis();
                onTabClicked(tabButtons[1]);
            } else if (tapCount == 2) {
                secondTapTime = (int) System.currentTimeMillis();
                if ((secondTapTime - firstTapTime) < 1000) {
                    if (HomeFragment.currentTab == 0) {
                        if (NewOnlineFragment.listView != null)
                            NewOnlineFragment.listView.setSelection(0);
                    } else if (HomeFragment.currentTab == 1) {
                        if (RecommendFragment.listView != null)
                            RecommendFragment.listView.setSelection(0);
                    }
                } else onTabClicked(tabButtons[1]);
                tapCount = 0;
                firstTapTime = 0;
                secondTapTime = 0;
            }
        }
        return true;
    }

    /**
     * Static, so refreshSweetCards and the listeners can reach the sweetheart fragment without an
     * instance.
     */
    public static SweetHeartFragment sweetHeartFragment;
    private HomeFragment homeFragment;
    private ChatAllHistoryFragment chatAllHistoryFragment;
    private ExploreFragment exploreFragment;

    /**
     * The filter panel views are static, so other classes can change them directly.
     */
    public static TextView tvTestLover;
    public static TextView tvRalvoLia;
    public static TextView tvDreamLover, tvRealIdentification, tvNormal, tvLoverStory;
    public static TextView tvSellTime, tvCost, tvCosts, tvBeautiful, tv1V1;
    private static ImageView unreadSweetImage;
    private ImageView tvCloseImage;
    private TextView unreadMsgNumber;
    public static TextView tvAllSex, tvMale, tvFemale;
    public static RelativeLayout screenLayout, loverInvitedLayout, nightWhisperLayout;
    private LinearLayout linOk;
    private ImageView unreadOrderImage, unreadRecommendImage;
    public static Button btnCancel, btnSure;
    private SelfFragment selfFragment;
    private Button[] tabButtons;
    private Fragment currentFragment;
    private Fragment[] fragments;
    private int selectedTab;
    private shareService shareHelper;
    private HeaderLayout header;
    private UpdateChecker updateChecker;
    private LayoutInflater inflater;
    public static final int STATUS_OK = 1;
    public static AVFile avatarFile;
    public static int pendingCount;
    public static int appliedCount;
    public static MediaPlayer mediaPlayer;
    public static Timer timer;
    private EMChatOptions chatOptions;
    public BroadcastReceiver updateReceiver;
    private ConnectionListener connectionListener = null;
    private TextView btnOk;
    private TextView tvTips;
    private TextView btnKnow;
    private TextView imgCall;
    private coutdownView countdownView;
    /**
     * Passed to countdownView.setTime when a call request starts.
     */
    private int countdownSeconds = 600;
    /**
     * Receives contact, lover, order and account events that cmdReceiver routes through the
     * contact manager. Several callbacks also update ChatActivity, but only when the open chat
     * belongs to the user named in the event.
     */
    private class ContactListener implements MolianContactManager.MolianContactListerner {

        @Override
        public void onContactAdded(List<String> contactList) {
        }

        @Override
        public void onContactDeleted(final String tag) {
            // The deleted friend's id is dropped from the cache and unfollowed first. The
            // conversation removal and screen updates then run on the UI thread.
            RelationCache.removeFriendId(tag);
            UserHelper.unfollowUser(tag);
            runOnUiThread(new Runnable() {
                public void run() {
                    EMChatManager.getInstance().deleteConversation(tag);
                    // An open chat with the removed contact is closed.
                    if (ChatActivity.instance != null && tag.equals(ChatActivity.instance.getChatUserId()))
                        ChatActivity.instance.finish();
                    refreshMessageBadge();
                    if (currentTab == 2) chatAllHistoryFragment.refresh();
                }
            });
        }

        @Override
        public void onContactInvited(EMMessage msg) {
            notifyNewFriend(msg);
        }

        /**
         * Adds the friend locally and follows them; an open chat with that user switches to the
         * friend icons.
         */
        @Override
        public void onContactAgreed(String username) {
            RelationCache.addFriendId(username);
            UserHelper.followUser(username);
            if (ChatActivity.instance != null && username.equals(ChatActivity.instance.getChatUserId())) {
                ChatActivity.instance.showFriendMoreIcon();
            }
        }

        @Override
        public void onContactRefused(String username) {

        }

        /**
         * Drops the sweetheart timer keyed by the current user id and the sender joined with "_".
         * For example, users u1 and u2 give the key "u1_u2". The cards are then reloaded.
         */
        @Override
        public void onLoverDeleted(EMMessage msg) {
            String from = msg.getStringAttribute("from", "");
            msg.getStringAttribute("sweetId", "");
            SweetheartManager.sweetheartTimers.remove(UserHelper.getCurrentUserId() + "_" + from);
            sweetHeartFragment.reloadCards();
            if (ChatActivity.instance != null && from.equals(ChatActivity.instance.getChatUserId())) {
                ChatActivity.instance.showFriendMoreIcon();
            }
        }

        @Override
        public void onLoverInvited(EMMessage msg) {
            notifyNewLover(msg);
        }

        /**
         * Restores the sweetheart from its id, makes sure the sender is a friend, and switches an
         * open chat with the sender to lover icons.
         */
        @Override
        public void onLoverAgreed(EMMessage msg) {
            String from = msg.getStringAttribute("from", "");
            String sweetId = msg.getStringAttribute("sweetId", "");
            SweetheartManager.getInstance().restoreSweetheart(sweetId);
            if (!RelationCache.isFriend(from))
                RelationCache.addFriendId(from);
            if (ChatActivity.instance != null && from.equals(ChatActivity.instance.getChatUserId())) {
                ChatActivity.instance.showLoverMoreIcon();
            }
        }

        @Override
        public void onLovertRefused(String username) {

        }

        @Override public void onChatApplyAgree(String username) {

        }

        /**
         * Raises the liker badge; the self tab's badges are refreshed only while it is the current
         * tab.
         */
        @Override public void onNewLike(EMMessage msg) {
            increaseLikerBadge(msg);
            if (currentTab == 4)
                selfFragment.refreshUnreadBadges();
        }

        @Override public void onNewRecommend() {
            notifyNewRecommend();
        }

        @Override public void onChatConversationDelete(String username) {
        }

        /**
         * Refreshes the user and stores the current time under "forbidden" in yyyy-MM-dd HH:mm:ss
         * form.
         */
        @Override public void onForbiddenUser(String mobile) {

            UserHelper.getCurrentUser().refreshInBackground(null);
            StateCache.setDate("forbidden", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }

        /**
         * Logs out a disabled account. It leaves the push channels, saves the installation, shows
         * a progress dialog that outside taps do not dismiss, and waits for the chat callback. On
         * success it logs out, clears cached state, and starts TempMain with status "1" before
         * finishing.
         */
        @Override public void onDisableUser(String mobile) {
            unsubscribePush();
            AVInstallation.getCurrentInstallation().saveInBackground();

            final ProgressDialog progressDialog = new ProgressDialog(Main.this);
            progressDialog.setMessage(getResources().getString(R.string.Are_logged_out));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            MLApplication.getInstance().setChatCallback(new EMCallBack() {
                @Override public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            MLUser.logOut();
                            StateCache.clearAll();
                            progressDialog.dismiss();
                            Intent intent = new Intent(Main.this, TempMain.class);
                            intent.putExtra("status", String.valueOf(STATUS_OK));
                            startActivity(intent);
                            finish();
                            Main.getInstance().finish();
                        }
                    });
                }

                @Override public void onProgress(int progress, String status) {
                }

                @Override public void onError(int code, String message) {
                }
            });
        }

        /**
         * When the random call screen shows the user who sent the like, that screen is locked and
         * finished with code 1.
         */
        @Override public void onCallLiked(final String originUserId) {
            if (RandomCallActivity.instance != null && originUserId.equals(RandomCallActivity.instance.getUsername())) {
                RandomCallActivity.instance.isLocked = true;
                RandomCallActivity.instance.onCallFinished(1);
            }
        }

        @Override
        public void onCustomazitionCall(String userId) {
            // Stored in a static field that other screens can read.
            customizationCallUserId = userId;
        }

        /**
         * Raises the customization counter, plays the alert, updates the order dot and, when the
         * self tab is showing, refreshes its badges.
         */
        @Override
        public void onNewCustomazition() {
            incrementCustomizationCount();
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
            refreshOrderBadge();
            if (currentTab == 4)
                selfFragment.refreshUnreadBadges();
        }

        @Override
        public void onLoverChangeBackground(EMMessage msg) {
            // The sender's sweetheart image is set to the URL carried in the message, or to an
            // empty string if the message has none.
            String bgUrl = msg.getStringAttribute("url", "");
            String userId = msg.getFrom();
            SweetHeartFragment.setLoverImage(userId, bgUrl);
        }

        /**
         * Posts a status message with code 1 to the replying user and restores the test order's
         * timer from its id.
         */
        @Override
        public void onTestOrderBeReplyed(EMMessage msg) {
            String nickname = msg.getStringAttribute("nickname", "");
            String userId = msg.getFrom();
            MolianContactManager.getInstance().sendSweetStatusMessage(userId, nickname, 1, "");
            String orderId = msg.getStringAttribute("orderId", "");
            OrderTimerRegistry.getInstance().restoreTestOrder(orderId);
            if (ChatActivity.instance != null && userId.equals(ChatActivity.instance.getChatUserId())) {
                ChatActivity.instance.refreshMessages();
                // A test order runs a fixed 20 minutes; true starts the open chat's countdown at once.
                ChatActivity.instance.startCountdown(20 * 60 * 1000L, true);
            }
        }

        /**
         * Follows the sender if not already a friend, posts a status with code 10 and the
         * message's time, and ties the sender's timer to the order when an order id is present. It
         * then refreshes the badges, the chat list if it is showing, and an open chat with the
         * sender, which also reloads its pending order.
         */
        @Override
        public void onNewOrderBeCreated(EMMessage msg) {
            String lover = msg.getFrom();
            if (!RelationCache.isFriend(lover))
                UserHelper.getCurrentUser().followInBackground(lover, null);
            String nickname = msg.getStringAttribute("nickname", "");
            String time = msg.getStringAttribute("time", "");
            MolianContactManager.getInstance().sendSweetStatusMessage(lover, nickname, 10, time);
            String orderId = msg.getStringAttribute("orderId", "");
            if (!orderId.equals(""))
                SweetheartManager.getInstance().updateTimerByOrderId(lover, orderId);
            refreshMessageBadge();
            if (currentTab == 2 && chatAllHistoryFragment != null)
                chatAllHistoryFragment.refresh();
            if (ChatActivity.instance != null && lover.equals(ChatActivity.instance.getChatUserId())) {
                ChatActivity.instance.refreshMessages();
                ChatActivity.instance.loadPendingOrder(true);
            }
        }

        /**
         * Restores the timer for the replied order; an open chat with the sender reloads its
         * pending order.
         */
        @Override
        public void onNewOrderBeReplyed(EMMessage msg) {
            String orderId = msg.getStringAttribute("orderId", "");
            SweetheartManager.getInstance().restoreTimerForOrder(orderId);
            String lover = msg.getFrom();
            if (ChatActivity.instance != null && lover.equals(ChatActivity.instance.getChatUserId()))
                ChatActivity.instance.loadPendingOrder(false);
        }

        /**
         * Posts a status with code 5, refreshes the badges and the visible chat list, and has an
         * open chat with the sender refresh its added time.
         */
        @Override
        public void onTimeAddedByLover(EMMessage msg) {
            String nickname = msg.getStringAttribute("nickname", "");
            String userId = msg.getFrom();
            MolianContactManager.getInstance().sendSweetStatusMessage(userId, nickname, 5, null);
            refreshMessageBadge();
            if (currentTab == 2 && chatAllHistoryFragment != null)
                chatAllHistoryFragment.refresh();
            if (ChatActivity.instance != null && userId.equals(ChatActivity.instance.getChatUserId()))
                ChatActivity.instance.refreshAddTime();
        }

        /**
         * Posts a status with code 12 and refreshes an open chat with the sender.
         */
        @Override
        public void onTestOrderFinish(EMMessage msg) {
            String nickname = msg.getStringAttribute("nickname", "");
            String userId = msg.getFrom();
            MolianContactManager.getInstance().sendSweetStatusMessage(userId, nickname, 12, null);
            if (ChatActivity.instance != null && userId.equals(ChatActivity.instance.getChatUserId()))
                ChatActivity.instance.refreshMessages();
        }

        /**
         * Posts a status with code 11, removes the timer under the same user_sender key used in
         * onLoverDeleted, and reloads the cards.
         */
        @Override
        public void onOrderFinish(EMMessage msg) {
            String nickname = msg.getStringAttribute("nickname", "");
            String userId = msg.getFrom();
            MolianContactManager.getInstance().sendSweetStatusMessage(userId, nickname, 11, null);
            SweetheartManager.getInstance().getSweetheartTimers().remove(UserHelper.getCurrentUserId() + "_" + userId);
            sweetHeartFragment.reloadCards();
            if (ChatActivity.instance != null && userId.equals(ChatActivity.instance.getChatUserId()))
                ChatActivity.instance.refreshMessages();
        }
    }

    private MessageReceiver newMessageReceiver;

    /**
     * Handles new chat messages ahead of any lower-priority receiver.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("from");
            String msgid = intent.getStringExtra("msgid");
            EMMessage message = EMChatManager.getInstance().getMessage(msgid);
            if (message != null) {
                // A "little_action" attribute of MOMODA or CHUO shows an action dialog on the
                // activity at the top of MLApplication's activity stack, whether or not a chat
                // with the sender is open. This assumes the stack is non-empty and its top is a
                // BaseActivity.
                String little_action = message.getStringAttribute("little_action", "");
                if (little_action.equals("MOMODA")) {
                    BaseActivity baseActivity = (BaseActivity) MLApplication.getInstance().activityStack.get(MLApplication.getInstance().activityStack.size() - 1);
                    baseActivity.showActionDialog(message.getFrom(), "MOMODA");
                }
                if (little_action.equals("CHUO")) {
                    BaseActivity baseActivity = (BaseActivity) MLApplication.getInstance().activityStack.get(MLApplication.getInstance().activityStack.size() - 1);
                    baseActivity.showActionDialog(message.getFrom(), "CHUO");
                }

                // only messages that are not shown in the open chat are handled here
                if (ChatActivity.instance == null
                        || (message.getChatType() == EMMessage.ChatType.GroupChat
                        ? !message.getTo().equals(ChatActivity.instance.getChatUserId())
                        : !from.equals(ChatActivity.instance.getChatUserId()))) {
                    message.getStringAttribute("type", "");
                    // abortBroadcast stops the ordered broadcast here, so lower-priority receivers
                    // never get messages for chats that are not open. Messages for the open chat
                    // are not aborted.
                    abortBroadcast();
                    showMessageNotification(message);
                    // Cards are refreshed only when the sender is a current sweetheart.
                    if (SweetheartManager.getInstance().hasSweetheartWith(from)) {
                        refreshSweetCards();
                    }
                    refreshMessageBadge();
                    if (currentTab == 2 && chatAllHistoryFragment != null) {
                        chatAllHistoryFragment.refresh();
                    }
                }
            }
        }
    }

    /**
     * Aborts every ack broadcast. The message is marked acked unless it is a single chat whose
     * conversation is open in ChatActivity. A missing conversation or message ends the handler
     * early.
     */
    private BroadcastReceiver ackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            String msgid = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            if (conversation == null) return;
            EMMessage msg = conversation.getMessage(msgid);
            if (msg == null) return;
            if (ChatActivity.instance == null
                    || msg.getChatType() != EMMessage.ChatType.Chat
                    || !from.equals(ChatActivity.instance.getChatUserId())) msg.isAcked = true;
        }
    };

    /**
     * Decodes command messages and routes each action string to a contact manager dispatch or to
     * refreshUserData. The strings are all different, so at most one branch runs even though each
     * check is a separate if. The broadcast is aborted first, so no lower-priority receiver sees
     * commands.
     */
    private BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            EMLog.d(TAG, "收到透传消息");
            intent.getStringExtra("msgid");
            EMMessage message = intent.getParcelableExtra("message");
            String action = ((CmdMessageBody) message.getBody()).action;
            // Most actions receive the "from" attribute. UPDATE_PROFILE, DISABLE_CHAT, CALL_LIKE
            // and CUSTOMAZITION_CALL use the SDK sender from getFrom instead.
            String from = message.getStringAttribute("from", "");
            EMLog.e(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
            if (action.equals("com.ralvolia.FRIEND_APPLY"))
                MolianContactManager.getInstance().dispatchContactInvited(message);
            if (action.equals("com.ralvolia.FRIEND_APPLY_ACCEPTED"))
                MolianContactManager.getInstance().dispatchContactAgreed(from);
            if (action.equals("com.ralvolia.FRIEND_DELETE"))
                MolianContactManager.getInstance().dispatchContactDeleted(from);
            if (action.equals("com.ralvolia.SWEET_APPLY"))
                MolianContactManager.getInstance().dispatchLoverInvited(message);
            if (action.equals("com.ralvolia.SWEET_ACCEPTED"))
                MolianContactManager.getInstance().dispatchLoverAgreed(message);
            if (action.equals("com.ralvolia.SWEET_DELETE"))
                MolianContactManager.getInstance().dispatchLoverDeleted(message);
            if (action.equals("com.ralvolia.CHAT_APPLY_ACCEPT"))
                MolianContactManager.getInstance().dispatchChatApplyAgree(from);
            if (action.equals("com.ralvolia.NEW_LIKER"))
                MolianContactManager.getInstance().dispatchNewLike(message);
            if (action.equals("com.ralvolia.UPDATE_PROFILE"))
                MolianContactManager.getInstance().refreshUser(message.getFrom());
            if (action.equals("com.ralvolia.RECOMMENT"))
                MolianContactManager.getInstance().dispatchNewRecommend();
            if (action.equals("com.ralvolia.AUTHENTICATE_SUCCEED") || action.equals("com.ralvolia.AUTHENTICATE_FAILD"))
                refreshUserData();
            if (action.equals("com.ralvolia.RESET_USER"))
                refreshUserData();
            if (action.equals("com.ralvolia.DISABLE_CHAT"))
                MolianContactManager.getInstance().dispatchChatConversationDelete(message.getFrom());
            if (action.equals("com.ralvolia.DISABLE_USER"))
                MolianContactManager.getInstance().dispatchDisableUser(from);
            if (action.equals("com.ralvolia.FORBIDDEN_USER"))
                MolianContactManager.getInstance().dispatchForbiddenUser(from);
            if (action.equals("com.ralvolia.CALL_LIKE"))
                MolianContactManager.getInstance().dispatchCallLiked(message.getFrom());
            if (action.equals("com.ralvolia.CUSTOMAZITION_CALL"))
                MolianContactManager.getInstance().dispatchCustomazitionCall(message.getFrom());
            if (action.equals("com.ralvolia.NEW_CUSTOMIZATION"))
                MolianContactManager.getInstance().dispatchNewCustomazition();
            if (action.equals("com.ralvolia.TESTORDER_LOVER_REPLAY"))
                MolianContactManager.getInstance().dispatchTestOrderBeReplyed(message);
            // Adding time to a normal order and starting one both go to the same order-created
            // handler.
            if (action.equals("com.ralvolia.ORDER_NORMAL_ADDTIME") || action.equals("com.ralvolia.ORDER_NORMAL_START"))
            {
                message.getStringAttribute("time", "");
                MolianContactManager.getInstance().dispatchNewOrderBeCreated(message);
            }
            if (action.equals("com.ralvolia.ORDER_LOVER_REPLAY"))
                MolianContactManager.getInstance().dispatchNewOrderBeReplyed(message);
            if (action.equals("com.ralvolia.ORDER_LOVER_ADDTIME"))
                MolianContactManager.getInstance().dispatchTimeAddedByLover(message);
            if (action.equals("com.ralvolia.TESTORDER_LOVER_FINISH"))
                MolianContactManager.getInstance().dispatchTestOrderFinish(message);
            if (action.equals("com.ralvolia.ORDER_LOVER_FINISH"))
                MolianContactManager.getInstance().dispatchOrderFinish(message);
            if (action.equals("com.ralvolia.CHANGE_LOVER_BACKGROUND"))
                MolianContactManager.getInstance().dispatchLoverChangeBackground(message);
        }
    };

    /**
     * Shows or hides the conversation list's connection error row, always on the UI thread.
     */
    private class ConnectionListener implements EMConnectionListener {
        @Override public void onConnected() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    chatAllHistoryFragment.errorItem.setVisibility(View.GONE);
                }
            });
        }

        /**
         * The resource strings are read before posting, so the runnable only touches views. For
         * other errors, the row shows the server text when a network exists and the network text
         * otherwise.
         */
        @Override public void onDisconnected(final int error) {
            final String st1 = getResources().getString(R.string.Less_than_chat_server_connection);
            final String st2 = getResources().getString(R.string.the_current_network);
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    // -1023: account removed, -1014: logged in on another device
                    if (error == -1023)
                        showAccountRemovedDialog();
                    else if (error == -1014)
                        showConflictDialog();
                    else {
                        chatAllHistoryFragment.errorItem.setVisibility(View.VISIBLE);
                        if (NetUtils.hasNetwork(Main.this))
                            chatAllHistoryFragment.errorText.setText(st1);
                        else chatAllHistoryFragment.errorText.setText(st2);
                    }
                }
            });
        }
    }

    public boolean flagG = false;
    /**
     * First-visit flags for the tab fade animations, set by onTabClicked.
     */
    public boolean chatTabAnimated = false;
    public boolean exploreTabAnimated = false;
    public boolean selfTabAnimated = false;

    private int defaultIntervalIndex = 2;
    /**
     * Static index of the visible tab, shared with listeners that refresh a tab only while it is
     * current.
     */
    public static int currentTab = 0;
    /**
     * The filter panel edits the pending values. btnSure copies them into the applied values, and
     * onTabClicked reads appliedSexFilter.
     */
    public static int pendingSexFilter = 0;
    public static int appliedSexFilter = 0;
    public static int appliedCityFilter = 0;
    public static int appliedTypeFilter = 0;
    public static int pendingTypeFilter = 0;
    /**
     * Index 2 of LOCATION_INTERVALS, which is 5000 ms.
     */
    private long locationInterval = LOCATION_INTERVALS[2];
    public static boolean locationRequested = false;
    public static boolean filterChanged = false;
    /**
     * True while the call panel is idle, as set by updateLoveCallUi; false from sending a request
     * until the panel is reset.
     */
    public static boolean loveCallPending = false;
    public static String lastSearchKeyword = "";
    public static String lastSearchTerm = "";
    /**
     * Filled by onCustomazitionCall.
     */
    public static String customizationCallUserId = null;

    public static ArrayList<MLVoice> voiceList = new ArrayList<MLVoice>();
    /**
     * Kept so the countdown completion in onClick can delete the record it created.
     */
    MLCustomizationRecord customizationRecord;

}
