/*
 * Runs one chat screen and gates it with a paid-companion order system. Messages go through the
 * EaseMob chat SDK, and relations, orders and server time come from the AVOS cloud backend.
 * onCreate loads the peer, sets up audio and the proximity sensor, binds views, then calls
 * initUiAndPopups, whose checkRelationState branches on the cached "type" of both users. It
 * queries MLOrder or MLTestOrder and turns the server-time arithmetic in the resume methods into
 * shared flags (chatEnabled, callEnabled, freeChatExhausted, noTestOrder, needCreateTestOrder,
 * needBecomeLover, testOrderNeedsStart) plus a countdown. Every send method reads these flags
 * before adding a message, then calls processPendingAction, which creates, accepts or starts an
 * order. The countdown's onFinish closes whatever order is open.
 */
package com.ralvolia.chat.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FollowCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.StateCache;
import com.ralvolia.SweetheartManager;
import com.ralvolia.chat.ui.adapter.AudioPlayer;
import com.ralvolia.chat.ui.adapter.ExpressionAdapter;
import com.ralvolia.chat.ui.adapter.ExpressionPagerAdapter;
import com.ralvolia.chat.ui.adapter.MessageAdapter;
import com.ralvolia.chatlib.controller.ChatController;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.chatlib.utils.LocalFileUtil;
import com.ralvolia.chatlib.utils.SmileUtils;
import com.ralvolia.chatui.utils.NetworkUtil;
import com.ralvolia.chatui.widget.ExpandGridView;
import com.ralvolia.chatui.widget.PasteEditText;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLTestOrder;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Complain;
import com.ralvolia.ui.GiftStore;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MyWallet;
import com.ralvolia.ui.Wallet;
import com.ralvolia.ui.uilib.CountDownTimerView;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.TextIcon;
import com.ralvolia.ui.uilib.TitlePopup;
import com.ralvolia.ui.uilib.TitlePopup.OnItemOnClickListener;
import com.ralvolia.ui.uilib.wheelview.WheelTimeContinued;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SensorEventListener that switches between speaker and earpiece from the proximity
 * sensor, and as the OnClickListener for the send, emoticon, picture, camera, call and gift
 * buttons dispatched by view id in onClick.
 */
public class ChatActivity extends BaseActivity implements SensorEventListener, OnClickListener {
	/**
	 * Set in initChat and cleared in onDestroy, so it is non-null only while a chat screen is
	 * alive; addToBlacklist finishes the screen through it from a UI-thread runnable.
	 */
	public static ChatActivity instance = null; 
	private ImageView chatButton;
	private TextView recordingHint;
	private TextView interestTopicView;
	private ListView messageList;
	private PasteEditText inputEdit;
	private View keyboardModeButton;
	private View voiceModeButton;
	private View sendButton;
	private View pressToSpeakButton;
	/**
	 * Static so the call screens started from onClick and showCallContent can pass it along; it is
	 * filled from the "avatar" intent extra in initUiAndPopups.
	 */
	public static String chatAvatar = null;
	
	/**
	 * First taken from the "nickName" extra, then overwritten by the server copy in loadTargetUser
	 * and forced to a fixed label for the MLSYSTEM account; it appears in the title, the blacklist
	 * prompt and every status message sent to the peer.
	 */
	public static String chatNickName = null;
	
	private LinearLayout faceContainer;
	private LinearLayout buttonContainer;
	private LinearLayout callButton;
	private LinearLayout giftButton;
	private Button boxButton ;
	private View moreView;
	/**
	 * Not read by any shown method.
	 */
	private int pendingIndex;
	private ClipboardManager clipboard;
	private ViewPager expressionPager;
	private InputMethodManager inputMethodManager;
	private List<String> expressionNames;
	/**
	 * Fourteen frames indexed directly by Message.what in voiceHandler, so the recorder must only
	 * post values 0 to 13.
	 */
	private Drawable[] recordAnimations;
	/**
	 * Request codes that onActivityResult switches on: 3 is the message long-press menu, 18 the
	 * camera, 19 the gallery, 23 video, 24 a file, 4 a location, 11 a pasted image, 21 a reload,
	 * 26 the gift store, and 5 to 8, 10 and 14 all mean resend.
	 */
	public static final int REQUEST_CODE_3 = 3;
	private static final int REQUEST_CODE_4 = 4;
	public static final int REQUEST_CODE_5 = 5;
	public static final int REQUEST_CODE_6 = 6;
	public static final int REQUEST_CODE_7 = 7;
	public static final int REQUEST_CODE_8 = 8;
	public static final int REQUEST_CODE_9 = 9;
	public static final int REQUEST_CODE_10 = 10;
	public static final int REQUEST_CODE_11 = 11;
	public static final int REQUEST_CODE_12 = 12;
	public static final int REQUEST_CODE_13 = 13;
	public static final int REQUEST_CODE_14 = 14;
	public static final int REQUEST_CODE_15 = 15;
	public static final int REQUEST_CODE_16 = 16;
	public static final int REQUEST_CODE_17 = 17;
	public static final int REQUEST_CODE_18 = 18;
	public static final int REQUEST_CODE_19 = 19;
	public static final int REQUEST_CODE_20 = 20;
	public static final int REQUEST_CODE_21 = 21;
	public static final int REQUEST_CODE_23 = 23;
	public static final int REQUEST_CODE_24 = 24;
	public static final int REQUEST_CODE_25 = 25;
	public static final int REQUEST_CODE_26 = 26;
	
	public  String extraText ;
	/**
	 * 1 for a single chat (the intent default) and 2 for a group chat; only 2 sets GroupChat on
	 * outgoing messages and switches history loading to the group variants.
	 */
	private int chatType;
	private EMConversation conversation;
	private NewMessageReceiver newMessageReceiver;
	public LinearLayout getLoverLayout;
	public Button getLoverButton;
	public Button complainButton;
	public int pendingState;
	TextView nameView;
	private View recordingContainer;
	private ImageView micImage;
	private String userId;
	MLReportRecord reportRecord;
	private WheelTimeContinued wheelTime;
	private CountDownTimerView countdownView;
	/**
	 * Set to 0.2 for both provider types before any paid call; the prompt shows it as (int)(0.2 *
	 * 10) = 2 time units per minute, and the call screen receives it as "charge".
	 */
	private double chargePerMinute;
	private EMGroup group;
	private LinearLayout moreLayout;
	private ImageView timeIcon;
	private ImageView moreIcon;
	private ImageView friendMoreIcon;
	private ImageView loverMoreIcon;
	private TitlePopup strangerPopup;
	private TitlePopup friendPopup;
	private TitlePopup loverPopup;
	private LinearLayout topTipLayout;
	
	private MessageAdapter messageAdapter;
	private File cameraFile;
	private VoiceRecorder voiceRecorder;
	private String myUserId;
	private String myAvatarUrl;
	private String myNickname;
	private MLUser currentUser;
	private MLUser targetUser;
	private JSONObject myJson;
	private JSONObject targetJson;
	private LinearLayout bottomLayout;
	private LinearLayout callContentLayout;
	private LinearLayout barBottom;
	private LinearLayout forbiddenLayout;
	private ImageView emoticonsNormal;
	private ImageView emoticonsChecked;
	private RelativeLayout editTextLayout;
	private RelativeLayout timeCutDownLayout;
	private ProgressBar loadMoreProgress;
	/**
	 * Starts true but is reassigned from RelationCache in initUiAndPopups before
	 * checkRelationState branches on it.
	 */
	boolean isFriend = true;
	/**
	 * Read from SweetheartManager at start-up and refreshed from RelationCache.isLover whenever
	 * startCountdown actually starts the clock.
	 */
	boolean hasSweetheart = true;
	private boolean loadingMore;
	/**
	 * True only when both users have a nonzero type; showCallContent uses it to tell a provider
	 * calling another provider apart from a provider calling a customer.
	 */
	boolean bothTyped = false;
	/**
	 * Set when a test order exists between two nonzero-type users; it blocks calls and picks which
	 * reminder the five-minute tick sends.
	 */
	boolean isTestOrderActive = false;
	/**
	 * False when the open order was sponsored by the peer; showCallContent decides who must reply
	 * first, and who pays, from this together with replyPending.
	 */
	boolean isSponsor = true;
	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	public static LoadingDialog loadingDialog;
	private EMChatOptions chatOptions;

	/**
	 * Enables the call paths; each order resume sets it from the remaining time, and the
	 * countdown's onFinish clears it.
	 */
	boolean callEnabled = false;
	/**
	 * True once an order has a start time and its clock is running, which the call checks treat as
	 * the receiver having replied.
	 */
	boolean replyPending = false;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Master gate for sending: false blocks every send method and routes the user to the purchase
	 * dialog, a toast or the countdown panel instead.
	 */
	boolean chatEnabled = false;
	/**
	 * Set by each backend callback that finishes relation loading; while false, sends only warn
	 * that the network is slow and are not blocked, but calls are refused.
	 */
	boolean networkReady = false;
	/**
	 * Makes the next sent message create a fresh MLTestOrder through processPendingAction; it is
	 * reset first and restored if the save fails.
	 */
	boolean needCreateTestOrder = false;
	/**
	 * Makes the next sent message stamp server time on a status-0 test order and start its
	 * 20-minute clock.
	 */
	boolean testOrderNeedsStart = false;
	/**
	 * Set after a successful balance debit in showTimeDialog; showCallContent then asks the user
	 * to wait for a reply.
	 */
	boolean giftSent = false;
	/**
	 * Makes the next message from a provider call beginOrderAndBecomeLover for the order in
	 * orderId.
	 */
	boolean needBecomeLover = false;
	/**
	 * True when the cloud check says the current user has never had a test order; it keeps the
	 * "trial used up" purchase dialog from appearing.
	 */
	boolean noTestOrder = false;
	/**
	 * Marks that the free or trial allowance no longer applies; together with chatEnabled it
	 * selects which refusal the send methods show.
	 */
	boolean freeChatExhausted = false;
	/**
	 * Set when a provider opens a stranger who never sent a trial, so sending shows the notice
	 * that a provider cannot start that chat.
	 */
	boolean exclusiveLover = false;
	boolean reservedFlag1 = false;
	boolean reservedFlag2 = false;
	boolean reservedFlag3 = false;
	boolean reservedFlag4 = false;
	/**
	 * True while a test order's clock governs the chat; showCallContent refuses calls in that
	 * state.
	 */
	boolean trialChat = false;

	/**
	 * The open paid order; orderId is cleared by the countdown's onFinish, and a non-null value
	 * decides between renewing and creating in showTimeDialog.
	 */
	String orderId = null;
	MLOrder currentOrder = null;
	/**
	 * The latest test order between the two users; the add-time and onFinish paths use only its
	 * id.
	 */
	String testOrderId = null;
	MLTestOrder currentTestOrder = null;
	// 每页聊天记录的数目
	private final int pageSize = 20;
	/**
	 * Cleared when a history load returns fewer than pageSize messages, which stops further loads
	 * for this screen.
	 */
	private boolean hasMoreHistory = true;
	private boolean headsetPlugged = false;
	/**
	 * ACTION_HEADSET_PLUG is a sticky broadcast, so this fires at once on registration with the
	 * current state; "state" 0 routes audio to the loudspeaker and 1 to the earpiece in call mode,
	 * and headsetPlugged makes onSensorChanged ignore the proximity sensor.
	 */
	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					headsetPlugged = false;
					chatOptions.setUseSpeaker(true);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					audioManager.setSpeakerphoneOn(true);
				} else if (intent.getIntExtra("state", 0) == 1) {
					headsetPlugged = true;
					chatOptions.setUseSpeaker(false);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setSpeakerphoneOn(false);
					audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
				}
			}
		}
	};
	
	/**
	 * Zero-based index into timeMinutes, timeLabels and the cost arrays; showTimeDialog resets it
	 * to 2 (3 hours) each time it opens.
	 */
	private int selectedTimeIndex = 0;
	/**
	 * Durations in minutes, parallel to timeLabels: 1440 is one day, 10080 seven days and 43200
	 * thirty days.
	 */
	private int[] timeMinutes = new int[] { 30, 60, 180, 1440, 10080, 43200 };
	private String[] timeLabels = new String[] { "半小时", "1小时", "3小时", "1天", "7天", "30天" };
	/**
	 * Prices in time units, parallel to timeMinutes; costsFirst is for type 1 providers and
	 * costsSecond for type 2, and modifyBalance is charged cost / 10, so 120 becomes -12.0.
	 */
	private int[] costsFirst = new int[] {30,50,120,200,1200,4500};
	private int[] costsSecond = new int[] {50,70,150,300,1800,6500};
	/**
	 * Display labels that repeat the prices in costsFirst and costsSecond, so a price change must
	 * be made in both places.
	 */
	private static final String[] TIME_LABELS_FIRST = new String[] { "半小时（30时光）", "1小时（50时光）", "3小时（120时光）", "1天（200时光）", "7天（1200时光）", "30天（4500时光）" };
	private static final String[] TIME_LABELS_SECOND = new String[] { "半小时（50时光）", "1小时（70时光）", "3小时（150时光）", "1天（300时光）", "7天（1800时光）", "30天（6500时光）" };
	/**
	 * OPTION_G (7) is the result code that makes onActivityResult finish this screen with
	 * RESULT_OK; OPTION_H and OPTION_I reuse the values 1 and 2.
	 */
	public static final int OPTION_A = 1;
	public static final int OPTION_B = 2;
	public static final int OPTION_C = 3;
	public static final int OPTION_D = 4;
	public static final int OPTION_E = 5;
	public static final int OPTION_F = 6;
	public static final int OPTION_G = 7;
	public static final int OPTION_H = 1;
	public static final int OPTION_I = 2;
	/**
	 * Static message index that resendPending reads when one of the resend request codes returns.
	 */
	static int pendingPosition;
	/**
	 * Clipboard text that starts with this marker is treated as an image path when REQUEST_CODE_11
	 * returns, and the marker is stripped before sending.
	 */
	public static final String IMG_PREFIX = "EASEMOBIMG";
	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, the same 20 minutes that resumeTestOrder computes as 600 * 2
	 * * 1000.
	 */
	public long testOrderDurationMs = 20 * 60 * 1000L;
	private boolean timeTipShown = false;

	/**
	 * The order of calls matters: bindViews must run before initUiAndPopups, which toggles
	 * barBottom and forbiddenLayout, and initChat must run before any send because it creates
	 * conversation and messageAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		loadTargetUser();
		initSensorAndAudio();
		bindViews();
		initUiAndPopups();
		initChat();
	}

	/**
	 * chatOptions is read before the headset receiver is registered because the sticky headset
	 * broadcast can arrive immediately and writes to it.
	 */
	private void initSensorAndAudio() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		chatOptions = EMChatManager.getInstance().getChatOptions();
		registerHeadsetReceiver();
	}

	private void registerHeadsetReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, localIntentFilter);
	}


	/**
	 * When the peer is not cached, checkRelationState inside initUiAndPopups throws on the null
	 * JSON and its exception is caught, so this callback fills the cache and runs
	 * checkRelationState again.
	 */
	private void loadTargetUser() {
		userId = getIntent().getStringExtra("userId");
		targetJson = RelationCache.getCache().getAsJSONObject(userId);
		if (targetJson == null) {
			new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
				@Override
				public void done(MLUser user, AVException e) {
					if (e == null) {
						// Six or more reports only warn the user; chatting is still allowed.
						if (user.getReportCount() >= 6) {
							UiUtils.showToast(ChatActivity.this, "该用户被多人举报，聊天请谨慎");
						}
						RelationCache.getCache().put(user.getObjectId(), user.toJSONObject());
						chatNickName = user.getNickname();
						nameView.setText(chatNickName);
						RelationCache.addChatUser(user);
						targetJson = RelationCache.getCache().getAsJSONObject(userId);
						targetUser = user;
						try { checkRelationState(); } catch (Exception e1) { e1.printStackTrace(); }
						showInterestTopic();
					}
				}
			});
		} else {
			// For a cached peer, refresh it anyway; if its type differs from the cached one, the
			// flags were computed for the wrong branch, so the cache is updated and the screen
			// closes to be reopened.
			new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
				@Override
				public void done(MLUser user, AVException e) {
					if (e == null) {
						targetUser = user;
						chatNickName = user.getNickname();
						RelationCache.getCache().put(user.getObjectId(), user.toJSONObject());
						nameView.setText(chatNickName);
						showInterestTopic();
						if (user.getReportCount() >= 6) {
							UiUtils.showToast(ChatActivity.this, "该用户被多人举报，聊天请谨慎");
						}
						try {
							if (user.getType() != targetJson.getInt("type")) {
								RelationCache.getCache().put(userId, user.toJSONObject());
								UiUtils.showToast(ChatActivity.this, "对方身份已改变，请重试！");
								finish();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {
						UiUtils.showToast(ChatActivity.this, "网络错误");
					}
				}
			});
		}
	}

	/**
	 * userId is read from the intent again here because initChat may later replace it with the
	 * group id.
	 */
	private void initUiAndPopups() {
		userId = getIntent().getStringExtra("userId");
		chatAvatar = getIntent().getStringExtra("avatar");
		chatNickName = getIntent().getStringExtra("nickName");
		currentUser = UserHelper.getCurrentUser();
		myUserId = UserHelper.getCurrentUserId();
		myAvatarUrl = currentUser.getAvatarUrl();
		myNickname = currentUser.getNickname();

		timeCutDownLayout = (RelativeLayout) findViewById(R.id.rlTimeCutDown);
		countdownView = (CountDownTimerView) findViewById(R.id.countdownTimerChat);
		getLoverLayout = (LinearLayout) findViewById(R.id.linGetLover);
		giftButton = (LinearLayout) findViewById(R.id.linGift);

		// Both relation flags must be set before checkRelationState, which picks its branch from
		// them.
		isFriend = RelationCache.isFriend(userId);
		hasSweetheart = SweetheartManager.getInstance().hasSweetheartWith(userId);

		getLoverLayout = (LinearLayout) findViewById(R.id.linGetLover);
		getLoverButton = (Button) findViewById(R.id.btnGetLover);
		complainButton = (Button) findViewById(R.id.btnComplain);
		moreLayout = (LinearLayout) findViewById(R.id.llMore);
		timeIcon = (ImageView) findViewById(R.id.ivTime);
		moreIcon = (ImageView) findViewById(R.id.ivMore);
		friendMoreIcon = (ImageView) findViewById(R.id.ivFriendMore);
		loverMoreIcon = (ImageView) findViewById(R.id.ivLoverMore);

		complainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, Complain.class);
				intent.putExtra("reporteeId", userId);
				startActivity(intent);
			}
		});
		
		// Item positions follow the order of addAction: 0 asks to become lovers, 1 asks to become
		// friends and 2 blacklists.
		strangerPopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		strangerPopup.addAction(new TextIcon(this, "加为恋人"));
		strangerPopup.addAction(new TextIcon(this, "加为好友"));
		strangerPopup.addAction(new TextIcon(this, "拉黑"));
		strangerPopup.setItemOnClickListener(new OnItemOnClickListener() {
			@Override
			public void onItemClick(TextIcon item, int position) {
				View view;
				MyAlertDialog dialog;
				switch (position) {
					case 0:
						// 申请添加恋人
						if (!isSweetheartFull()) {
							view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.view_apply, null);
							final EditText reasonEdit = (EditText) view.findViewById(R.id.etReason);
							dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("申请成为对方的虚拟恋人").setView(view).setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
							dialog.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									loadingDialog.show();
									final String message = reasonEdit.getText().toString();
									// The user is fetched again only to get a live objectId; the
									// application goes out through MolianContactManager with the
									// typed reason.
									new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
										@Override
										public void done(final MLUser user, AVException e) {
											if (e == null) {
												MLUser targetUser = new MLUser();
												targetUser.setObjectId(user.getObjectId());
												MolianContactManager.getInstance().sendSweetheartApply(targetUser, reasonEdit.getText().toString());
											} else {
												loadingDialog.dismiss();
												UiUtils.showToast(ChatActivity.this, "发送失败，请检查网络");
											}
										}
									});
								}
							});
							dialog.show();
						}
						break;
					case 1: {
						// 申请添加好友
						view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.view_apply, null);
						final EditText reasonEdit = (EditText) view.findViewById(R.id.etReason);
						dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("申请成为对方的好友").setView(view).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						dialog.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								loadingDialog.show();
								final String message = reasonEdit.getText().toString();
								new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
									@Override
									public void done(final MLUser user, AVException e) {
										if (e == null) {
											AVAnalytics.onEvent(ChatActivity.this, "加为好友");
											MLUser targetUser = new MLUser();
											targetUser.setObjectId(user.getObjectId());
											MolianContactManager.getInstance().sendFriendApply(targetUser, reasonEdit.getText().toString());
										} else {
											loadingDialog.dismiss();
											UiUtils.showToast(ChatActivity.this, "发送失败，请检查网络");
										}
									}
								});
							}
						});
						dialog.show();
						break;
					}
					case 2:
						// 拉黑
						dialog = new MyAlertDialog(ChatActivity.this)
							.builder()
							.setTitle("提示")
							.setMsg("您是否要将" + chatNickName + "加入黑名单？")
							.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						dialog.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// On success addToBlacklist deletes the conversation and finishes
								// this screen.
								addToBlacklist(userId);
								AVAnalytics.onEvent(ChatActivity.this, "拉黑");
							}
						});
						dialog.show();
						break;
					default:
						break;
				}
			}
		});
		moreIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strangerPopup.show(v);
			}
		});
		
		// Friend menu: position 0 asks to become lovers, 1 removes the friend, 2 blacklists.
		friendPopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		friendPopup.addAction(new TextIcon(this, "加为恋人"));
		friendPopup.addAction(new TextIcon(this, "解除好友"));
		friendPopup.addAction(new TextIcon(this, "拉黑"));
		friendPopup.setItemOnClickListener(new OnItemOnClickListener() {
			@Override
			public void onItemClick(TextIcon item, int position) {
				View view;
				MyAlertDialog dialog;
				switch (position) {
					case 0:
						// 好友加恋人
						if (!isSweetheartFull()) {
							view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.view_apply, null);
							final EditText reasonEdit = (EditText) view.findViewById(R.id.etReason);
							dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("申请成为对方的虚拟恋人").setView(view).setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
							dialog.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									loadingDialog.show();
									final String message = reasonEdit.getText().toString();
									new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
										@Override
										public void done(final MLUser user, AVException e) {
											if (e == null) {
												MLUser targetUser = new MLUser();
												targetUser.setObjectId(user.getObjectId());
												MolianContactManager.getInstance().sendSweetheartApply(targetUser, reasonEdit.getText().toString());
											} else {
												loadingDialog.dismiss();
												UiUtils.showToast(ChatActivity.this, "发送失败，请检查网络");
											}
										}
									});
								}
							});
							dialog.show();
						}
						break;
					case 1:
						// 删除好友
						showRemoveFriendDialog();
						break;
					case 2:
						// 拉黑
						dialog = new MyAlertDialog(ChatActivity.this)
							.builder()
							.setTitle("提示")
							.setMsg("您是否要将" + chatNickName + "加入黑名单？")
							.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						dialog.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								addToBlacklist(userId);
								AVAnalytics.onEvent(ChatActivity.this, "拉黑");
							}
						});
						dialog.show();
						break;
					default:
						break;
				}
			}
		});
		friendMoreIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				friendPopup.show(v);
			}
		});
		// The lover menu's order differs from the other two: 0 blacklists and 1 opens the break-up
		// dialog.
		loverPopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loverPopup.addAction(new TextIcon(this, "拉黑"));
		loverPopup.addAction(new TextIcon(this, "我要分手"));
		loverPopup.setItemOnClickListener(new OnItemOnClickListener() {
			@Override
			public void onItemClick(TextIcon item, int position) {
				MyAlertDialog dialog;
				switch (position) {
					case 0:
						// 拉黑
						dialog = new MyAlertDialog(ChatActivity.this)
							.builder()
							.setTitle("提示")
							.setMsg("您是否要将" + chatNickName + "加入黑名单？")
							.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						dialog.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								addToBlacklist(userId);
								AVAnalytics.onEvent(ChatActivity.this, "拉黑");
							}
						});
						dialog.show();
						break;
					case 1:
						// 恋人分手
						showBreakUpDialog();
						break;
					default:
						break;
				}
			}
		});
		loverMoreIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loverPopup.show(v);
			}
		});

		// Tapping the countdown overlay dismisses it and the keyboard.
		timeCutDownLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (timeCutDownLayout.getVisibility() == View.VISIBLE) {
					timeCutDownLayout.setVisibility(View.GONE);
				}
			}
		});
		// Toggles the countdown panel; opening it also hides the interest-topic banner so the two
		// don't overlap.
		timeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeCutDownLayout.getVisibility() == View.VISIBLE) {
					timeCutDownLayout.setVisibility(View.GONE);
				} else {
					hideKeyboard();
					timeCutDownLayout.setVisibility(View.VISIBLE);
					interestTopicView.setVisibility(View.GONE);
					if (!timeTipShown) {
						timeTipShown = true;
					}
				}
			}
		});
		
		// Throws when either user's JSON is missing from RelationCache; the exception is logged,
		// and loadTargetUser repeats the call after filling the cache.
		try {
			checkRelationState();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);
		callContentLayout = (LinearLayout) findViewById(R.id.call_content);
		topTipLayout = (LinearLayout) findViewById(R.id.top_tip);

		// Friends see no top tip; the MLSYSTEM account gets a fixed name, no gift or call button,
		// and is always allowed to chat.
		if (isFriend) {
			topTipLayout.setVisibility(View.GONE);
			barBottom.setVisibility(View.VISIBLE);
		} else if (getIntent().getStringExtra("userId").equals("MLSYSTEM")) {
			// 口袋君
			chatNickName = "口袋君";
			giftButton.setVisibility(View.GONE);
			AVAnalytics.onEvent(ChatActivity.this, "口袋君");
			findViewById(R.id.btn_call).setVisibility(View.GONE);
			chatEnabled = true;
			networkReady = true;

		}
		// Forbidden status 2 mutes the current user in every chat except MLSYSTEM until 24 hours
		// have passed since the time stored under "forbidden".
		if (!getIntent().getStringExtra("userId").equals("MLSYSTEM") && UserHelper.getCurrentUser().getForbiddenStatus() == 2) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Now is formatted and parsed again so both dates carry the same second precision
			// before they are subtracted.
			String now = sdf.format(new Date());
			String date = StateCache.getDate("forbidden");
			try {
				Date d1 = sdf.parse(now);
				Date d2 = sdf.parse(date);

				// 毫秒ms
				long diff = d1.getTime() - d2.getTime();

				long diffSeconds = diff / 1000;
				
				// 禁言满一天后解除
				if (diffSeconds >= 24 * 60 * 60) {
					StateCache.setDate("forbidden", "");
					MLUser user = new MLUser();
					user.setObjectId(UserHelper.getCurrentUserId());
					user.setForbiddenStatus(0);
					user.saveInBackground();
					forbiddenLayout.setVisibility(View.GONE);
					barBottom.setVisibility(View.VISIBLE);
				} else {
					barBottom.setVisibility(View.INVISIBLE);
					forbiddenLayout.setVisibility(View.VISIBLE);
					callContentLayout.setVisibility(View.GONE);
				}

			} catch (Exception e) {
			}
		} else {
			forbiddenLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Four branches cover the pairs of (my type, peer type), with 0 versus nonzero; they are
	 * separate ifs, but their conditions never overlap. Every path ends by setting chat and call
	 * flags, starting a countdown, or setting up the purchase or add-time button.
	 */
	public void checkRelationState() throws Exception {
		myJson = RelationCache.getCache().getAsJSONObject(myUserId);
		targetJson = RelationCache.getCache().getAsJSONObject(userId);
		final boolean isTestOrderFlag = RelationCache.isTestOrder(userId);
		// Two type-0 users always chat for free; calls need friendship, and the menu icon shown
		// depends on friend or lover status.
		if (myJson.getInt("type") == 0 && targetJson.getInt("type") == 0) {
			if (isFriend && !hasSweetheart) {
				// 双方是好友
				chatEnabled = true;
				networkReady = true;
				callEnabled = true;
				friendMoreIcon.setVisibility(View.VISIBLE);
				loverMoreIcon.setVisibility(View.GONE);
				moreIcon.setVisibility(View.GONE);
				timeIcon.setVisibility(View.GONE);
			} else if (isFriend && hasSweetheart) {
				// 双方是情侣
				chatEnabled = true;
				networkReady = true;
				callEnabled = true;
				loverMoreIcon.setVisibility(View.VISIBLE);
				friendMoreIcon.setVisibility(View.GONE);
				moreIcon.setVisibility(View.GONE);
				timeIcon.setVisibility(View.GONE);
			} else {
				// 双方不是好友
				chatEnabled = true;
				networkReady = true;
				callEnabled = false;
				friendMoreIcon.setVisibility(View.GONE);
				loverMoreIcon.setVisibility(View.GONE);
				moreIcon.setVisibility(View.VISIBLE);
				timeIcon.setVisibility(View.GONE);
			}
		}
		// Type-0 user talking to a provider: a friend means a paid order may already exist;
		// otherwise the trial-chat history decides.
		if (myJson.getInt("type") == 0 && targetJson.getInt("type") != 0) {
			setupCountdownListener(myJson.getInt("type"), targetJson.getInt("type"));
			timeIcon.setVisibility(View.VISIBLE);
			try {
				setupGetLoverButton(targetJson.getInt("type"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (isFriend) {
				freeChatExhausted = false;
				loadOrderSentByMe();
			} else {
				freeChatExhausted = true;
				checkTestOrderAndLoad(isTestOrderFlag);
			}
		}
		// Provider talking to a type-0 user: the shared button becomes "love add time", and the
		// order that matters was sponsored by the peer.
		if (myJson.getInt("type") != 0 && targetJson.getInt("type") == 0) {
			setupCountdownListener(myJson.getInt("type"), targetJson.getInt("type"));
			timeIcon.setVisibility(View.VISIBLE);
			noTestOrder = true;
			freeChatExhausted = true;
			setupAddTimeButton();
			if (isFriend) {
				freeChatExhausted = false;
				loadOrderSentByTarget();
			} else {
				loadTestOrderAsTrial();
			}
		}
		// Two providers: either side may have paid, so orders in both directions are fetched
		// together.
		if (myJson.getInt("type") != 0 && targetJson.getInt("type") != 0) {
			setupCountdownListener(myJson.getInt("type"), targetJson.getInt("type"));
			timeIcon.setVisibility(View.VISIBLE);
			bothTyped = true;

			if (isFriend) {
				freeChatExhausted = false;
				// 同时检查双方互相发出的订单
				MLUser friend = new MLUser();
				friend.setObjectId(userId);
				MLUser mine = new MLUser();
				mine.setObjectId(UserHelper.getCurrentUserId());
				AVQuery<MLOrder> query1 = new AVQuery<MLOrder>("MLOrder");
				query1.whereEqualTo("sponsor", friend);
				query1.whereEqualTo("winner", mine);
				// Status below 4 leaves out orders that checkOrderExpired closed with 4.
				query1.whereLessThan("status", 4);
				AVQuery<MLOrder> query2 = new AVQuery<MLOrder>("MLOrder");
				query2.whereEqualTo("sponsor", mine);
				query2.whereEqualTo("winner", friend);
				query2.whereLessThan("status", 4);

				List<AVQuery<MLOrder>> queries = new ArrayList<AVQuery<MLOrder>>();
				queries.add(query1);
				queries.add(query2);
				AVQuery<MLOrder> mainQuery = AVQuery.or(queries);
				// Newest first, so orders.get(0) is the most recent open order in either
				// direction.
				mainQuery.orderByDescending("createdAt");
				mainQuery.findInBackground(new FindCallback<MLOrder>() {
					public void done(final List<MLOrder> orders, AVException e) {
						networkReady = true;
						if (e == null) {
							if (orders.size() != 0) {
								MLOrder order = orders.get(0);
								currentOrder = order;
								orderId = order.getObjectId();
								if (order.getSponsor().getObjectId().equals(myUserId)) {
									// 自己发起的单子
									if (targetUser != null) {
										setupGetLoverButton(targetUser.getInt("type"));
									} else {
										try {
											setupGetLoverButton(targetJson.getInt("type"));
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
									}
									isSponsor = true;
									Integer status = order.getStatus();
									// Status 0 is unanswered: the 30-minute expiry is checked and
									// the full period is shown but not started. Status 1 is
									// running; 2 or 3 can only continue through love add-time.
									if (status == 0) {
										checkOrderExpired(order);
										startCountdown(currentOrder.getPeriod() * 60L * 1000L, false);
									} else if (status == 1) {
										resumeOrderCountdown(orders.get(0));
									} else {
										resumeLoveCountdown(orders.get(0));
									}

								} else {
									// 对方发起的单子
									setupAddTimeButton();
									isSponsor = false;
									loadOrderSentByTarget();
								}

							} else {
								// 查不到单子
								if (targetUser != null) {
									setupGetLoverButton(targetUser.getInt("type"));
								} else {
									try {
										setupGetLoverButton(targetJson.getInt("type"));
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							}
						} else {
							// 网络异常
							UiUtils.showToast(ChatActivity.this, "网络异常");
						}
					}
				});
			} else {
				// 对方不是我好友，检查是否用过试聊
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", myUserId);
				// The cloud function answers with the string "true" when the current user has
				// already had a test order.
				AVCloud.callFunctionInBackground("isHasTestOrder", params, new FunctionCallback<String>() {
					@Override
					public void done(String result, AVException e) {
						networkReady = true;
						if (e == null) {
							if (result.equals("true")) {
								// 试聊过
								noTestOrder = false;
								// isTestOrderFlag comes from RelationCache and marks that this
								// user already opened a trial with this peer, so their own test
								// order is resumed.
								if (isTestOrderFlag) {
									if (targetUser != null) {
										setupGetLoverButton(targetUser.getInt("type"));
									} else {
										try {
											setupGetLoverButton(targetJson.getInt("type"));
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
									}
									loadTestOrderSentByMe();
								} else {
									checkTestOrderFromTarget();
								}
							} else {
								// 从未试聊
								noTestOrder = true;
								checkTestOrderFromTarget();
							}
						} else {
							UiUtils.showToast(ChatActivity.this, "加载失败请检查网络");
						}
					}
				});
			}
		}
	}


	/**
	 * Provider side of a stranger chat: only a test order sponsored by the peer can open it.
	 * Status 0 lets the first reply start the clock, 1 resumes it, 2 or 3 checks add-time, and
	 * anything else closes the chat.
	 */
	private void loadTestOrderAsTrial() {
		MLUser friend = new MLUser();
		MLUser mine = new MLUser();
		friend.setObjectId(userId);
		mine.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLTestOrder> query = new AVQuery<MLTestOrder>("MLTestOrder");
		query.whereEqualTo("sponsor", friend);
		query.orderByDescending("createdAt");
		query.whereEqualTo("winner", mine);
		query.findInBackground(new FindCallback<MLTestOrder>() {
			public void done(final List<MLTestOrder> orders, AVException e) {
				networkReady = true;
				if (e == null) {
					if (orders.size() != 0) {
						MLTestOrder order = orders.get(0);
						currentTestOrder = order;
						testOrderId = order.getObjectId();
						trialChat = true;
						Integer status = order.getStatus();
						if (status == 0) {
							// 试聊未回复
							chatEnabled = true;
							callEnabled = false;
							testOrderNeedsStart = true;
							freeChatExhausted = true;
							testOrderId = order.getObjectId();
							currentTestOrder = order;
							resumeTestOrder(order);

						} else if (status == 1) {
							resumeTestOrder(order);
						} else if (status == 2) {
							checkTestOrderExpired(order);
						} else if (status == 3) {
							checkTestOrderExpired(order);
						} else {
							chatEnabled = false;
							callEnabled = false;
						}
					} else {
						freeChatExhausted = true;
						exclusiveLover = true;

					}
				} else {
					// 网络异常
					UiUtils.showToast(ChatActivity.this, "加载失败，请检查网络" + e.getCode() + e.getMessage());
				}
			}
		});
	}


	/**
	 * For two providers who aren't friends, look for a trial the peer sent me. Finding one shows
	 * the add-time button. Finding none shows the buy button, and lets the first message create a
	 * trial only if this user has never had one.
	 */
	private void checkTestOrderFromTarget() {
		MLUser friend = new MLUser();
		friend.setObjectId(userId);
		MLUser mine = new MLUser();
		mine.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLTestOrder> query = new AVQuery<MLTestOrder>("MLTestOrder");
		query.whereEqualTo("sponsor", friend);
		query.orderByDescending("createdAt");
		query.whereEqualTo("winner", mine);
		query.findInBackground(new FindCallback<MLTestOrder>() {
			public void done(final List<MLTestOrder> orders, AVException e) {
				networkReady = true;
				if (e == null) {
					if (orders.size() != 0) {
						setupAddTimeButton();
						isTestOrderActive = true;
						freeChatExhausted = false;
						MLTestOrder order = orders.get(0);
						currentTestOrder = order;
						testOrderId = order.getObjectId();
						Integer status = order.getStatus();
						if (status == 0) {
							// 试聊未回复
							trialChat = true;
							chatEnabled = true;
							callEnabled = false;
							testOrderNeedsStart = true;
							freeChatExhausted = true;
							testOrderId = order.getObjectId();
							currentTestOrder = order;
							resumeTestOrder(order);

						} else if (status == 1) {
							trialChat = true;
							resumeTestOrder(order);
						} else if (status == 2) {
							checkTestOrderExpired(order);
						} else if (status == 3) {
							checkTestOrderExpired(order);
						} else {
							chatEnabled = false;
							callEnabled = false;
						}
					} else {
						if (targetUser != null) {
							setupGetLoverButton(targetUser.getInt("type"));
						} else {
							try {
								setupGetLoverButton(targetJson.getInt("type"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						freeChatExhausted = true;
						if (noTestOrder) {
							needCreateTestOrder = true;
							chatEnabled = true;
						} else {
							chatEnabled = false;
						}
						callEnabled = false;

					}
				} else {
					// 网络异常
					UiUtils.showToast(ChatActivity.this, "加载失败请检查网络");
				}
			}
		});
	}

	private void loadOrderSentByTarget() {
		MLUser friend = new MLUser();
		friend.setObjectId(userId);
		MLUser mine = new MLUser();
		mine.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
		query.whereEqualTo("sponsor", friend);
		query.whereEqualTo("winner", mine);
		query.orderByDescending("createdAt");
		query.whereLessThan("status", 4);
		query.findInBackground(new FindCallback<MLOrder>() {
			public void done(final List<MLOrder> orders, AVException e) {
				networkReady = true;
				if (e == null && orders.size() != 0) {
					MLOrder order = orders.get(0);
					currentOrder = order;
					orderId = order.getObjectId();
					trialChat = false;
					Integer status = order.getStatus();
					if (status == 0) {
						callEnabled = false;
						replyPending = false;
						checkOrderExpired(order);
						startCountdown(currentOrder.getPeriod() * 60L * 1000L, false);
					} else if (status == 1) {
						resumeOrderCountdown(orders.get(0));
						replyPending = true;
						callEnabled = true;
					} else {
						resumeLoveCountdown(currentOrder);
					}
				}
			}
		});
	}

	/**
	 * include() loads the order and both users in the same query, so getBelongOrder().getPeriod()
	 * works without another fetch; the period in minutes becomes ms (60 becomes 3,600,000) for the
	 * SweetheartManager timer.
	 */
	private void loadSweetheartById(String sweetheartId) {
		AVQuery<MLSweetheart> query = new AVQuery<MLSweetheart>("MLSweetheart");
		query.include("belongOrder");
		query.include("sponsor");
		query.include("winner");
		query.getInBackground(sweetheartId, new GetCallback<MLSweetheart>() {
			@Override
			public void done(MLSweetheart sweetheart, AVException e) {
				if (e != null || sweetheart == null) {
					UiUtils.showToast(ChatActivity.this, "请检查网络");
					return;
				}
				if (!RelationCache.isFriend(userId)) {
					RelationCache.addFriend(targetUser);
				}
				timeIcon.setVisibility(View.VISIBLE);
				moreIcon.setVisibility(View.GONE);
				loverMoreIcon.setVisibility(View.GONE);
				friendMoreIcon.setVisibility(View.GONE);
				Long period = sweetheart.getBelongOrder().getPeriod() * 60L * 1000L;
				SweetheartManager.getInstance().startSweetheartTimer(period, sweetheart.getBelongOrder(), sweetheart);
				Main.sweetHeartFragment.reloadCards();
			}
		});
	}

	/**
	 * Type-0 user with a stranger provider. Having used a trial, or having one recorded with this
	 * peer, resumes that test order; a user without one gets needCreateTestOrder, so the first
	 * message opens it.
	 */
	private void checkTestOrderAndLoad(final boolean isTestOrderFlag) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("userId", myUserId);
		AVCloud.callFunctionInBackground("isHasTestOrder", params, new FunctionCallback<String>() {
			@Override
			public void done(String result, AVException e) {
				// On an error nothing is set here, so networkReady stays false and sends keep
				// warning about the network.
				if (e == null) {
					if (result.equals("true")) {
						noTestOrder = false;
						if (isTestOrderFlag) {
							loadTestOrderSentByMe();
						} else {
							networkReady = true;
						}
					} else {
						noTestOrder = true;
						freeChatExhausted = true;
						if (isTestOrderFlag) {
							loadTestOrderSentByMe();
						} else {
							chatEnabled = true;
							needCreateTestOrder = true;
							freeChatExhausted = true;
							networkReady = true;
						}
					}
				}
			}
		});
	}

	/**
	 * Loads the newest test order the current user sponsored with this peer; status 0 or 1 resumes
	 * the 20-minute clock, 2 or 3 can only continue through add-time, other values close the chat.
	 */
	protected void loadTestOrderSentByMe() {
		MLUser friend = new MLUser();
		friend.setObjectId(userId);
		MLUser mine = new MLUser();
		mine.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLTestOrder> query = new AVQuery<MLTestOrder>("MLTestOrder");
		query.whereEqualTo("sponsor", mine);
		query.whereEqualTo("winner", friend);
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<MLTestOrder>() {
			public void done(final List<MLTestOrder> orders, AVException e) {
				networkReady = true;
				if (e == null) {
					if (orders.size() != 0) {
						freeChatExhausted = false;
						MLTestOrder order = orders.get(0);
						currentTestOrder = order;
						testOrderId = order.getObjectId();
						if (bothTyped) {
							isTestOrderActive = true;
						}
						int status = order.getStatus();
						if (status == 0 || status == 1) {
							resumeTestOrder(order);
							trialChat = true;
						} else if (status == 2 || status == 3) {
							checkTestOrderExpired(order);
						} else {
							chatEnabled = false;
							callEnabled = false;
						}
					} else {
						freeChatExhausted = true;
					}
				} else {
					UiUtils.showToast(ChatActivity.this, "加载失败请检查网络");
				}
			}
		});
	}

	/**
	 * Customer side with a friend: resumes the newest open order the current user paid for, or
	 * shows the buy button when none exists.
	 */
	private void loadOrderSentByMe() {
		MLUser friend = new MLUser();
		friend.setObjectId(userId);
		MLUser mine = new MLUser();
		mine.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
		query.whereEqualTo("sponsor", mine);
		query.whereEqualTo("winner", friend);
		query.orderByDescending("createdAt");
		query.whereLessThan("status", 4);
		query.findInBackground(new FindCallback<MLOrder>() {
			public void done(final List<MLOrder> orders, AVException e) {
				networkReady = true;
				if (e == null) {
					if (orders.size() != 0) {
						MLOrder order = orders.get(0);
						currentOrder = order;
						orderId = order.getObjectId();
						trialChat = false;
						Integer status = order.getStatus();
						if (status == 0) {
							checkOrderExpired(order);
							startCountdown(currentOrder.getPeriod() * 60L * 1000L, false);
						} else if (status == 1) {
							resumeOrderCountdown(orders.get(0));
						} else {
							resumeLoveCountdown(orders.get(0));
						}
					} else {
						// 查不到单子
						if (targetUser != null) {
							setupGetLoverButton(targetUser.getInt("type"));
						} else {

							try {
								setupGetLoverButton(targetJson.getInt("type"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

					}
				}
			}
		});
	}

	/**
	 * Uses server time from getNetTime rather than the device clock, and the difference is in
	 * milliseconds. Example: created 31 minutes ago gives 1,860,000, which is at least 1,800,000,
	 * so the order is closed with status 4.
	 */
	private void checkOrderExpired(final MLOrder order) {
		// 单子创建超过半小时即视为过期
		AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
			@Override
			public void done(Long l, AVException e) {
				if (e == null) {
					Long currentTime = l;
					Long allowedSeconds;
					Long startSecond = order.getCreatedAt().getTime();
					allowedSeconds = (long) currentTime - (long) startSecond;
					if (allowedSeconds >= 30 * 60 * 1000L) {
						chatEnabled = false;
						order.setStatus(4);
						order.saveInBackground();
					} else {
						chatEnabled = true;
						try {
							// A provider who still has time to answer gets needBecomeLover, so
							// their next message accepts the order.
							if (myJson.getInt("type") != 0) {
								needBecomeLover = true;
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
	 * Remaining ms = period * 60,000 + start - now; for example, period 60 started 45 minutes ago
	 * gives 900,000 (15 minutes). Without a start time the whole period is shown and the clock is
	 * not started.
	 */
	private void resumeOrderCountdown(final MLOrder order) {
		AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
			@Override
			public void done(Long l, AVException e) {
				if (e == null) {
					Long currentTime = l;
					Long allowedSeconds;
					boolean isCustomized = false;
					if (order.getStartTime() != null) {
						// 开始时间不为空，从开始时间起计算剩余时长
						Long startSecond = order.getStartTime().getTime();
						allowedSeconds = (long) order.getPeriod() * 60 * 1000L + (long) startSecond - (long) currentTime;
						isCustomized = true;
					} else {
						allowedSeconds = (long) order.getPeriod() * 60 * 1000L;
					}
					if (allowedSeconds > 0) {
						chatEnabled = true;
						callEnabled = true;
						startCountdown(allowedSeconds, isCustomized);

					} else {
						chatEnabled = false;
						callEnabled = false;
						// A used-up order is stored as status 2, which the add-time paths require.
						order.setStatus(2);
						order.saveInBackground();
					}

				}
			}
		});
	}

	/**
	 * Love add-time grants 10 minutes counted from addTime; for example, added 4 minutes ago gives
	 * 360,000 ms. If that is already past, no flag changes here.
	 */
	private void resumeLoveCountdown(final MLOrder order) {
		if (order.getAddTime() == null) {
			chatEnabled = false;
			callEnabled = false;
		} else {
			// 爱心加时：从加时时刻起计 10 分钟
			AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
				@Override
				public void done(Long l, AVException e) {
					if (e == null) {
						Long currentTime = l;
						Long allowedSeconds;
						Long startSecond = order.getAddTime().getTime();
						boolean isCustomized = true;
						allowedSeconds = 10 * 60 * 1000L + (long) startSecond - (long) currentTime;
						if (allowedSeconds > 0) {
							chatEnabled = true;
							callEnabled = true;
							startCountdown(allowedSeconds, isCustomized);

						}
					}
				}
			});
		}
	}

	/**
	 * A trial lasts 20 minutes (1,200,000 ms) from its start time; an unstarted trial shows the
	 * full 20 minutes without running. Once expired, it is saved as status 3 and the buy button is
	 * offered.
	 */
	private void resumeTestOrder(final MLTestOrder order) {
		AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
			@Override
			public void done(Long l, AVException e) {
				if (e == null) {
					Long currentTime;
					Long allowedSeconds;
					boolean isCustomized = false;
					currentTime = l;
					if (order.getStartTime() != null) {
						// 试聊时长 20 分钟
						Long startSecond = order.getStartTime().getTime();
						allowedSeconds = 600 * 2 * 1000L + (long) startSecond - (long) currentTime;
						isCustomized = true;
					} else {
						allowedSeconds = 600 * 2 * 1000L;
					}
					if (allowedSeconds > 0) {
						trialChat = true;
						chatEnabled = true;
						freeChatExhausted = true;
						startCountdown(allowedSeconds, isCustomized);
					} else {
						chatEnabled = false;
						freeChatExhausted = false;
						order.setStatus(3);
						order.saveInBackground();

						if (targetUser != null) {
							setupGetLoverButton(targetUser.getInt("type"));
						} else {

							try {
								setupGetLoverButton(targetJson.getInt("type"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}

				}
			}
		});
	}

	/**
	 * A finished test order can continue only if add-time was used within the last 10 minutes;
	 * calls stay off during that extension.
	 */
	private void checkTestOrderExpired(final MLTestOrder order) {
		if (order.getAddTime() == null) {
			chatEnabled = false;
			callEnabled = false;
			freeChatExhausted = false;
		} else {
			AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
				@Override
				public void done(Long l, AVException e) {
					if (e == null) {
						Long currentTime;
						Long allowedSeconds;
						boolean isCustomized = true;
						currentTime = l;
						Long startSecond = order.getAddTime().getTime();
						allowedSeconds = 10 * 60 * 1000L + (long) startSecond - (long) currentTime;
						if (allowedSeconds > 0) {
							chatEnabled = true;
							freeChatExhausted = true;

							trialChat = true;
							callEnabled = false;
							startCountdown(allowedSeconds, isCustomized);
						}
					}
				}
			});
		}
	}

	/**
	 * The argument is milliseconds. The view is always reset and loaded, but only started when
	 * isCustomized is true, so unanswered orders display a frozen full duration.
	 */
	public void startCountdown(Long message, boolean isCustomized) {
		countdownView.reset();
		countdownView.setTime(message);
		if (isCustomized) {
			countdownView.start();
			replyPending = true;
			hasSweetheart = RelationCache.isLover(userId);
		}
	}

	/**
	 * isMineLover true means the peer sponsored the order, as after this provider accepts it; only
	 * orders below status 2 qualify, and the newest replaces what is tracked before its clock
	 * starts.
	 */
	public void loadPendingOrder(final boolean isMineLover) {
		messageAdapter.refresh();
		MLUser friend = new MLUser();
		friend.setObjectId(userId);
		MLUser mine = new MLUser();
		mine.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
		if (isMineLover) {
			query.whereEqualTo("sponsor", friend);
			query.whereEqualTo("winner", mine);
		} else {
			query.whereEqualTo("sponsor", mine);
			query.whereEqualTo("winner", friend);
		}
		query.whereLessThan("status", 2);
		query.findInBackground(new FindCallback<MLOrder>() {
			public void done(final List<MLOrder> orders, AVException e) {
				networkReady = true;
				if (e == null && orders.size() != 0) {
					trialChat = false;
					MLOrder order = orders.get(0);
					String newId = order.getObjectId();
					if (orderId != null && currentOrder.getStatus() < 2) {
						currentOrder = order;
						orderId = newId;
						replyPending = true;
						// Status 0 means the order has not been answered, so replies are still
						// pending for the call checks.
						if (currentOrder.getStatus() == 0) {
							replyPending = false;
						}
						startOrderTimer(currentOrder);
					} else {
						currentOrder = order;
						orderId = newId;
						if (UserHelper.getCurrentUser().getType() != 0) {
							needBecomeLover = true;
							replyPending = false;
							testOrderNeedsStart = false;
						}
						startOrderTimer(currentOrder);
					}
				}
			}
		});
	}

	/**
	 * Same remaining-time arithmetic as resumeOrderCountdown; replyPending follows whether a start
	 * time exists, and an expired order is saved as status 2.
	 */
	public void startOrderTimer(final MLOrder order) {
		trialChat = false;

		AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
			@Override
			public void done(Long l, AVException e) {
				if (e == null) {
					Long currentTime;
					Long allowedSeconds;
					boolean isCustomized = false;

					currentTime = l;
					if (order.getStartTime() != null) {
						Long startSecond = order.getStartTime().getTime();
						allowedSeconds = (long) order.getPeriod() * 60 * 1000L + (long) startSecond - (long) currentTime;
						isCustomized = true;
					} else {
						allowedSeconds = (long) order.getPeriod() * 60 * 1000L;
					}
					if (allowedSeconds > 0) {
						chatEnabled = true;
						callEnabled = true;
						if (isCustomized) {
							replyPending = true;
						} else {
							replyPending = false;
						}
						startCountdown(allowedSeconds, isCustomized);
					} else {
						chatEnabled = false;
						replyPending = false;
						callEnabled = false;
						order.setStatus(2);
						order.saveInBackground();
					}
				}
			}
		});
	}

	/**
	 * First sends the break-up command to the peer. Then it finds the sweetheart record in either
	 * direction and, if still active, adds the order's period to togetherBefore. The record is
	 * stored as status 0 with a server-time break-up date, and finally the local timer and cache
	 * entry are removed.
	 */
	private void breakUpWithTarget() {
		final MLUser mine = new MLUser();
		mine.setObjectId(UserHelper.getCurrentUserId());
		final String notice = "你和" + targetUser.getNickname() + "的聊天结束了，你们分手了";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("touserId", userId);
		params.put("fromuserId", UserHelper.getCurrentUserId());
		params.put("nick", UserHelper.getCurrentUser().getNickname());
		params.put("actions", "com.ralvolia.SWEET_DELETE");
		AVCloud.callFunctionInBackground("sendSweetApplyCMDMsg", params, new FunctionCallback<Object>() {
			@Override
			public void done(Object object, AVException e) {
				if (e == null) {
					MLUser friend = new MLUser();
					friend.setObjectId(userId);
					AVQuery<MLSweetheart> query1 = new AVQuery<MLSweetheart>("MLSweetheart");
					query1.whereEqualTo("sponsor", friend);
					query1.whereEqualTo("winner", mine);
					AVQuery<MLSweetheart> query2 = new AVQuery<MLSweetheart>("MLSweetheart");
					query2.whereEqualTo("sponsor", mine);
					query2.whereEqualTo("winner", friend);
					List<AVQuery<MLSweetheart>> queries = new ArrayList<AVQuery<MLSweetheart>>();
					queries.add(query1);
					queries.add(query2);
					AVQuery.or(queries).findInBackground(new FindCallback<MLSweetheart>() {
						@Override
						public void done(List<MLSweetheart> sweethearts, AVException e) {
							if (e == null) {
								if (sweethearts.size() > 0) {
									final MLSweetheart sweetheart = sweethearts.get(0);
									if (sweetheart.getStatus() != 0) {
										AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
											@Override
											public void done(Long l, AVException e) {
												if (e == null) {
													int duration = sweetheart.getTogetherBefore();
													if (sweetheart.getTogetherDate() != null) {
														int startSeconds = (int) (sweetheart.getTogetherDate().getTime() / 1000L);
														int elapsedSeconds = (int) (l / 1000L) - startSeconds;
														int elapsedMinutes = elapsedSeconds % 60 > 0 ? elapsedSeconds / 60 + 1 : elapsedSeconds / 60;
														// Example: togetherBefore 120 with a 60-minute order
														// becomes 180; when togetherDate is null the stored
														// total is kept unchanged.
														duration += sweetheart.getBelongOrder().getPeriod();
													}
													Date date = new Date(l);
													sweetheart.setStatus(0);
													sweetheart.setBrokeUpDate(date);
													sweetheart.setTogetherBefore(duration);
													sweetheart.saveInBackground(new SaveCallback() {
														@Override
														public void done(AVException e) {
															if (e == null) {
																RelationCache.removeLoverId(userId);
																Map<String, Object> params = new HashMap<String, Object>();
																params.put("touserId", userId);
																params.put("msg", notice);
																AVCloud.callFunctionInBackground("sendSysMsg", params, null);
																UiUtils.showToast(ChatActivity.this, "你们分手了");
																// Timer keys have the form currentUserId + "_" +
																// peerId.
																SweetheartManager.sweetheartTimers.remove(UserHelper.getCurrentUserId() + "_" + userId);
																Main.sweetHeartFragment.reloadCards();
															} else {
																Log.e("ef", e.getMessage());
															}
														}
													});
												} else {
													UiUtils.showToast(ChatActivity.this, "请检查网络");
												}
											}
										});
									}
								}
							} else {
								UiUtils.showToast(ChatActivity.this, "请检查网络");
							}
						}
					});
				} else {
					UiUtils.showToast(ChatActivity.this, "请检查网络");
				}
			}
		});
	}

	/**
	 * Starts the clock in every case, including an order without a start time, which then runs its
	 * whole period from now.
	 */
	public void loadOrderById(String id) {
		new AVQuery<MLOrder>("MLOrder").getInBackground(id, new GetCallback<MLOrder>() {
			@Override
			public void done(final MLOrder order, AVException e) {
				if (e == null) {
					AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
						@Override
						public void done(Long l, AVException e) {
							if (e == null) {
								Long allowedSeconds;
								if (order.getStartTime() != null) {
									allowedSeconds = order.getStartTime().getTime() + order.getPeriod() * 60L * 1000L - l;
								} else {
									allowedSeconds = order.getPeriod() * 60L * 1000L;
								}
								if (allowedSeconds > 0) {
									trialChat = false;
									chatEnabled = true;
									callEnabled = true;
									startCountdown(allowedSeconds, true);
								} else {
									chatEnabled = false;
									callEnabled = false;
									order.setStatus(2);
									order.saveInBackground();
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Called after the peer grants add-time. A test order is used only when no paid order is
	 * tracked, and the 10-minute window counts from addTime on the server record.
	 */
	public void refreshAddTime() {
		messageAdapter.refresh();
		if (testOrderId != null && orderId == null) {
			new AVQuery<MLTestOrder>("MLTestOrder").getInBackground(testOrderId, new GetCallback<MLTestOrder>() {
				@Override
				public void done(final MLTestOrder order, AVException e) {
					if (e == null) {
						AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
							@Override
							public void done(Long l, AVException e) {
								if (e == null) {
									Long allowedSeconds = order.getAddTime().getTime() + 10 * 60 * 1000L - l;
									if (allowedSeconds > 0) {
										chatEnabled = true;
										callEnabled = true;
										startCountdown(allowedSeconds, true);
									} else {
										chatEnabled = false;
										callEnabled = false;
										UiUtils.showToast(ChatActivity.this, "恋爱加时已经超时");
									}
								}
							}
						});
					}
				}
			});
		}
		if (orderId != null) {
			new AVQuery<MLOrder>("MLOrder").getInBackground(orderId, new GetCallback<MLOrder>() {
				@Override
				public void done(final MLOrder order, AVException e) {
					if (e == null) {
						AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
							@Override
							public void done(Long l, AVException e) {
								if (e == null) {
									Long allowedSeconds = order.getAddTime().getTime() + 10 * 60 * 1000L - l;
									if (allowedSeconds > 0) {
										trialChat = false;
										chatEnabled = true;
										callEnabled = true;
										startCountdown(allowedSeconds, true);
									} else {
										chatEnabled = false;
										callEnabled = false;
										UiUtils.showToast(ChatActivity.this, "恋爱加时已经超时");
									}
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Type 1 providers use the first price table and type 2 the second; for any other type the
	 * button is shown with its text but no new listener is attached.
	 */
	private void setupGetLoverButton(int type) {
		getLoverLayout.setVisibility(View.VISIBLE);
		getLoverButton.setText("领走虚拟恋人");
		if (type == 1) {
			getLoverButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showTimeDialog(TIME_LABELS_FIRST, costsFirst, "");
					AVAnalytics.onEvent(ChatActivity.this, "点击领走虚拟恋人");
				}
			});
		} else if (type == 2) {
			getLoverButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showTimeDialog(TIME_LABELS_SECOND, costsSecond, "");
				}
			});
		}
	}

	/**
	 * 选择时长并付费领走恋人；已有进行中的单子时为续时
	 * 
	 * @param itemLabels
	 * @param costs
	 */
	public void showTimeDialog(String[] itemLabels, final int[] costs, String title) {
		if (StringUtils.isBlank(title)) {
			title = "领走虚拟恋人";
		}
		View view = LayoutInflater.from(this).inflate(R.layout.wheeltime_continue, null);
		wheelTime = (WheelTimeContinued) view.findViewById(R.id.wheeltime);
		// The wheel pads the list by 2, and its listener reports padded indexes, so 2 is
		// subtracted; a reported 4 means entry 2, the 3-hour option.
		wheelTime.setOffset(2);
		wheelTime.setItems(Arrays.asList(itemLabels));
		wheelTime.setSeletion(2);
		selectedTimeIndex = 2;
		wheelTime.setOnWheelViewListener(new WheelTimeContinued.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selectedTimeIndex = selectedIndex - 2;
			}
		});
		final MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle(title).setView(view).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("领走", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-checks lover capacity at purchase time and ignores an index outside the
				// tables.
				if (isSweetheartFull() || selectedTimeIndex >= timeMinutes.length) {
					return;
				}
				final int timeMinute = timeMinutes[selectedTimeIndex];
				final int cost = costs[selectedTimeIndex];
				final String timeLabel = timeLabels[selectedTimeIndex];
				loadingDialog.show();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", UserHelper.getCurrentUserId());
				params.put("aboutUserId", userId);
				// The price is negative to debit, scaled by 10: a 120-unit choice sends -12.0.
				params.put("price", -(float) cost / 10f);
				params.put("type", 4);
				AVCloud.callFunctionInBackground("modifyBalance", params, new FunctionCallback<Object>() {
					@Override
					public void done(Object result, AVException e) {
						if (e == null) {
							trialChat = false;
							giftSent = true;
							// A new order is created when none is tracked or the tracked one has
							// ended (status 2 or more); otherwise the open order is extended.
							if (orderId == null || orderId != null && currentOrder.getStatus() >= 2) {
								// 没有未结束的单子，新建单子
								final MLOrder order = new MLOrder();
								MLUser orderSponsor = new MLUser();
								MLUser orderWinner = new MLUser();
								orderSponsor.setObjectId(myUserId);
								orderWinner.setObjectId(userId);
								order.setSponsor(orderSponsor);
								order.setWinner(orderWinner);
								order.setStatus(0);
								order.setCost((double) cost);
								order.setPeriod(timeMinute);
								
								// The new order has status 0 and no start time, so the countdown
								// shows the bought time but does not run until the provider
								// replies.
								order.saveInBackground(new SaveCallback() {
									@Override
									public void done(AVException e) {
										if (e == null) {
											loadingDialog.dismiss();
											countdownView.reset();
											countdownView.setTime(timeMinute * 60 * 1000L);
											callEnabled = false;
											chatEnabled = true;
											orderId = order.getObjectId();
											currentOrder = order;
											// A paid order replaces any trial, so the test order
											// is closed with status 3.
											if (testOrderId != null) {
												MLTestOrder testOrder = new MLTestOrder();
												testOrder.setObjectId(testOrderId);
												testOrder.setStatus(3);
												testOrder.saveInBackground();
											}
											// A stranger first becomes a friend: an
											// accepted-friend command is sent, the user follows
											// the peer and the friend id is cached before the
											// usual notices go out.
											if (!isFriend) {
												//陌生人
												Map<String, Object> params = new HashMap<String, Object>();
												params.put("touserId", userId);
												params.put("fromuserId", myUserId);
												params.put("nick", myUserId);
												params.put("actions", "com.ralvolia.FRIEND_APPLY_ACCEPTED");
												AVCloud.callFunctionInBackground("sendFriendApplyMsg", params, new FunctionCallback<Object>() {
													@Override
													public void done(Object object, AVException e) {
														if (e == null) {
															MLUser user = new MLUser();
															user.setObjectId(UserHelper.getCurrentUserId());
															user.followInBackground(userId, new FollowCallback<AVObject>() {
																@Override
																public void done(AVObject object, AVException e) {
																}
															});
															RelationCache.addFriendId(userId);
															MolianContactManager.getInstance().sendSweetStatusMessage(userId, chatNickName, 6, null);
															messageAdapter.refresh();
															MolianContactManager.getInstance().sendCmdMessageWithTime(myNickname, userId, "com.ralvolia.ORDER_NORMAL_ADDTIME", timeLabel, null);
															MolianContactManager.getInstance().sendSystemNotice(userId, myNickname + "对你续时" + timeLabel + "，你们将作为虚拟恋人互相陪伴，快去跟Ta聊聊吧。");
															sendOfflineSms(userId, 1);
														}
													}
												});
											} else {
												MolianContactManager.getInstance().sendSweetStatusMessage(userId, chatNickName, 6, null);
												messageAdapter.refresh();
												MolianContactManager.getInstance().sendCmdMessageWithTime(myNickname, userId, "com.ralvolia.ORDER_NORMAL_ADDTIME", timeLabel, null);
												MolianContactManager.getInstance().sendSystemNotice(userId, myNickname + "对你续时" + timeLabel + "，你们将作为虚拟恋人互相陪伴，快去跟Ta聊聊吧。");
												sendOfflineSms(userId, 1);
											}
										} else {
											UiUtils.showToast(ChatActivity.this, "购买超时，请检查网络");
											loadingDialog.dismiss();
										}
									}
								});
							} else if (orderId != null) {
								// 已有未结束的单子，续时
								new AVQuery<MLOrder>("MLOrder").getInBackground(orderId, new GetCallback<MLOrder>() {
									@Override
									public void done(final MLOrder order, AVException e) {
										if (e == null) {
											currentOrder = order;
											order.increment("cost", cost);
											order.increment("period", timeMinute);
											order.saveInBackground(new SaveCallback() {
												@Override
												public void done(AVException e) {
													loadingDialog.dismiss();
													if (e == null) {
														SweetheartManager.getInstance().updateOrderTimer(userId, order);
														MolianContactManager.getInstance().sendOrderCmdMessageWithTime(order.getObjectId(), myNickname, userId, timeLabel, "com.ralvolia.ORDER_NORMAL_ADDTIME", null);
														MolianContactManager.getInstance().sendSystemNotice(userId, myNickname + "对你续时" + timeLabel + "，你们将作为虚拟恋人互相陪伴，快去跟Ta聊聊吧。");
														sendOfflineSms(userId, 1);
														resumeOrderCountdown(order);
													}
												}
											});
										} else {
											loadingDialog.dismiss();
											UiUtils.showToast(ChatActivity.this, "购买失败");
										}
									}
								});
							} else {
								loadingDialog.dismiss();
							}
						} else if (e.getCode() != AVException.TIMEOUT && e.getCode() != AVException.CONNECTION_FAILED) {
							try {
								String str = e.getMessage();
								JSONObject jsonObject = new JSONObject(str);
								int code = jsonObject.getInt("code");
								loadingDialog.dismiss();
								if (code == 201) {
									// 余额不足
									MyAlertDialog dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("提示").setMsg("您的时光不够了").setNegativeButton("取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
									dialog.setPositiveButton("去充值", new OnClickListener() {
										@SuppressLint("SimpleDateFormat")
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(ChatActivity.this, Wallet.class);
											intent.putExtra("balance", currentUser.getBalance());
											startActivity(intent);
											AVAnalytics.onEvent(ChatActivity.this, "我的钱包充值");
										}
									});
									dialog.show();
								} else if (code == 202) {
									UiUtils.showToast(ChatActivity.this, "续时失败，请检查网络");
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							loadingDialog.dismiss();
							UiUtils.showToast(ChatActivity.this, "请检查网络");
						}
					}
				});
			}
		});
		if (SweetheartManager.getInstance().hasSweetheartWith(userId)) {
			dialog.show();
		} else {
			MLUser user = new MLUser();
			user.setObjectId(userId);
			// Counts the peer's active sweethearts (status 1) whether sponsor or winner; exactly 3
			// blocks the purchase.
			AVQuery<MLSweetheart> query1 = new AVQuery<MLSweetheart>("MLSweetheart");
			query1.whereEqualTo("sponsor", user);
			query1.whereEqualTo("status", 1);
			AVQuery<MLSweetheart> query2 = new AVQuery<MLSweetheart>("MLSweetheart");
			query2.whereEqualTo("winner", user);
			query2.whereEqualTo("status", 1);

			List<AVQuery<MLSweetheart>> queries = new ArrayList<AVQuery<MLSweetheart>>();
			queries.add(query1);
			queries.add(query2);
			AVQuery<MLSweetheart> mainQuery = AVQuery.or(queries);
			mainQuery.countInBackground(new CountCallback() {
				@Override
				public void done(int count, AVException e) {
					if (e == null) {
						if (count == 3) {
							UiUtils.showToast(ChatActivity.this, "你的手慢咯，对方恋人已满，喜欢请等Ta");
						} else {
							dialog.show();
						}
					} else {
						UiUtils.showToast(ChatActivity.this, "请检查网络");
					}
				}
			});
		}
	}

	/**
	 * Love add-time is a single free 10-minute extension. It needs a tracked order that has ended
	 * (status 2 or more) and no earlier addTime; a test order is used only when no paid order
	 * exists.
	 */
	private void setupAddTimeButton() {
		getLoverLayout.setVisibility(View.VISIBLE);
		getLoverButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (testOrderId != null && orderId == null) {
					// 有试聊单子
					new AVQuery<MLTestOrder>("MLTestOrder").getInBackground(testOrderId, new GetCallback<MLTestOrder>() {
						@Override
						public void done(final MLTestOrder order, AVException e) {
							if (e == null) {
								if (order.getAddTime() != null) {
									UiUtils.showToast(ChatActivity.this, "您已使用过爱心加时的机会啦！");
								} else if (order.getStatus() < 2) {
									UiUtils.showToast(ChatActivity.this, "你们的聊天时间还没有到，不用太急！");
								} else {
									AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
										@Override
										public void done(Long l, AVException e) {
											if (e == null) {
												// addTime is stamped with server time, so the later
												// 10-minute checks measure from the same clock.
												Date date = new Date(l);
												order.setAddTime(date);
												order.saveInBackground(new SaveCallback() {
													@Override
													public void done(AVException e) {
														if (e == null) {
															startCountdown(10 * 60 * 1000L, true);
															chatEnabled = true;
															callEnabled = true;
															MolianContactManager.getInstance().sendSweetStatusMessage(userId, chatNickName, 9, null);
															messageAdapter.refresh();
															MolianContactManager.getInstance().sendCmdMessage(myNickname, userId, "com.ralvolia.ORDER_LOVER_ADDTIME", null);
															MolianContactManager.getInstance().sendSystemNotice(userId, myNickname + "给了你爱心加时，聊天时间多了10分钟，看来Ta很喜欢你哦～");
														}
													}
												});
											}
										}
									});
								}
							}
						}
					});

				} else if (orderId != null) {
					trialChat = false;
					loadingDialog.show();
					new AVQuery<MLOrder>("MLOrder").getInBackground(orderId, new GetCallback<MLOrder>() {
						@Override
						public void done(final MLOrder order, AVException e) {
							if (e == null) {
								if (order.getAddTime() != null) {
									loadingDialog.dismiss();
									UiUtils.showToast(ChatActivity.this, "您已使用过爱心加时的机会啦！");
								} else if (order.getStatus() < 2) {
									UiUtils.showToast(ChatActivity.this, "你们的聊天时间还没有到，不用太急！");
									loadingDialog.dismiss();
								} else {
									AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
										@Override
										public void done(Long l, AVException e) {
											if (e == null) {
												Date date = new Date(l);
												order.setAddTime(date);
												order.saveInBackground(new SaveCallback() {
													@Override
													public void done(AVException e) {
														loadingDialog.dismiss();
														if (e == null) {
															startCountdown(10 * 60 * 1000L, true);
															chatEnabled = true;
															callEnabled = true;
															MolianContactManager.getInstance().sendSweetStatusMessage(userId, chatNickName, 9, null);
															messageAdapter.refresh();
															MolianContactManager.getInstance().sendCmdMessage(myNickname, userId, "com.ralvolia.ORDER_LOVER_ADDTIME", null);
															MolianContactManager.getInstance().sendSystemNotice(userId, myNickname + "给了你爱心加时，聊天时间多了10分钟，看来Ta很喜欢你哦～");
														}
													}
												});
											}
										}
									});
								}
							} else {
								loadingDialog.dismiss();
							}
						}
					});

				} else if ((testOrderId == null) && (orderId == null)) {
					UiUtils.showToast(ChatActivity.this, "加时失败，要等对方领走你哦");
				}
			}
		});
	}

	/**
	 * onTick sends a five-minute reminder: status 8 for a provider peer outside a trial, otherwise
	 * status 2. onFinish closes the paid order with status 2; because orderId is then cleared, a
	 * tracked test order is also closed with status 3.
	 */
	private void setupCountdownListener(int myType, final int targetType) {
		countdownView.setOnTimerListener(new CountDownTimerView.TimerListener() {
			@Override
			public void onTick(long millisUntilFinished) {
				// 剩余 5 分钟时提醒一次
				if (millisUntilFinished <= 300 * 1000L && millisUntilFinished > 299 * 1000L) {
					if (targetType != 0 && (!isTestOrderActive || targetType == 0)) {
						MolianContactManager.getInstance().sendSweetStatusMessage(userId, chatNickName, 8, null);
						messageAdapter.refresh();
					} else {
						MolianContactManager.getInstance().sendSweetStatusMessage(userId, chatNickName, 2, null);
						messageAdapter.refresh();
					}
				}
			}

			@Override
			public void onFinish() {
				callEnabled = false;
				chatEnabled = false;
				if (orderId != null) {
					MLOrder order = new MLOrder();
					order.setObjectId(orderId);
					order.setStatus(2);
					order.saveInBackground();
					orderId = null;
				}
				if (testOrderId != null && orderId == null) {
					MLTestOrder order = new MLTestOrder();
					order.setObjectId(testOrderId);
					order.setStatus(3);
					order.saveInBackground();
				}
			}
		});
	}

	public void refreshMessages() {
		messageAdapter.refresh();
	}

	/**
	 * 初始化view
	 */
	protected void bindViews() {
		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		chatButton = (ImageView) findViewById(R.id.Chat_btn);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		interestTopicView = (TextView) findViewById(R.id.tvInterestTopic);
		
		messageList = (ListView) findViewById(R.id.list);
		inputEdit = (PasteEditText) findViewById(R.id.et_sendmessage);
		keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
		editTextLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
		voiceModeButton = findViewById(R.id.btn_set_mode_voice);
		sendButton = findViewById(R.id.btn_send);
		pressToSpeakButton = findViewById(R.id.btn_press_to_speak);
		expressionPager = (ViewPager) findViewById(R.id.vPager);
		faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		emoticonsNormal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		emoticonsChecked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		callButton = (LinearLayout) findViewById(R.id.Call_btn);
		barBottom = (LinearLayout) findViewById(R.id.bar_bottom);
		forbiddenLayout = (LinearLayout) findViewById(R.id.lin_forbidden);
		boxButton = (Button) findViewById(R.id.btn_box);
		loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
		emoticonsNormal.setVisibility(View.VISIBLE);
		emoticonsChecked.setVisibility(View.INVISIBLE);

		moreView = findViewById(R.id.more);
		editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);

		loadingDialog = UiUtils.createLoadingDialog(this, "提交中..");
		loadingDialog.setMessage("正在获取中");

		// 录音显示的动画图片
		recordAnimations = new Drawable[] { getResources().getDrawable(R.drawable.record_animate_01), getResources().getDrawable(R.drawable.record_animate_02), getResources().getDrawable(R.drawable.record_animate_03), getResources().getDrawable(R.drawable.record_animate_04), getResources().getDrawable(R.drawable.record_animate_05), getResources().getDrawable(R.drawable.record_animate_06), getResources().getDrawable(R.drawable.record_animate_07), getResources().getDrawable(R.drawable.record_animate_08), getResources().getDrawable(R.drawable.record_animate_09), getResources().getDrawable(R.drawable.record_animate_10), getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12), getResources().getDrawable(R.drawable.record_animate_13), getResources().getDrawable(R.drawable.record_animate_14) };

		// Names ee_1 to ee_35; the first page takes 20 and the second the remaining 15, each
		// followed by a delete key.
		expressionNames = buildExpressionList(35);

		List<View> expressionPages = new ArrayList<View>();
		expressionPages.add(createExpressionPage(1));
		expressionPages.add(createExpressionPage(2));
		expressionPager.setAdapter(new ExpressionPagerAdapter(expressionPages));

		editTextLayout.requestFocus();
		// The recorder posts amplitude frames to voiceHandler, which swaps the microphone image.
		voiceRecorder = new VoiceRecorder(voiceHandler);
		pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());
		inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}

			}
		});
		inputEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
				moreView.setVisibility(View.GONE);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.INVISIBLE);
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
			}
		});
		// 监听文字框
		inputEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					sendButton.setVisibility(View.VISIBLE);
				} else {
					sendButton.setVisibility(View.GONE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Shows the peer's interest topic for 3 seconds; it needs targetUser, so it is only called
	 * after the user fetch succeeds.
	 */
	private void showInterestTopic() {
		if (!StringUtils.isBlank(targetUser.getInterestTopic())) {
			interestTopicView.setVisibility(View.VISIBLE);
			interestTopicView.setText("跟我聊聊:" + targetUser.getInterestTopic());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					interestTopicView.setVisibility(View.GONE);
				}
			}, 3000L);
		}
	}

	/**
	 * For a group chat, userId is replaced by the group id, so the conversation, receivers and
	 * messages all address the group.
	 */
	private void initChat() {
		instance = this;
		emoticonsNormal.setOnClickListener(this);
		emoticonsChecked.setOnClickListener(this);
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 长按说话
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		chatType = getIntent().getIntExtra("chatType", 1);

		if (chatType == 1) {
			nameView = (TextView) findViewById(R.id.name);
			nameView.setText(chatNickName);
		} else {
			findViewById(R.id.container_to_group).setVisibility(View.VISIBLE);
			userId = getIntent().getStringExtra("groupId");
			group = EMGroupManager.getInstance().getGroup(userId);
			if (group != null) {
				((TextView) findViewById(R.id.name)).setText(group.getGroupName());
			} else {
				((TextView) findViewById(R.id.name)).setText(chatNickName);
			}
		}

		conversation = EMChatManager.getInstance().getConversation(userId);
		// 把此会话的未读数置为0
		conversation.resetUnreadMsgCount();

		List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;
		// Preloads history when memory holds fewer messages than the database and less than a
		// page; for example, 5 in memory and 80 stored loads 20 more before the oldest shown, and
		// an empty memory passes a null id.
		if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			if (chatType == 1) {
				conversation.loadMoreMsgFromDB(msgId, pageSize);
			} else {
				conversation.loadMoreGroupMsgFromDB(msgId, pageSize);
			}
		}
		messageAdapter = new MessageAdapter(this, userId, chatType);
		// 显示消息
		messageList.setAdapter(messageAdapter);
		messageList.setOnScrollListener(new ScrollListener());
		messageAdapter.refresh();

		messageList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				moreView.setVisibility(View.GONE);
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
				return false;
			}
		});

		// 注册接收消息广播
		newMessageReceiver = new NewMessageReceiver();
		// Priority 5 plus abortBroadcast in the receivers means lower-priority receivers miss
		// these ordered broadcasts while this screen is open.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(newMessageReceiver, intentFilter);

		// 注册一个ack回执消息的BroadcastReceiver
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(5);
		registerReceiver(ackReceiver, ackMessageIntentFilter);
		// 注册一个消息送达的BroadcastReceiver
		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		registerReceiver(deliveryReceiver, deliveryAckMessageIntentFilter);

		// A forwarded message is sent as soon as the screen opens, through the same gates as a
		// typed one.
		String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		if (forward_msg_id != null) {
			// 直接发送转发的消息
			handleForwardMessage(forward_msg_id);
		}

	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Only acts when the window is not already in the hidden state and a view has focus to
		// take the window token from.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Result code OPTION_G closes the screen at once. The long-press menu results 1 (copy) and 2
	 * (delete) are handled before the RESULT_OK block because they are not RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == OPTION_G) {
			setResult(RESULT_OK);
			ChatActivity.this.finish();
		} else {
			if (requestCode == REQUEST_CODE_3) {
				switch (resultCode) {
				case 1:
					// 复制消息
					EMMessage copyMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
					clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
					break;
				case 2:
					// 删除消息
					EMMessage deleteMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
					conversation.removeMessage(deleteMsg.getMsgId());
					// After a delete the row before the removed position is refreshed; a missing
					// position falls back to the item count.
					messageAdapter.refreshItem(data.getIntExtra("position", messageAdapter.getCount()) - 1);
					break;
				default:
					break;
				}
			}
			// The gift store's result is left out here, so returning from it never reloads the
			// list.
			if (resultCode == RESULT_OK && requestCode != REQUEST_CODE_26) {
				if (requestCode == REQUEST_CODE_18) { // 发送照片
					if (cameraFile != null && cameraFile.exists())
						sendImageMessage(cameraFile.getAbsolutePath());
				} else if (requestCode == REQUEST_CODE_23) { // 发送视频消息
					// "dur" is in milliseconds and is passed on in seconds; the thumbnail is
					// written as JPEG at quality 100, with a built-in icon used when none can be
					// extracted.
					int duration = data.getIntExtra("dur", 0);
					String videoPath = data.getStringExtra("path");
					File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
					Bitmap bitmap = null;
					FileOutputStream fos = null;
					try {
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
						if (bitmap == null) {
							EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
						}

						fos = new FileOutputStream(file);

						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null)
								fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (bitmap != null)
							bitmap.recycle();
					}

					sendVideoMessage(videoPath, file.getAbsolutePath(), duration / 1000);
				} else if (requestCode == REQUEST_CODE_19) {
					if (data != null) {
						Uri selectedImage = data.getData();
						if (selectedImage != null) {
							sendImageFromUri(selectedImage);
						}
					}
				} else if (requestCode == REQUEST_CODE_24) { // 发送文件
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							sendFileMessage(uri);
						}
					}

				} else if (requestCode == REQUEST_CODE_4) { // 发送位置
					double latitude = data.getDoubleExtra("latitude", 0);
					double longitude = data.getDoubleExtra("longitude", 0);
					String locationAddress = data.getStringExtra("address");
					// A location without an address is refused; with one, the panel is toggled and
					// the message is sent with an empty image path.
					if (locationAddress != null && !locationAddress.equals("")) {
						more(moreView);
						sendLocationMessage(latitude, longitude, "", locationAddress);
					} else {
						UiUtils.showToast(this, getResources().getString(R.string.unable_to_get_loaction));
					}
					// 重发消息
				} else if (requestCode == REQUEST_CODE_5 || requestCode == REQUEST_CODE_6 || requestCode == REQUEST_CODE_7 || requestCode == REQUEST_CODE_8 || requestCode == REQUEST_CODE_14 || requestCode == REQUEST_CODE_10) {
					resendPending();
				} else if (requestCode == REQUEST_CODE_11) {
					// 粘贴图片
					if (!TextUtils.isEmpty(clipboard.getText())) {
						String text = clipboard.getText().toString();
						if (text.startsWith(IMG_PREFIX)) {
							sendImageMessage(text.replace(IMG_PREFIX, ""));
						}

					}
				} else if (conversation.getMsgCount() > 0) {
					messageAdapter.reload();
					setResult(RESULT_OK);
				} else if (requestCode == REQUEST_CODE_21) {
					messageAdapter.reload();
				}
			}
		}

	}

	/**
	 * Back first closes the emoji and extras panel, and only leaves the screen when the panel is
	 * already hidden.
	 */
	@Override
	public void onBackPressed() {
		if (moreView.getVisibility() == View.VISIBLE) {
			moreView.setVisibility(View.GONE);
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * click event
	 */
	@Override
	public void onClick(View view) {
		String st = getResources().getString(R.string.not_connect_to_server);
		int id = view.getId();
		if (id == R.id.btn_send) {// 点击发送按钮(发文字和表情)
			String s = inputEdit.getText().toString();
			sendTextMessage(s);
		} else if (id == R.id.iv_emoticons_normal) { // 点击显示表情框
			moreView.setVisibility(View.VISIBLE);
			emoticonsNormal.setVisibility(View.INVISIBLE);
			emoticonsChecked.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.GONE);
			faceContainer.setVisibility(View.VISIBLE);
			hideKeyboard();
		} else if (id == R.id.iv_emoticons_checked) { // 点击隐藏表情框
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.INVISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);

		} else if (id == R.id.btn_picture) {
			pickImage(); // 照片

		} else if (id == R.id.btn_take_picture) {
			takePhoto(); // 拍照

		} else if (id == R.id.Call_btn) { // 点击打电话
			try {
	            if (!callEnabled && (targetJson.getInt("type") == 0)) {
	            	UiUtils.showToast(ChatActivity.this, "暂无法通话，你们还不是好友");
	            	return;
	            } else if (!callEnabled && (targetJson.getInt("type") != 0)) {
	            	UiUtils.showToast(ChatActivity.this, "暂无法通话，对方是恋爱体验师");
	            	return;
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!EMChatManager.getInstance().isConnected())
				UiUtils.showToast(this, st);
			else {
				new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
					@Override
					public void done(MLUser user, AVException e) {
						if (e == null) {
							targetUser = user;
							if (targetUser.getType() == 1) {
								chargePerMinute = 0.2;
							} else if (targetUser.getType() == 2) {
								chargePerMinute = 0.2;
							}
							if (user.getType() == 0) {
								startActivity(new Intent(ChatActivity.this, VoiceCallActivity.class).putExtra("username", userId).putExtra("avatar", chatAvatar).putExtra("nickname", chatNickName).putExtra("isComingCall", false));
							} else if (UserHelper.getCurrentUser().getBalance() < chargePerMinute) {
								MyAlertDialog dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("余额不足").setMsg("您的账户余额不足，请充值后再打电话吧！").setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
								dialog.setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent;
										if (currentUser.getType() == 0) {
											intent = new Intent(ChatActivity.this, Wallet.class);
										} else {
											intent = new Intent(ChatActivity.this, MyWallet.class);
										}
										intent.putExtra("balance", currentUser.getBalance());
										startActivity(intent);
										AVAnalytics.onEvent(ChatActivity.this, "我的钱包充值");
									}
								});
								dialog.show();
							} else {
								MyAlertDialog dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("提示").setMsg("电话额外消耗" + (int) (chargePerMinute * 10.0) + "时光/分钟，是否继续？").setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
								dialog.setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(ChatActivity.this, VoiceCallActivity.class).putExtra("username", userId).putExtra("avatar", chatAvatar).putExtra("nickname", chatNickName).putExtra("charge", chargePerMinute).putExtra("isComingCall", false));
									}
								});
								dialog.show();
							}
						} else {
							UiUtils.showToast(ChatActivity.this, "请检查网络");
						}
					}
				});
			}
		} else if (id == R.id.btn_screct) {
			Intent intent = new Intent(ChatActivity.this, GiftStore.class);
			intent.putExtra("nickName", chatNickName);
			intent.putExtra("toUserId", userId);
			startActivityForResult(intent, REQUEST_CODE_26); 
		}
	}

	/**
	 * 照相获取图片
	 */
	public void takePhoto() {
		if (!NetworkUtil.isSdCardMounted()) {
			UiUtils.showToast(this, getResources().getString(R.string.sd_card_does_not_exist));
			return;
		}
		cameraFile = new File(PathUtil.getInstance().getImagePath(), MLApplication.getInstance().getChatAccount() + System.currentTimeMillis() + ".jpg");
		
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_18);
	}

	/**
	 * 选择文件
	 */
	private void pickFile() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

		} else {
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_24);
	}

	/**
	 * 从图库获取图片
	 */
	public void pickImage() {
		Intent intent;

		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_19);
	}

	/**
	 * Texts the peer only when checkOnlineStatus answers "offline" and the peer has a notify phone
	 * number; type 0 is sent for a new trial and 1 for orders.
	 */
	public void sendOfflineSms(final String to, final int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", to);
		AVCloud.callFunctionInBackground("checkOnlineStatus", params, new FunctionCallback<String>() {
			@Override
			public void done(String result, AVException e) {
				if (e == null) {
					Log.e("status", result);
					if (result.equals("offline")) {
						new AVQuery<MLUser>("_User").getInBackground(to, new GetCallback<MLUser>() {
							@Override
							public void done(MLUser user, AVException e) {
								if (e == null && user.getNotifyPhoneNum() != null) {
									Map<String, Object> params = new HashMap<String, Object>();
									Log.e("status", user.getNotifyPhoneNum());
									params.put("phone", user.getNotifyPhoneNum());
									params.put("type", type);
									params.put("name", myNickname);
									AVCloud.callFunctionInBackground("sendSysSms", params, null);
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Runs at most one pending step per sent message, in priority order: create a trial, accept a
	 * paid order as lover, or start a trial. Each flag is cleared before its request so a quick
	 * second message cannot repeat it.
	 */
	public void processPendingAction() {
		if (needCreateTestOrder) {
			needCreateTestOrder = false;

			final MLTestOrder testOrder = new MLTestOrder();
			MLUser sponsor = new MLUser();
			sponsor.setObjectId(myUserId);
			MLUser winner = new MLUser();
			winner.setObjectId(userId);

			testOrder.setSponsor(sponsor);
			testOrder.setWinner(winner);
			testOrder.setStatus(0);
			testOrder.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException e) {
					if (e == null) {

						currentTestOrder = testOrder;
						testOrderId = testOrder.getObjectId();

						// 更新试聊缓存
						RelationCache.addTestOrderId(userId);
						MolianContactManager.getInstance().sendSweetStatusMessage(userId, chatNickName, 0, "");
						// The new trial shows 20 minutes without running; the clock starts when
						// the receiver replies.
						startCountdown(testOrderDurationMs, false);

						messageAdapter.refresh();

						sendOfflineSms(userId, 0);
					} else {
						// 发送失败要重新来
						needCreateTestOrder = true;
					}
				}
			});
		} else if (needBecomeLover) {
			needBecomeLover = false;
			// More than 2 means three lovers already, the same limit isSweetheartFull applies.
			if (SweetheartManager.getInstance().getSweetheartCount() > 2) {
				UiUtils.showToast(ChatActivity.this, "专心珍惜现在的恋人吧");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", myUserId);
				params.put("otherId", userId);
				params.put("orderId", orderId);
				// Success returns the new sweetheart id, which loads the lover timer; a failure
				// restores needBecomeLover so the next message retries, and code 201 means the
				// peer already has a lover.
				AVCloud.callFunctionInBackground("beginOrderAndBecomeLover", params, new FunctionCallback<String>() {
					@Override
					public void done(String type, AVException e) {
						if (e == null) {
							Log.e("sweetId", type);

							loadSweetheartById(type);

							MolianContactManager.getInstance().sendOrderCmdMessage(orderId, myNickname, userId, "com.ralvolia.ORDER_LOVER_REPLAY", null);

							loadPendingOrder(true);

						} else {
							Log.e("erro", e.getMessage());
							Log.e("erro", e.toString());
							needBecomeLover = true;
							if (e.getCode() == AVException.TIMEOUT || e.getCode() == AVException.CONNECTION_FAILED) {
								UiUtils.showToast(ChatActivity.this, "请检查网络");
								return;
							}
							try {
								String str = e.getMessage();
								JSONObject jsonObject = new JSONObject(str);
								int code = jsonObject.getInt("code");

								if (code == 201) {
									UiUtils.showToast(ChatActivity.this, "ta已经有恋人了");
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
				});
			}
		} else if (testOrderNeedsStart) {
			// The receiver's first reply stamps server time as the start, sets status 1 and starts
			// the 20-minute clock for both sides to measure from.
			AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback<Long>() {
				@Override
				public void done(Long l, AVException e) {
					if (e == null) {
						Date date = new Date(l);
						final MLTestOrder order = new MLTestOrder();
						order.setObjectId(testOrderId);
						order.setStartTime(date);
						order.setStatus(1);
						order.saveInBackground(new SaveCallback() {
							@Override
							public void done(AVException e) {
								testOrderNeedsStart = false;
								MolianContactManager.getInstance().sendSweetStatusMessage(userId, chatNickName, 7, "");
								messageAdapter.refresh();
								MolianContactManager.getInstance().sendOrderCmdMessage(testOrderId, myNickname, userId, "com.ralvolia.TESTORDER_LOVER_REPLAY", null);

								startCountdown(testOrderDurationMs, true);
							}
						});
					}
				}
			});
		} else if (giftSent) {
		}
	}
	
	/**
	 * Three lovers is the limit; callers rely on the toast shown here.
	 */
	private boolean isSweetheartFull() {
		if (SweetheartManager.getInstance().getSweetheartCount() >= 3) {
			UiUtils.showToast(ChatActivity.this, "专心珍惜现在的恋人吧");
			return true;
		}
		return false;
		
	}
	
	/**
	 * The gift is sent as a text message with attributes; giftType 3 together with the image, name
	 * and info lets the adapter render it.
	 */
	private void sendGiftMessage(String giftName,String giftInfo,String giftImg ) {
		EMMessage emMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		String content = "送你一个礼物”" +  giftName + "”" ;
		TextMessageBody txt = new TextMessageBody(content);
		emMsg.setAttribute("giftType", 3);
		emMsg.setAttribute("giftImg", giftImg);
		emMsg.setAttribute("giftName", giftName);
		emMsg.setAttribute("giftInfo", giftInfo);
		// 设置消息body
		emMsg.addBody(txt);
		emMsg.setReceipt(userId);
		// 把messgage加到conversation中
		conversation.addMessage(emMsg);
		messageAdapter.refresh();
		setResult(RESULT_OK);
	}

	/**
	 * Refusals are checked in order and the first match wins. For example, with the trial used up,
	 * chat disabled and freeChatExhausted true, the purchase dialog opens. An empty string passes
	 * every gate but sends nothing and triggers no pending action.
	 */
	private void sendTextMessage(String s) {
		if (!networkReady) {
			UiUtils.showToast(this, "网络有点慢哦");
		}
		// A provider who must accept an order while already holding three lovers is stopped
		// silently, apart from the toast from isSweetheartFull.
		if (UserHelper.getCurrentUser().getType() != 0 && needBecomeLover && isSweetheartFull()) {
			return;
		}
		if (!noTestOrder && !chatEnabled && freeChatExhausted) {
			showTimeDialog(TIME_LABELS_FIRST, costsFirst, "每天1次的试聊机会已经用完，领走恋人才可以继续聊天哦");
		} else if (!chatEnabled && !freeChatExhausted && (UserHelper.getCurrentUser().getType() == 0)) {
			UiUtils.showToast(this, "聊天时间已到，快去领走Ta吧");
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
		} else if (!chatEnabled && !freeChatExhausted && (UserHelper.getCurrentUser().getType() != 0)) {
			UiUtils.showToast(this, "聊天时间已到");
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
		} else if (!chatEnabled && exclusiveLover) {
			UiUtils.showToast(this, "专属恋人不能主动找实习恋人聊天哦");
		} else if (!chatEnabled) {
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
		} else if (s.length() > 0) {
			// 构造消息
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			if (chatType == 2) { // 群聊
				message.setChatType(ChatType.GroupChat);
			}
			TextMessageBody txtBody = new TextMessageBody(s);
			// 设置消息body
			message.addBody(txtBody);
			message.setReceipt(userId);
			// 把messgage加到conversation中
			conversation.addMessage(message);
			messageAdapter.refresh();
			inputEdit.setText("");

			setResult(RESULT_OK);
			processPendingAction();
		}
	}


	/**
	 * send voice
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoiceMessage(String filePath, String fileName, String length, boolean isResend) {
		if (!networkReady) {
			UiUtils.showToast(this, "网络有点慢哦");
		}
		if (UserHelper.getCurrentUser().getType() != 0 && needBecomeLover && isSweetheartFull()) {
			return;
		}
		if (!noTestOrder && !chatEnabled && freeChatExhausted) {
			showTimeDialog(TIME_LABELS_FIRST, costsFirst, "每天1次的试聊机会已经用完，领走恋人才可以继续聊天哦");
		} else if (!chatEnabled && !freeChatExhausted && (UserHelper.getCurrentUser().getType() == 0)) {
			UiUtils.showToast(this, "聊天时间已到，快去领走Ta吧");
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
		} else if (!chatEnabled && !freeChatExhausted && (UserHelper.getCurrentUser().getType() != 0)) {
			UiUtils.showToast(this, "聊天时间已到");
		} else if (!chatEnabled) {
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
		} else if (new File(filePath).exists()) {
			try {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
				if (chatType == 2) {
					message.setChatType(ChatType.GroupChat);
				}

				message.setReceipt(userId);
				int len = Integer.parseInt(length);
				VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
				message.addBody(body);

				conversation.addMessage(message);
				messageAdapter.refresh();
				setResult(RESULT_OK);
			} catch (Exception e) {
				e.printStackTrace();
			}
			processPendingAction();
		}
	}

	/**
	 * send image
	 * 
	 * @param filePath
	 */
	private void sendImageMessage(String filePath) {
		if (!networkReady) {
			UiUtils.showToast(this, "网络有点慢哦");
		}
		if (UserHelper.getCurrentUser().getType() != 0 && needBecomeLover && isSweetheartFull()) {
			return;
		}
		if (!noTestOrder && !chatEnabled && freeChatExhausted) {
			showTimeDialog(TIME_LABELS_FIRST, costsFirst, "每天1次的试聊机会已经用完，领走恋人才可以继续聊天哦");
		} else if (!chatEnabled && !freeChatExhausted && (UserHelper.getCurrentUser().getType() == 0)) {
			UiUtils.showToast(this, "聊天时间已到，快去领走Ta吧");
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
		} else if (!chatEnabled && !freeChatExhausted && (UserHelper.getCurrentUser().getType() != 0)) {
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
		} else if (!chatEnabled) {
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
		} else {
			String to = userId;
			// create and add image message in view
			final EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			if (chatType == 2) {
				msg.setChatType(ChatType.GroupChat);
			}

			msg.setReceipt(to);
			ImageMessageBody body = new ImageMessageBody(new File(filePath));
			msg.addBody(body);
			conversation.addMessage(msg);

			messageList.setAdapter(messageAdapter);
			messageAdapter.refresh();
			setResult(RESULT_OK);
			processPendingAction();
		}
	}

	/**
	 * 发送视频消息
	 */
	private void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
		if (UserHelper.getCurrentUser().getType() != 0 && needBecomeLover && isSweetheartFull()) {
			return;
		}
		File videoFile = new File(videoPath);
		if (!videoFile.exists()) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);
			}
			message.setReceipt(userId);
			VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, videoLength, videoFile.length());
			message.addBody(body);
			conversation.addMessage(message);
			messageList.setAdapter(messageAdapter);
			messageAdapter.refresh();
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * send image
	 * 
	 * @param selectedImage
	 */
	private void sendImageFromUri(Uri selectedImage) {
		if (!networkReady) {
			UiUtils.showToast(this, "网络有点慢哦");
		}
		if (UserHelper.getCurrentUser().getType() != 0 && needBecomeLover && isSweetheartFull()) {
			return;
		}
		if (!noTestOrder && !chatEnabled && freeChatExhausted) {
			showTimeDialog(TIME_LABELS_FIRST, costsFirst, "每天1次的试聊机会已经用完，领走恋人才可以继续聊天哦");
			return;
		}
		if (!chatEnabled && !freeChatExhausted && (UserHelper.getCurrentUser().getType() == 0)) {
			UiUtils.showToast(this, "聊天时间已到，快去领走Ta吧");
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
			return;
		}
		if (!chatEnabled && !freeChatExhausted && (UserHelper.getCurrentUser().getType() != 0)) {
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
			return;
		}
		if (!chatEnabled) {
			timeCutDownLayout.setVisibility(View.VISIBLE);
			interestTopicView.setVisibility(View.GONE);
			return;
		}

		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		String st8 = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) {
			String picturePath = null;
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (columnIndex != -1) {
					picturePath = cursor.getString(columnIndex);
				}
			}
			cursor.close();
			cursor = null;

			// Some providers return the text "null" instead of a null path, so both are treated as
			// not found.
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendImageMessage(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendImageMessage(file.getAbsolutePath());
		}
		processPendingAction();
	}

	private void sendLocationMessage(double latitude, double longitude, String imagePath, String locationAddress) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
		if (chatType == 2) {
			message.setChatType(ChatType.GroupChat);
		}
		LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
		message.addBody(locBody);
		message.setReceipt(userId);
		conversation.addMessage(message);
		messageList.setAdapter(messageAdapter);
		messageAdapter.refresh();
		setResult(RESULT_OK);
	}
	
	/**
	 * content: Uris are resolved through MediaStore DATA and file: Uris give their path directly;
	 * files over 10 MB (10,485,760 bytes) are refused.
	 */
	private void sendFileMessage(Uri uri) {
		String filePath = null;
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;

			try {
				cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(column_index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.exists()) {
			UiUtils.showToast(this, getResources().getString(R.string.File_does_not_exist));
			return;
		}
		if (file.length() > 10 * 1024 * 1024) {
			UiUtils.showToast(this, getResources().getString(R.string.The_file_is_not_greater_than_10_m));
			return;
		}

		// 创建一个文件消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
		// 如果是群聊，设置chattype,默认是单聊
		if (chatType == 2)
			message.setChatType(ChatType.GroupChat);

		message.setReceipt(userId);
		// add message body
		NormalFileMessageBody body = new NormalFileMessageBody(new File(filePath));
		message.addBody(body);
		conversation.addMessage(message);

		messageList.setAdapter(messageAdapter);
		messageAdapter.refresh();
		setResult(RESULT_OK);

	}

	/**
	 * 重发消息
	 */
	private void resendPending() {
		if (!chatEnabled) {
			UiUtils.showToast(this, "暂无法发送，网络慢或聊天时间已到");
			return;
		}
		if (UserHelper.getCurrentUser().getType() != 0 && needBecomeLover && isSweetheartFull()) {
			return;
		}
		EMMessage msg = conversation.getMessage(pendingPosition);
		msg.status = EMMessage.Status.CREATE;
		messageAdapter.refreshItem(pendingPosition);
	}

	/**
	 * 显示语音图标按钮
	 * 
	 * @param view
	 */
	public void setModeVoice(View view) {
		hideKeyboard();
		editTextLayout.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		keyboardModeButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		pressToSpeakButton.setVisibility(View.VISIBLE);
		emoticonsNormal.setVisibility(View.VISIBLE);
		emoticonsChecked.setVisibility(View.INVISIBLE);
		buttonContainer.setVisibility(View.VISIBLE);
		faceContainer.setVisibility(View.GONE);
	}

	/**
	 * 显示键盘图标
	 * 
	 * @param view
	 */
	public void setModeKeyboard(View view) {
		editTextLayout.setVisibility(View.VISIBLE);
		callContentLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		voiceModeButton.setVisibility(View.VISIBLE);
		inputEdit.requestFocus();
		pressToSpeakButton.setVisibility(View.GONE);
		if (TextUtils.isEmpty(inputEdit.getText())) {
			sendButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 点击清空聊天记录
	 * 
	 * @param view
	 */
	public void emptyHistory(View view) {
		String st5 = getResources().getString(R.string.Whether_to_empty_all_chats);
		MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("提示").setMsg(st5).setNegativeButton("取消", null);
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				EMChatManager.getInstance().clearConversation(userId);
				messageAdapter.reload();
			}
		});
		dialog.show();
	}

	public void toGroupDetails(View view) {
	}

	/**
	 * 显示或隐藏图标按钮页
	 * 
	 * @param view
	 */
	public void more(View view) {
		if (moreView.getVisibility() == View.GONE) {
			hideKeyboard();
			moreView.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
		} else {
			if (faceContainer.getVisibility() == View.VISIBLE) {
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.VISIBLE);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.INVISIBLE);
			} else {
				moreView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Hides the call panel and shows the normal bottom bar.
	 */
	public void shwoChatContent(View t) {
		callContentLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 检查是否可以通话，可以则发起语音通话
	 * 
	 * @param t
	 */
	public void showCallContent(View t) {
		
		AVAnalytics.onEvent(ChatActivity.this, "聊天页打电话");

		String st = getResources().getString(R.string.not_connect_to_server);
		try {
			if (!networkReady) {
				UiUtils.showToast(ChatActivity.this, "网络有点慢哦");
				return;
			}
			if (trialChat) {
				UiUtils.showToast(ChatActivity.this, "试聊时不可以打电话哦");
				return;
			}
			if (!callEnabled && targetJson.getInt("type") == 0 && (UserHelper.getCurrentUser().getType() == 0)) {
				UiUtils.showToast(ChatActivity.this, "暂无法通话，你们还不是恋人，点击右上角加为恋人吧");
				return;
			}
			if (!callEnabled && isTestOrderActive) {
				UiUtils.showToast(ChatActivity.this, "试聊时不可以打电话哦");
				return;
			}
			if (chatEnabled && (UserHelper.getCurrentUser().getType() != 0) && !replyPending && !isSponsor) {
				UiUtils.showToast(ChatActivity.this, "你要回复后才可以打电话哦");
				return;
			}
			if (chatEnabled && (targetJson.getInt("type") != 0) && !replyPending && isSponsor) {
				UiUtils.showToast(ChatActivity.this, "要等对方回复后才可以打电话哦");
				return;
			}
			if (!callEnabled && !isSponsor && bothTyped) {
				UiUtils.showToast(ChatActivity.this, "暂无法通话，聊天时间已到");
				return;
			}
			if (!callEnabled && (targetJson.getInt("type") != 0) && giftSent) {
				UiUtils.showToast(ChatActivity.this, "要等对方回复后才可以打电话哦");
				return;
			}
			if (chatEnabled && (UserHelper.getCurrentUser().getType() != 0) && !replyPending) {
				UiUtils.showToast(ChatActivity.this, "你要回复后才可以打电话哦");
				return;
			}
			if (!callEnabled && (targetJson.getInt("type") != 0)) {
				UiUtils.showToast(ChatActivity.this, "点击右上角领走恋人才可以打电话哦");
				return;
			}
			if (!chatEnabled && exclusiveLover) {
				UiUtils.showToast(ChatActivity.this, "专属恋人不能主动找实习恋人聊天哦");
				return;
			}
			if (!callEnabled) {
				UiUtils.showToast(ChatActivity.this, "暂无法通话，聊天时间已到");
				return;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!EMChatManager.getInstance().isConnected()) {
			UiUtils.showToast(this, st);
		} else {
				new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
					@Override
					public void done(MLUser user, AVException e) {
						if (e == null) {
							targetUser = user;
							
							if (UserHelper.getCurrentUser().getType() != 0 && (targetUser.getType() == 0 || (bothTyped && !isSponsor))) {
								MyAlertDialog dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("提示").setMsg("主动给对方打电话免费哦").setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
								dialog.setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(ChatActivity.this, VoiceCallActivity.class).putExtra("username", userId).putExtra("avatar", chatAvatar).putExtra("nickname", chatNickName).putExtra("isComingCall", false));
									}
								});
								dialog.show();
									
							} else if (user.getType() != 0 && (!bothTyped || isSponsor)) {
								// 被打方是恋人，提示收费
								loadingDialog.show();
								// The balance is refreshed from the server before it is compared
								// with the per-minute charge.
								UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
									@Override
									public void done(AVObject arg0, AVException e) {
										loadingDialog.dismiss();
										if (e == null) {
											if (targetUser.getType() == 1) {
												chargePerMinute = 0.2;
											} else if (targetUser.getType() == 2) {
												chargePerMinute =0.2;
											}
											if (UserHelper.getCurrentUser().getBalance() < chargePerMinute) {
												MyAlertDialog dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("余额不足").setMsg("您的账户余额不足，请充值后再打电话吧！").setNegativeButton("取消", new OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												});
												dialog.setPositiveButton("确定", new OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent;
														if (currentUser.getType() == 0) {
															intent = new Intent(ChatActivity.this, Wallet.class);
														} else {
															intent = new Intent(ChatActivity.this, MyWallet.class);
														}
														intent.putExtra("balance", currentUser.getBalance());
														startActivity(intent);
														AVAnalytics.onEvent(ChatActivity.this, "我的钱包充值");
													}
												});
												dialog.show();
											} else {
												MyAlertDialog dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("提示").setMsg("电话额外消耗" + (int) (chargePerMinute * 10.0) + "时光/分钟，是否继续？").setNegativeButton("取消", new OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												});
												dialog.setPositiveButton("确定", new OnClickListener() {
													@Override
													public void onClick(View v) {
														startActivity(new Intent(ChatActivity.this, VoiceCallActivity.class).putExtra("username", userId).putExtra("avatar", chatAvatar).putExtra("nickname", chatNickName).putExtra("charge", chargePerMinute).putExtra("isComingCall", false));
													}
												});
												dialog.show();
											}
										}
									}
								});
							} else {
								// 正常拨号
								startActivity(new Intent(ChatActivity.this, VoiceCallActivity.class).putExtra("username", userId).putExtra("avatar", chatAvatar).putExtra("nickname", chatNickName).putExtra("isComingCall", false));
							}
						} else {
							UiUtils.showToast(ChatActivity.this, "请检查网络");
						}
					}
				});
		}
	
	}

	/**
	 * Scrolls to the newest message and closes the extras panel when the input is tapped.
	 */
	public void editClick(View v) {
		messageList.setSelection(messageList.getCount() - 1);
		if (moreView.getVisibility() == View.VISIBLE) {
			moreView.setVisibility(View.GONE);
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 加载表情页布局
	 * 
	 * @return
	 */
	private View createExpressionPage(int pageType) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> names = new ArrayList<String>();
		if (pageType == 1) {
			names.addAll(expressionNames.subList(0, 20));
		} else if (pageType == 2) {
			names.addAll(expressionNames.subList(20, expressionNames.size()));
		}
		names.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, names);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String key = (String) expressionAdapter.getItem(position);
				try {
					// Emojis apply only in text mode, which is when the keyboard-mode button is
					// hidden.
					if (keyboardModeButton.getVisibility() != View.VISIBLE) {
						if (key != "delete_expression") {
							Class clz = Class.forName("com.ralvolia.chatlib.utils.SmileUtils");
							Field field = clz.getField(key);
							inputEdit.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));
						} else {
							if (!TextUtils.isEmpty(inputEdit.getText())) {
								int selectionStart = inputEdit.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String body = inputEdit.getText().toString().substring(0, selectionStart);
									int tempSelectStartTemp = body.lastIndexOf("[");// 获取最后一个表情的位置
									if (tempSelectStartTemp != -1) {
										CharSequence tempSub = body.substring(tempSelectStartTemp, selectionStart);
										if (SmileUtils.containsKey(tempSub.toString()))
											inputEdit.getEditableText().delete(tempSelectStartTemp, selectionStart);
										else
											inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
									} else {
										inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								}
							}
						}
					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	/**
	 * Builds keys "ee_1" to "ee_" + num in order.
	 */
	public List<String> buildExpressionList(int num) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= num; i++) {
			list.add("ee_" + i);
		}
		return list;
	}

	/**
	 * Exceptions from unregistering, such as a receiver already removed, are swallowed; resetting
	 * the countdown stops its ticks.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		
		try {
			unregisterReceiver(headsetReceiver);
			unregisterReceiver(newMessageReceiver);
			newMessageReceiver = null;
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackReceiver);
			ackReceiver = null;
			unregisterReceiver(deliveryReceiver);
			deliveryReceiver = null;
			
		} catch (Exception e) {
		}
		countdownView.reset();
	}

	/**
	 * The proximity sensor is watched only while the screen is in front, and the list is reloaded
	 * to show messages that arrived meanwhile.
	 */
	@Override
	protected void onResume() {
		sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
		if (group != null)
			((TextView) findViewById(R.id.name)).setText(group.getGroupName());
		messageAdapter.reload();
	}

	/**
	 * Releases the recording wake lock, stops voice playback and discards any recording in
	 * progress so it is not sent after leaving.
	 */
	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
		if (wakeLock.isHeld())
			wakeLock.release();
		if (AudioPlayer.isPlaying) {
			if (AudioPlayer.player != null) {
				AudioPlayer.player.stop();
			}
		}

		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * The blacklist call blocks, so it runs on a worker thread, and the dialog and toasts go back
	 * to the UI thread.
	 */
	private void addToBlacklist(final String username) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.Is_moved_into_blacklist));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().addUserToBlackList(username, false);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							UiUtils.showToast(ChatActivity.this, R.string.Move_into_blacklist_success);
							EMChatManager.getInstance().deleteConversation(username);
							ChatActivity.instance.finish();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							UiUtils.showToast(ChatActivity.this, R.string.Move_into_blacklist_failure);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * On reaching the top while idle, loads one page older than the oldest shown message. A short
	 * page (for example 7 of 20) or an empty one ends further loading; a full page of 20 keeps it
	 * on.
	 */
	private class ScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 判断滚动到顶部
				if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMoreHistory) {
					loadingMore = true;
					loadMoreProgress.setVisibility(View.VISIBLE);
					List<EMMessage> messages;
					try {
						// 从db获取更多消息
						if (chatType == 1) {
							messages = conversation.loadMoreMsgFromDB(messageAdapter.getMessage(0).getMsgId(), pageSize);
						} else {
							messages = conversation.loadMoreGroupMsgFromDB(messageAdapter.getMessage(0).getMsgId(), pageSize);
						}

					} catch (Exception e1) {
						loadMoreProgress.setVisibility(View.GONE);
						return;
					}
					// 使一次加载看起来更平滑
					try {
						// This 300 ms pause runs on the UI thread.
						Thread.sleep(300);
					} catch (InterruptedException e2) {
					}
					if (messages.size() != 0) {
						// 如果获取到消息，则显示出来
						if (messages.size() > 0) {
							// Refreshing at index size - 1 keeps the newest of the loaded messages
							// in view instead of jumping.
							messageAdapter.refreshItem(messages.size() - 1);
						}
						if (messages.size() != pageSize) {
							// 已经获取了所有历史消息
							hasMoreHistory = false;
						}
					} else {
						// 没有历史消息
						hasMoreHistory = false;
					}

					loadMoreProgress.setVisibility(View.GONE);
					loadingMore = false;
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * 新消息广播接收者
	 */
	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String username = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			if (message.getChatType() == EMMessage.ChatType.GroupChat)
				username = message.getTo();
			// The "little_action" attribute values MOMODA and CHUO each open an action dialog for
			// the sender.
			String littleAction = message.getStringAttribute("little_action", "");
			if (littleAction.equals("MOMODA")) {
				showActionDialog(message.getFrom(), "MOMODA");
			}
			if (littleAction.equals("CHUO")) {
				showActionDialog(message.getFrom(), "CHUO");
			}
			if (!username.equals(userId)) {
				// 消息不是当前聊天对象的
				showMessageNotification(message);
			} else {
				messageAdapter.reload();
				messageList.setSelection(messageList.getCount() - 1);
			}
		}
	}

	/**
	 * Marks the acknowledged message as read in its own conversation and redraws the list.
	 */
	private BroadcastReceiver ackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isAcked = true;
				}
			}
			messageAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Marks the message as delivered, found through the sender's conversation, and redraws the
	 * list.
	 */
	private BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已送达
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isDelivered = true;
				}
			}
			messageAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Press starts recording with a wake lock held. Dragging above the button (y < 0) arms cancel,
	 * and release either discards or stops and sends. A positive length is sent, -1011 means no
	 * recording permission, and other values mean too short.
	 */
	class VoiceTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!NetworkUtil.isSdCardMounted()) {
					String string = getResources().getString(R.string.Send_voice_need_sdcard_support);
					Toast.makeText(ChatActivity.this, string, Toast.LENGTH_SHORT).show();
					return false;
				}
				try {
					v.setPressed(true);
					wakeLock.acquire();
					if (AudioPlayer.isPlaying)
						AudioPlayer.player.stop();
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					voiceRecorder.startRecording(null, userId, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					recordingContainer.setVisibility(View.INVISIBLE);
					Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					return false;
				}

				return true;
			case MotionEvent.ACTION_MOVE: {
				if (event.getY() < 0) {
					recordingHint.setText(getString(R.string.release_to_cancel));
					recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					String st1 = getResources().getString(R.string.Recording_without_permission);
					String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
					String st3 = getResources().getString(R.string.send_failure_please);
					try {
						int length = voiceRecorder.stopRecoding();
						if (length > 0) {
							sendVoiceMessage(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(userId), Integer.toString(length), false);
						} else if (length == -1011) {
							Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ChatActivity.this, st3, Toast.LENGTH_SHORT).show();
					}

				}

				return true;
			// Any other action, such as a cancelled gesture, hides the overlay and discards the
			// recording.
			default:
				recordingContainer.setVisibility(View.INVISIBLE);
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				return false;
			}
		}
	}

	public String getChatUserId() {
		return userId;
	}

	/**
	 * msg.what must stay within 0 to 13 because it indexes recordAnimations directly.
	 */
	private Handler voiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			micImage.setImageDrawable(recordAnimations[msg.what]);
		}
	};

	private MLSweetheart currentSweetheart = new MLSweetheart();

	/**
	 * When the peer is a type-0 user, only a type-0 current user sees the friend menu; calls are
	 * enabled either way.
	 */
	public void showFriendMoreIcon() {
		if (targetUser != null) {
			if (targetUser.getType() == 0) {
				if (UserHelper.getCurrentUser().getType() != 0) {
					friendMoreIcon.setVisibility(View.GONE);
				} else {
					friendMoreIcon.setVisibility(View.VISIBLE);
				}
				moreIcon.setVisibility(View.GONE);
				loverMoreIcon.setVisibility(View.GONE);
			}
		}
		
		callEnabled = true;
	}
	
	/**
	 * Same rule as showFriendMoreIcon, for the lover menu.
	 */
	public void showLoverMoreIcon() {
		if (targetUser != null) {
			if (targetUser.getType() == 0) {
				if (UserHelper.getCurrentUser().getType() != 0) {
					loverMoreIcon.setVisibility(View.GONE);
				} else {
					loverMoreIcon.setVisibility(View.VISIBLE);
				}
				moreIcon.setVisibility(View.GONE);
				friendMoreIcon.setVisibility(View.GONE);
			}
		}
		
		callEnabled = true;
	}
	

	public ListView getMessageList() {
		return messageList;
	}

	/**
	 * The reason is optional; the user is fetched first and removal goes through
	 * MolianContactManager.
	 */
	public void showRemoveFriendDialog() {
		View view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.view_apply, null);
		final EditText reasonEdit = (EditText) view.findViewById(R.id.etReason);
		reasonEdit.setHint("解除好友的原因（可以为空）");
		MyAlertDialog dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("解除好友").setView(view).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				final String reason = reasonEdit.getText().toString();
				new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
					@Override
					public void done(final MLUser user, AVException e) {
						loadingDialog.dismiss();
						if (e == null) {
							MolianContactManager.getInstance().deleteFriend(user, reason);
							AVAnalytics.onEvent(ChatActivity.this, "解除好友");
						} else {
							UiUtils.showToast(ChatActivity.this, "发送失败，请检查网络");
						}
					}
				});
			}
		});
		dialog.show();
	}
	
	/**
	 * The reason is optional; the break-up request goes through
	 * MolianContactManager.breakUpSweetheart once the user is fetched.
	 */
	public void showBreakUpDialog() {
		View view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.view_apply, null);
		final EditText reasonEdit = (EditText) view.findViewById(R.id.etReason);
		reasonEdit.setHint("分手的原因（可以为空）");
		MyAlertDialog dialog = new MyAlertDialog(ChatActivity.this).builder().setTitle("我要分手").setView(view).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				final String reason = reasonEdit.getText().toString();
				new AVQuery<MLUser>("_User").getInBackground(userId, new GetCallback<MLUser>() {
					@Override
					public void done(final MLUser user, AVException e) {
						loadingDialog.dismiss();
						if (e == null) {
							// 发送分手消息
							MolianContactManager.getInstance().breakUpSweetheart(user, reason);
						} else {
							UiUtils.showToast(ChatActivity.this, "发送失败，请检查网络");
						}
					}
				});
			}
		});
		dialog.show();
	}
	
	/**
	 * Back first closes the countdown panel; otherwise it finishes directly and returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (timeCutDownLayout.getVisibility() == View.VISIBLE) {
				timeCutDownLayout.setVisibility(View.GONE);
				break;
			} else {
				this.finish();
				result = false;
				break;
			}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * A new intent for the same user is handled normally; a different user restarts the screen so
	 * all flags and orders are reloaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// 打开的是另一个聊天对象时，结束当前页面并重新打开
		String username = intent.getStringExtra("userId");
		if (userId.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	/**
	 * Only text and image messages are forwarded; when an image's local file is gone, the path
	 * from LocalFileUtil.getDownloadPath is sent instead.
	 */
	protected void handleForwardMessage(final String forward_msg_id) {
		final EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
		EMMessage.Type type = forward_msg.getType();
		switch (type) {
		case TXT:
			// 获取消息内容，发送消息
			String content = ((TextMessageBody) forward_msg.getBody()).getMessage();
			sendTextMessage(content);
			break;
		case IMAGE:
			// 发送图片
			String filePath = ((ImageMessageBody) forward_msg.getBody()).getLocalUrl();
			if (filePath != null) {
				File file = new File(filePath);
				if (!file.exists()) {
					// 不存在大图发送缩略图
					filePath = LocalFileUtil.getDownloadPath(filePath);
				}
				sendImageMessage(filePath);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	/**
	 * A reading at the sensor's maximum range means nothing is near, so audio goes to the
	 * loudspeaker; any closer reading switches to the earpiece in call mode, and a plugged headset
	 * leaves routing alone.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (headsetPlugged) {
			return;
		}
		float distance = event.values[0];
		if (distance == proximitySensor.getMaximumRange()) {
			chatOptions.setUseSpeaker(true);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			ChatController.getInstance().getCallManager().setSpeakerphone(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		} else {
			chatOptions.setUseSpeaker(false);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			ChatController.getInstance().getCallManager().setSpeakerphone(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			audioManager.setSpeakerphoneOn(false);
			audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
		}
	}
}
