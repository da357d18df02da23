/*
 * Shows a user's profile screen: either the signed-in user's own profile, with an edit button and
 * a completeness bar, or another user's profile, with like, chat and report actions. onCreate
 * fetches the target user, then loadVoices queries that user's voice record, and its callback
 * calls refreshProfile. refreshProfile fills every section and then either reuses the gallery
 * files cached in the application object or calls loadGallery, which dismisses the loading dialog
 * when it finishes. Most views, the gallery file list and the image path list are static fields.
 * Main.voiceList backs the voice adapter and is shared with other code. Likes go through
 * toggleLike, which creates or deletes the like record before likeUser or unlikeUser calls the
 * cloud and patches cached user lists. While the activity is resumed, a proximity sensor switches
 * the audio mode.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.config.AppSettings;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chatlib.controller.ChatController;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.NewOnlineFragment;
import com.ralvolia.ui.fragments.SelfFragment;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.BaZhangTuView;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.SpecialTagView;
import com.ralvolia.ui.uilib.adapter.VoiceListAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_profile)
public class Profile extends BaseActivity implements
		SensorEventListener, View.OnClickListener {
	/**
	 * Reset to true on every onCreate.
	 */
	public static boolean firstVisit = true;
	/**
	 * Full-size image URLs of the gallery last drawn; replaced by galleryView's big-image list
	 * after each fill and handed to ProfileEdit by the edit button.
	 */
	public static ArrayList<String> imagePaths = new ArrayList<String>();	
		
	/**
	 * These views are static and ViewUtils fills them in onCreate and again in onResume, so they
	 * point at the views of whichever Profile instance was injected last.
	 */
	@ViewInject(R.id.mainHeader)
	private static HeaderLayout headerLayout;
	@ViewInject(R.id.llReport)
	private static LinearLayout reportLayout;
	@ViewInject(R.id.tvLoading)
	private static TextView loadingView;
	@ViewInject(R.id.tvUserAge)
	private static TextView ageView;
	@ViewInject(R.id.tvFrom)
	private static TextView fromView;
	@ViewInject(R.id.tvStar)
	private static TextView starView;
	@ViewInject(R.id.progressBarText)
	private static TextView progressText;
	@ViewInject(R.id.tvRealAuthentic)
	private static TextView realAuthView;
	@ViewInject(R.id.tvIsTestLover)
	private static TextView testLoverView;	
	@ViewInject(R.id.llLike)
	private static LinearLayout likeLayout;
	@ViewInject(R.id.linOtherView)
	private static LinearLayout otherViewLayout;
	@ViewInject(R.id.linCall)
	private static LinearLayout callLayout;
	@ViewInject(R.id.linMolianNumber)
	private static LinearLayout molianNumberLayout;
	@ViewInject(R.id.linCompleteLine)
	private static LinearLayout completeLineLayout;
	@ViewInject(R.id.reloutComplete)
	private static RelativeLayout completeLayout;
	@ViewInject(R.id.linSign)
	private static LinearLayout signLayout;
	@ViewInject(R.id.linBelong)
	private static LinearLayout belongLayout;
	@ViewInject(R.id.linCallMe)
	private static LinearLayout callMeLayout;
	// 即喜欢的标签
	@ViewInject(R.id.linLike)
	private static LinearLayout likedTagLayout;	
	@ViewInject(R.id.linSpecical)
	private static LinearLayout specialLayout;
	@ViewInject(R.id.linLook)
	private static LinearLayout lookLayout;	
	@ViewInject(R.id.linJob)
	private static LinearLayout jobLayout;	
	@ViewInject(R.id.linLanguage)
	private static LinearLayout languageLayout;
	@ViewInject(R.id.linVoice)
	private static LinearLayout voiceLayout;
	@ViewInject(R.id.linInterestTopic)
	private static LinearLayout interestTopicLayout;
	@ViewInject(R.id.linWant)
	private static LinearLayout wantLayout;
	@ViewInject(R.id.linIdeal)
	private static LinearLayout idealLayout;

	@ViewInject(R.id.ivIsLiked)
	private static TextView likedIcon;
	@ViewInject(R.id.tvLikeCount)
	private static TextView likeCountView;
	@ViewInject(R.id.tvAfter)
	private static TextView chatText;
	@ViewInject(R.id.molianNumber)
	private static TextView molianNumberView;
	@ViewInject(R.id.tvSign)
	private static TextView signView;
	@ViewInject(R.id.tvBelong)
	private static TextView belongView;
	@ViewInject(R.id.tvCallMe)
	private static TextView callMeView;
	@ViewInject(R.id.tvHeight)
	private static TextView heightView;
	@ViewInject(R.id.tvWeight)
	private static TextView weightView;
	@ViewInject(R.id.tvFigure)
	private static TextView figureView;	
	@ViewInject(R.id.tvLanguage)
	private static TextView languageView;
	@ViewInject(R.id.tvInterestTopic)
	private static TextView interestTopicView;	
	
	@ViewInject(R.id.flowSpecial)
	private static FlowLayout specialFlow;
	@ViewInject(R.id.flowWant)
	private static FlowLayout wantFlow;
	@ViewInject(R.id.flowIdeal)
	private static FlowLayout idealFlow;
	@ViewInject(R.id.flowLike)
	private static FlowLayout likedFlow;
	
	@ViewInject(R.id.tvJob)
	private static TextView jobView;
	@ViewInject(R.id.voiceListView)
	private static ListView voiceList;
	
	private MLGallery emptyGallery = new MLGallery();
	/**
	 * Empty placeholder until a fetch callback replaces it with the fetched or refreshed user;
	 * code that runs before then sees no loaded fields.
	 */
	private MLUser user = new MLUser();
	private MLVoice voice = new MLVoice();	
	private VoiceListAdapter voiceAdapter;	
	/**
	 * Text shown in likeCountView; set from the server record in refreshProfile and from the
	 * adjusted count after a like or unlike.
	 */
	private String likeCount;
	/**
	 * Derived in refreshProfile from StateCache and used only to choose which like button image to
	 * show; toggleLike asks the server instead.
	 */
	private boolean isLiked;	
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;	
	private String pendingText;	
		
	
	/**
	 * Copy of the user's special tags, cleared and refilled on each refreshProfile before
	 * fillSpecialTags draws it.
	 */
	private ArrayList<String> specialTags = new ArrayList<String>();
	// 期待标签列表
	private ArrayList<String> wantTags = new ArrayList<String>();
	// 理想型标签列表
	private ArrayList<String> idealTags = new ArrayList<String>();
	// 即喜欢标签
	private ArrayList<String> likeTags = new ArrayList<String>();
	
	/**
	 * Cleared in onCreate, then replaced either by the application's cached file list (own
	 * profile) or by the images of the queried gallery.
	 */
	public static List<AVFile> galleryFiles = new LinkedList<AVFile>();
	@ViewInject(R.id.userGallery)
	public static BaZhangTuView galleryView;
	public static int maxCount;
	
	/**
	 * Set to the live activity in onCreate.
	 */
	public static Profile instance = null;
	/**
	 * Shown in onCreate and dismissed when the gallery finishes loading or a fetch fails.
	 */
	public static LoadingDialog loadingDialog;
	
	/**
	 * Target user's id from the intent, or the current user's id when the extra is absent;
	 * comparing it with the current id decides own versus other profile everywhere below.
	 */
	String userId;
	String nickname;
	/**
	 * Open report record that reportUser reuses or creates.
	 */
	MLReportRecord reportRecord;
	ChatController chatHelper;
	private MLGallery gallery;
	MLApplication app;
	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor proximitySensor;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before any static view is touched, since loadingView is used a few
		// lines below.
		ViewUtils.inject(this);	
		app = MLApplication.getInstance();
		instance = this;
		
		// The dialog is created with one message and relabelled before it is shown.
		loadingDialog = UiUtils.showLoadingDialog(this, "提交中..");
		loadingDialog.setMessage("加载中");
		loadingDialog.show();
		loadingView.setVisibility(View.VISIBLE);
				
		initHeader();
		
		initSensors();
		// The adapter reads Main.voiceList directly, so loadVoices only has to refill that list
		// and notify.
		voiceAdapter = new VoiceListAdapter(this, Main.voiceList, false);
		voiceList.setAdapter(voiceAdapter);
		voiceList.setCacheColorHint(Color.TRANSPARENT);	
		
		// Empties the shared static list before this profile loads its own files.
		if(galleryFiles != null){
			galleryFiles.clear();
		}
		
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		nickname = intent.getStringExtra("nickname");
		
		// No userId extra means the screen shows the signed-in user.
		if (userId == null) {
			userId = UserHelper.getCurrentUserId();
		}
		
		firstVisit = true;
		// Another user's profile: fetch that user by id; on success keep it, log the page view and
		// load voices with isOtherUser set; on failure only the dialog is dismissed. The report
		// header is installed at once, without waiting for the fetch.
		if(!userId.equals(UserHelper.getCurrentUserId())){
			AVQuery<MLUser> query = new AVQuery<MLUser>("_User");
			query.getInBackground(userId, new GetCallback<MLUser>() {
				@Override
				public void done(MLUser user, AVException e) {
					handleUser(user, e);
				}

				public void handleUser(MLUser user, AVException e) {
					if (e == null) {
						Profile.this.user = user;			
						trackPageView();
						loadVoices(true);	
					} else {
						loadingDialog.dismiss();
					}			
				}
			});
			initReportHeader();
		} else {
			// Own profile: refresh the cached current user, then use it with its object id set
			// explicitly before loading voices and installing the edit header.
			UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
				@Override
				public void done(AVObject object, AVException e) {
					if (e == null) {
						Profile.this.user = UserHelper.getCurrentUser();
						Profile.this.user.setObjectId(UserHelper.getCurrentUserId());
						loadVoices(false);
						initEditHeader();
					}
				}
			});
		}		
		
	}
	
	private void initSensors() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Only looked up here; onResume registers the listener and onPause removes it.
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);		
	}
	
	protected void trackPageView(){
		// Type 0 logs one analytics event name; every other type logs the second one.
		if(user.getType() == 0){
			AVAnalytics.onEvent(this, "实习恋人个人资料页面访问");
		} else {
			AVAnalytics.onEvent(this, "空闲恋人个人资料页面访问");
		}		
	}

	@Override
	protected void onResume() {	
		// Registering here and unregistering in onPause keeps sensor events flowing only while the
		// screen is in front.
		sensorManager.registerListener(this, proximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
		// Re-binds the static views to this activity's own window, since another Profile may have
		// replaced them.
		ViewUtils.inject(this, getWindow().getDecorView());
		// For the own profile, rebuilds from the cached current user on every resume so edits made
		// in ProfileEdit show up. On first start this runs alongside the refresh begun in
		// onCreate, so loadVoices can run twice.
		if(userId.equals(UserHelper.getCurrentUserId())){
			user = UserHelper.getCurrentUser();
			user.setObjectId(UserHelper.getCurrentUserId());
			loadVoices(false);
			initEditHeader();			
		}	
	}
	
	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	
	/**
	 * Returns the id of the user being shown; until another user's fetch completes, this is the
	 * placeholder's id.
	 */
	public String getProfileUserId() {
		return user.getObjectId();
	}
	
	/**
	 * The title starts as the nickname extra, which may be null; refreshProfile later replaces it
	 * with the loaded nickname. The left button closes the screen.
	 */
	public void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.mainHeader);
		headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		headerLayout.setMiddleText(nickname);		
		headerLayout.setRightText("");
		headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {				
				finish();
			}
		});
	}		
	
	/**
	 * Used only for the own profile: the title takes the current user's nickname and the right
	 * button opens ProfileEdit with the current gallery image URLs.
	 */
	public void initEditHeader() {		
		headerLayout.setRightText("编辑");	
		nickname = UserHelper.getCurrentUser().getNickname();
		headerLayout.setMiddleText(nickname);
		headerLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick(){	
				Intent intent = new Intent(Profile.this, ProfileEdit.class);
				intent.putStringArrayListExtra("imgsPath", imagePaths);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The right text is cleared, but the right container still gets a listener that opens the same
	 * report sheet as the llReport button in onClick.
	 */
	public void initReportHeader() {	
		headerLayout.setRightText("");	
		headerLayout.setMiddleText(nickname);
		headerLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick(){
				// The first four items send their own label as the report remark; the last opens
				// Report with the reportee's id so a screenshot can be attached.
				new ActionSheetDialog(Profile.this)
				.builder()
				.setTitle("举报类型")
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("垃圾广告", ActionSheetDialog.SheetItemColor.Gray,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reportUser("垃圾广告");
							}
						}).addSheetItem("色情欺诈", ActionSheetDialog.SheetItemColor.Gray,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reportUser("色情欺诈");
							}
						}).addSheetItem("骚扰谩骂", ActionSheetDialog.SheetItemColor.Gray,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reportUser("骚扰谩骂");
							}
						}).addSheetItem("政治敏感", ActionSheetDialog.SheetItemColor.Gray,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reportUser("政治敏感");
							}
						}).addSheetItem("举报并上传截图", ActionSheetDialog.SheetItemColor.Gray,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(Profile.this, Report.class);
								intent.putExtra("reporteeId", user.getObjectId());
								startActivity(intent);
							}
						}).show();
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the shared player only when it is playing or a playback timer exists; it is
		// paused, stopped and reset in that order, and then the timer is cancelled so it does not
		// act on a reset player.
		if (Main.mediaPlayer != null	&& (Main.timer != null || Main.mediaPlayer.isPlaying())) {
			Main.mediaPlayer.pause();
			Main.mediaPlayer.stop();
			Main.mediaPlayer.reset();
			if (Main.timer != null)
				Main.timer.cancel();			
		}				
	}
	
	/**
	 * Three chained background steps: find this reporter's open (status 0) report against this
	 * user, save it with the chosen remark, then call the reportUser cloud function. A failure at
	 * any step shows the same network-error toast and stops the chain.
	 */
	private void reportUser(String remark) {
		// Step 1. 更新举报记录表
		AVQuery<MLReportRecord> query = new AVQuery<MLReportRecord>(
				"MLReportRecord");
		// Users with only an object id set, used as pointer values in the query constraints.
		MLUser reporter = new MLUser();
		reporter.setObjectId(UserHelper.getCurrentUserId());
		MLUser reportee = new MLUser();
		reportee.setObjectId(user.getObjectId());
		query.whereEqualTo("reportee", reportee);
		query.whereEqualTo("reporter", reporter);
		query.whereEqualTo("status", 0);
		query.findInBackground(new FindCallback<MLReportRecord>() {
			@Override
			public void done(List<MLReportRecord> records, AVException e) {
				if (e == null) {
					// An existing open record is reused, so repeated reports overwrite its remark
					// instead of adding rows; if several match, only the first is updated.
					if (records.size() > 0) {
						reportRecord = records.get(0);
					} else {
						reportRecord = new MLReportRecord();
					}

					MLUser reporter = new MLUser();
					reporter.setObjectId(UserHelper.getCurrentUserId());
					reportRecord.setRemark(remark);
					reportRecord.setReporter(reporter);
					MLUser reportee = new MLUser();
					reportee.setObjectId(user.getObjectId());
					reportRecord.setReportee(reportee);
					// Type and status are both reset to 0, so the saved record matches the
					// open-report query again next time.
					reportRecord.setType(0);
					reportRecord.setStatus(0);
					reportRecord.saveInBackground(new SaveCallback() {
						@Override
						public void done(AVException e) {
							if (e == null) {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("userId", user.getObjectId());
								AVCloud.callFunctionInBackground("reportUser",
										params, new FunctionCallback<Object>() {
											@Override
											public void done(Object object,
													AVException e) {
												if (e == null) {
													UiUtils.showToast(
															Profile.this,
															"举报成功");
													// The confirmation message and analytics event come
													// only after the cloud function succeeds.
													notifyReported();
													AVAnalytics.onEvent(Profile.this, "举报");
												} else {
													UiUtils.showToast(
															Profile.this,
															"网络错误，请稍后重试");
												}
											}
										});
							} else {
								UiUtils.showToast(Profile.this,
										"网络错误，请稍后重试");
							}
						}
					});
				} else {
					UiUtils.showToast(Profile.this, "网络错误，请稍后重试");
				}
			}
		});
	}
	
	/**
	 * Asks the sendSysMsg cloud function to send a type 3 system message to the current user. On
	 * success it clears the pending-message flag in AppSettings; on failure it does nothing.
	 */
	private void notifyReported() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("touserId", UserHelper.getCurrentUserId());
		params.put("type", 3);
		AVCloud.callFunctionInBackground("sendSysMsg", params,
				new FunctionCallback<Object>() {
					@Override
					public void done(Object object, AVException e) {
						if (e == null) {
							AppSettings.getInstance(Profile.this).setSysMsgPending(false);
						}
					}
				});
	}
	
	/**
	 * Fills every profile section from the user field, and does nothing unless someone is signed
	 * in. isOtherUser picks the action bar (like, chat, report) or the completeness bar, and
	 * userId picks the gallery source.
	 */
	private void refreshProfile(boolean isOtherUser){
		if (UserHelper.getCurrentUser() != null) {		
			nickname = user.getNickname();
			headerLayout.setMiddleText(nickname);
			voiceAdapter.notifyDataSetChanged();		
			
			if(StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))){
				ageView.setVisibility(View.GONE);
			}else{
				ageView.setText(String.valueOf(user.getAgeFromBirthday()));		
				ageView.setVisibility(View.VISIBLE);
			}
			
			// Gender 1 gets the blue badge and 2 the red one; any other value keeps whatever
			// background the view already had.
			if(user.getGender() == 1){
				ageView.setBackgroundResource(R.drawable.shape_rectangle_bule);
			} else if(user.getGender() == 2) {
				ageView.setBackgroundResource(R.drawable.shape_rectangle_red);
			}
			
			if(StringUtils.isBlank(user.getConstellation())){
				starView.setVisibility(View.GONE);
			}else{
				starView.setText(user.getConstellation());		
				starView.setVisibility(View.VISIBLE);
			}						
			
			// Province wins and district is the fallback; when both are blank the line is hidden.
			String location = user.getLocationProvince();
			if (StringUtils.isBlank(location)) {
				location = user.getLocationDistrict();
			} 					
			fromView.setText(location);
			fromView.setVisibility(View.VISIBLE);
			if (StringUtils.isBlank(location)) {
				fromView.setVisibility(View.GONE);
			}
						
			// callMeLayout is also controlled by the called-tags check below, and that later check
			// decides its final visibility: a user with an id but no called tags ends with it
			// hidden.
			if (!StringUtils.isBlank(String.valueOf(user.getMolianId()))) {
				callMeLayout.setVisibility(View.VISIBLE);
				molianNumberView.setText(String.valueOf(user.getMolianId()));
			} else {
				callMeLayout.setVisibility(View.GONE);
			}
			
			// Types 0, 1 and 2 each get a label, and only type 0 hides the authenticated mark;
			// other values leave the previous label.
			if(user.getType() == 0){
				testLoverView.setText("实习恋人");
				realAuthView.setVisibility(View.GONE);
			} else if(user.getType() == 1) {
				testLoverView.setText("专属恋人");
				realAuthView.setVisibility(View.VISIBLE);
			} else if(user.getType() == 2) {
				testLoverView.setText("梦想恋人");
				realAuthView.setVisibility(View.VISIBLE);
			}
			
			if (!StringUtils.isBlank(user.getIntro())){
				signLayout.setVisibility(View.VISIBLE);
				signView.setText(user.getIntro());	
			} else {
				signLayout.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isBlank(user.getInterestTopic())) {
				interestTopicLayout.setVisibility(View.VISIBLE);
				interestTopicView.setText(user.getInterestTopic());
			} else {
				interestTopicLayout.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isBlank(user.getBelong())) {
				belongLayout.setVisibility(View.VISIBLE);
				belongView.setText(user.getBelong());
			} else {
				belongLayout.setVisibility(View.GONE);
			}
			
			if(user.getCalledTags() != null && user.getCalledTags().size() > 0){
				// Tags are joined with a trailing space each, e.g. ["a","b"] becomes "a b ".
				StringBuffer callMeText = new StringBuffer();
				for(String tag : user.getCalledTags()){
					callMeText.append(tag + " ");
				}
				callMeView.setText(callMeText);
				callMeLayout.setVisibility(View.VISIBLE);
			} else {				
				callMeLayout.setVisibility(View.GONE);
			}			
			
			// The appearance section appears if any one of height, weight or figure is shown.
			// Height and weight of "0" count as unset and a figure of "null" counts as unset; e.g.
			// height 170 and weight 0 gives "170cm", hides weight and keeps the section visible.
			boolean isHasDetailInfo = false;
			if (!StringUtils.isBlank(String.valueOf(user.getHeight())) && !String.valueOf(user.getHeight()).equals("0")) {
				heightView.setText(String.valueOf(user.getHeight()) + "cm");
				heightView.setVisibility(View.VISIBLE);
				isHasDetailInfo = true;
			} else {
				heightView.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isBlank(String.valueOf(user.getWeight())) && !String.valueOf(user.getWeight()).equals("0")) {
				weightView.setText(String.valueOf(user.getWeight()) + "kg");
				weightView.setVisibility(View.VISIBLE);
				isHasDetailInfo = true;
			} else {
				weightView.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isBlank(String.valueOf(user.getFigure())) && !String.valueOf(user.getFigure()).equals("null")) {
				figureView.setText(String.valueOf(user.getFigure()));
				figureView.setVisibility(View.VISIBLE);
				isHasDetailInfo = true;
			} else {
				figureView.setVisibility(View.GONE);
			}
			if (isHasDetailInfo) {								
				lookLayout.setVisibility(View.VISIBLE);
			} else {				
				lookLayout.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isBlank(user.getJob())) {
				jobView.setText(user.getJob());
				jobLayout.setVisibility(View.VISIBLE);
			} else {				
				jobLayout.setVisibility(View.GONE);
			}
			
			// Each tag group is copied into its field list and drawn by its fill method, or the
			// whole section is hidden when the user has none.
			specialTags.clear();
			if(user.getSpecial() != null && user.getSpecial().size() > 0) {
				for (String tag : user.getSpecial()) {
					specialTags.add(tag);
				}
				fillSpecialTags();
				specialLayout.setVisibility(View.VISIBLE);
			} else {				
				specialLayout.setVisibility(View.GONE);
			}
			
			wantTags.clear();
			if(user.getWantTags() != null && user.getWantTags().size() > 0) {
				for (String tag : user.getWantTags()) {
					wantTags.add(tag);
				}
				fillWantTags();
				wantLayout.setVisibility(View.VISIBLE);
			} else {				
				wantLayout.setVisibility(View.GONE);
			}
			
			idealTags.clear();
			if(user.getIdealTags() != null && user.getIdealTags().size() > 0) {
				for (String tag : user.getIdealTags()) {
					idealTags.add(tag);
				}
				fillIdealTags();
				idealLayout.setVisibility(View.VISIBLE);
			} else {				
				idealLayout.setVisibility(View.GONE);
			}
			
			likeTags.clear();
			if(user.getLikeTags() != null && user.getLikeTags().size() > 0) {
				for (String tag : user.getLikeTags()) {
					likeTags.add(tag);
				}
				fillLikeTags();
				likedTagLayout.setVisibility(View.VISIBLE);
			} else {				
				likedTagLayout.setVisibility(View.GONE);
			}			
			
			if(user.getLanguage() != null && user.getLanguage().size() > 0){
				StringBuffer language = new StringBuffer();
				for(String tag : user.getLanguage()){
					language.append(tag + " ");
				}
				languageView.setText(language);				
				languageLayout.setVisibility(View.VISIBLE);
			} else {				
				languageLayout.setVisibility(View.GONE);
			}
			
			// Own profile hides the other-user actions and shows the completeness bar. Another
			// user's profile does the reverse and registers this activity as click handler for
			// like, chat and report.
			if(!isOtherUser){
				otherViewLayout.setVisibility(View.GONE);								
				completeLineLayout.setVisibility(View.VISIBLE);	
				completeLayout.setVisibility(View.VISIBLE);									
			} else {				
				completeLayout.setVisibility(View.GONE);
				completeLineLayout.setVisibility(View.GONE);				
				chatText.setText("聊天");
				otherViewLayout.setVisibility(View.VISIBLE);										
				likeLayout.setOnClickListener(this);					
				callLayout.setOnClickListener(this);	
				reportLayout.setOnClickListener(this);	
				// Any nonzero like count cached for this user id counts as liked.
				isLiked = com.ralvolia.StateCache.getUserLikeCount(user.getObjectId()) == 0 ? false
						: true;
				if (isLiked) {
					showLikedButton();
				} else {
					showUnlikedButton();
				}					
				
				likeCount = String.valueOf(user.getLikeCount());						
				likeCountView.setText(likeCount);
			}				
			
			if(userId.equals(UserHelper.getCurrentUserId())){							
				// Own profile reuses the file list cached in the application. The gallery is
				// rebuilt from full URLs for both small and big images, and loading ends here
				// without a query.
				galleryFiles = app.getAvFileList();
				if (galleryFiles != null && galleryFiles.size() > 0) {
					Profile.galleryView.setImagePaths(new ArrayList<String>());	
					galleryView.getBigImagePaths().clear();
					for (int i = 0; i < galleryFiles.size(); i++) {
						// Entries that are null or have no URL are skipped, so the drawn count can
						// be lower than the list size.
						if (galleryFiles == null || galleryFiles.get(i) == null
								|| galleryFiles.get(i).getUrl() == null) {
							continue;
						}
						galleryView.addImagePath(galleryFiles.get(i).getUrl());
						galleryView.addBigImagePath(galleryFiles.get(i).getUrl());
					}					
					galleryView.refreshImages();
					imagePaths = galleryView.getBigImagePaths();
					galleryView.setVisibility(View.VISIBLE);
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
						loadingView.setVisibility(View.GONE);
					}					
					// Completeness comes from UserHelper.getProfileScore, given the number of
					// image paths cached in the application, and is shown as a percentage.
					int progress = UserHelper.getProfileScore(app.getStringList().size());
					progressBar.setProgress(progress);	
					progressText.setText(String.valueOf(progress) + "%");
				} else {										
					// Nothing is cached yet, so the current user's gallery is queried instead.
					MLUser currentUser = new MLUser();
					currentUser.setObjectId(UserHelper.getCurrentUserId());					
					loadGallery(currentUser);		
				}					
			} else {				
				// Another user's gallery is always queried by id.
				MLUser currentUser = new MLUser();
				currentUser.setObjectId(userId);
				loadGallery(currentUser);	
			}
		}
	}
	
	/**
	 * Queries the gallery rows owned by the given user, including their image files, and uses only
	 * the first row. Small images are 100x100 thumbnails and big images are full URLs. For the own
	 * profile the results are also cached in the application and SelfFragment, and the
	 * completeness bar is updated.
	 */
	private void loadGallery(MLUser currentUser) {		
		AVQuery<MLGallery> totalQuery = new AVQuery<MLGallery>(
				"MLGallery");
		totalQuery.whereEqualTo("belong_to", currentUser);		
		totalQuery.include("images");
		totalQuery.findInBackground(new FindCallback<MLGallery>() {
			@Override
			public void done(List<MLGallery> galleries, AVException e) {
				if (e == null) {
					if (galleries.size() != 0) {
						gallery = galleries.get(0);
						galleryFiles = gallery.getImages();
						// The file list is cached for the own profile here and again after the
						// images are drawn.
						if(userId.equals(UserHelper.getCurrentUserId())){
							app.setAvFileList(galleryFiles);
						}
						if (galleryFiles != null) {
							galleryView.setImagePaths(new ArrayList<String>());
							galleryView.getBigImagePaths().clear();
							for (int i = 0; i < galleryFiles.size(); i++) {
								galleryView.addImagePath(galleryFiles.get(i).getThumbnailUrl(true, 100, 100));
								galleryView.addBigImagePath(galleryFiles.get(i).getUrl());
							}							
							galleryView.refreshImages();
							imagePaths = galleryView.getBigImagePaths();
							galleryView.setVisibility(View.VISIBLE);
						}	
						
						if(userId.equals(UserHelper.getCurrentUserId())){
							app.setAvFileList(galleryFiles);
							SelfFragment.gallery = gallery;
							app.setStringList(galleryView.getBigImagePaths());
							int progress = UserHelper.getProfileScore(app.getStringList().size());
							progressBar.setProgress(progress);	
							progressText.setText(String.valueOf(progress) + "%");
						}
						
						
					} else {	
						// With no gallery row, completeness is computed from whatever image list
						// the application already holds.
						int progress = UserHelper.getProfileScore(app.getStringList().size());
						progressBar.setProgress(progress);	
						progressText.setText(String.valueOf(progress) + "%");
					}
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
						loadingView.setVisibility(View.GONE);
					}					
				} else {
					// On a query error only the dialog is dismissed; loadingView stays visible.
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}					
				}
			}		
		});		
	}
	
	
	/**
	 * Removes the old tag views first so repeated refreshes do not stack duplicates, then adds one
	 * gray-filled SpecialTagView per tag.
	 */
	private void fillSpecialTags() {
		specialFlow.clearViews();
		for (int i = 0; i < specialTags.size(); i++) {
			SpecialTagView specialTagView = new SpecialTagView(this);
			specialTagView.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			specialTagView.setText(specialTags.get(i));
			specialFlow.addView(specialTagView);
		}
	}
	
	private void fillWantTags() {
		wantFlow.clearViews();
		for (int i = 0; i < wantTags.size(); i++) {
			SpecialTagView wantTagView = new SpecialTagView(this);
			wantTagView.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			wantTagView.setText(wantTags.get(i));
			wantFlow.addView(wantTagView);
		}
	}
	
	private void fillIdealTags() {
		idealFlow.clearViews();
		for (int i = 0; i < idealTags.size(); i++) {
			SpecialTagView idealTagView = new SpecialTagView(this);
			idealTagView.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			idealTagView.setText(idealTags.get(i));
			idealFlow.addView(idealTagView);
		}
	}
	
	private void fillLikeTags() {
		likedFlow.clearViews();
		for (int i = 0; i < likeTags.size(); i++) {
			SpecialTagView likeTagView = new SpecialTagView(this);
			likeTagView.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			likeTagView.setText(likeTags.get(i));
			likedFlow.addView(likeTagView);
		}
	}
	
	/**
	 * Queries voice records owned by the current user (own profile) or by the shown user. On
	 * success the shared list is replaced by the last returned voice only, e.g. three results keep
	 * only index 2. refreshProfile is called even when the query fails, so the rest of the profile
	 * still fills.
	 */
	private void loadVoices(final boolean isOtherUser) {
		AVQuery<MLVoice> query = new AVQuery<MLVoice>("MLVoice");
		MLUser currentUser = new MLUser();
		currentUser.setObjectId(UserHelper.getCurrentUserId());
		if(!isOtherUser){
			query.whereEqualTo("belong_to", currentUser);
		}else{
			query.whereEqualTo("belong_to", user);
		}		
		query.findInBackground(new FindCallback<MLVoice>() {
			@Override
			public void done(List<MLVoice> voices, AVException e) {	
				if (e == null) {	
					Main.voiceList.clear();	
					if (voices.size() > 0) {							
						Main.voiceList.add(voices.get(voices.size() - 1));
						voiceAdapter.notifyDataSetChanged();								
						voiceLayout.setVisibility(View.VISIBLE);
					} else {				
						voiceLayout.setVisibility(View.GONE);
					}	
				}		
				refreshProfile(isOtherUser);
			}		
		});
		
		// Runs right after the query starts, without waiting for it. If the user has an avatar and
		// a real subAvatar that differs from the avatar's 100x100 thumbnail URL, the sub-avatar is
		// regenerated in the cloud.
		String subAvatar = user.getSubAvatar();				
		if(user.getAvatar() == null || subAvatar == null || StringUtils.isBlank(subAvatar) || subAvatar.equals("null")){
			
		} else {
			String avatarUrl = user.getAvatar().getThumbnailUrl(true, 100, 100);
			if(subAvatar == null || !subAvatar.equals(avatarUrl)){
				// 如果没有小图像，或小图像与头像不匹配，重新生成小图像
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", user.getObjectId());
				AVCloud.callFunctionInBackground("creatSubAvatar", params,
						new FunctionCallback<Object>() {
							@Override
							public void done(Object object, AVException e) {
								// After regeneration the user is fetched again, and the fresh JSON
								// replaces the cached entry only if that user is already in the
								// chat list.
								if (e == null) {
									// 头像更换成功，修改缓存用户头像
									new AVQuery<MLUser>("_User").getInBackground(user.getObjectId(),
											new GetCallback<MLUser>() {
												@Override
												public void done(MLUser user,
														AVException e) {
													if ( e == null ) {
														// 缓存中如果有这个人 再放进去
														if( RelationCache.isInChatList(user.getObjectId())) {
															JSONObject userJson = user.toJSONObject();
															RelationCache.getCache().put(user.getObjectId(), userJson);
														}
														
													}
												}
											});
								}
							}
						});
			}
		}
	}
	
	/**
	 * Runs after the like record is saved. It calls the likeUser cloud function, then sends a chat
	 * notice, sends a push to installations subscribed to a channel named by the liked user's id,
	 * and raises the like count in every local cache. The like button stays disabled until the
	 * callback finishes.
	 */
	private void likeUser(final MLUser likeUser) {		
		likeLayout.setClickable(false);
		
		Map<String, Object> params = new HashMap<String, Object>();
		final String likeUserId = likeUser.getObjectId();
		params.put("userId", likeUserId);
		AVCloud.callFunctionInBackground("likeUser", params,
				new FunctionCallback<Object>() {
					@Override
					public void done(Object arg0, AVException e) {
						if(e == null){

							// 发聊天推送
							Map<String, Object> params = new HashMap<String, Object>();
							MLUser me = new MLUser();
							me.setObjectId(UserHelper.getCurrentUserId());
							params.put("touserId", likeUserId);
							params.put("fromuserId", UserHelper.getCurrentUserId());
							params.put("nick", UserHelper.getCurrentUser().getNickname());
							// Passed no callback, so its outcome is not checked.
							AVCloud.callFunctionInBackground("sendNewLikerMsg", params, null);
							
							
							// 发广播推送
							AVQuery<AVInstallation> query = AVInstallation.getQuery();
							query.whereEqualTo("channels", likeUserId);
							AVPush push = new AVPush();	
							push.setQuery(query);
							// Only building the JSON can throw here; the result of the background
							// send is not checked.
							try {						
								JSONObject pushData = new JSONObject();
								pushData.put("alert", UserHelper.getCurrentUser().getNickname() + "喜欢了你，快去翻翻看");
								pushData.put("sound", "default");
								pushData.put("action", "com.ralvolia.NEW_LIKE_PUSH");
								push.setData(pushData);				
								push.sendInBackground();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							// 更新喜欢
							int count = likeUser.getLikeCount() + 1;
							likeUser.setLikeCount(count);
							boolean onlineFragUpdated = false;
							if(NewOnlineFragment.users!= null && NewOnlineFragment.users.size() > 0) {
								for (int i = 0; i < NewOnlineFragment.users.size(); i++) {
									if( likeUser.getObjectId().equals( NewOnlineFragment.users.get(i).getObjectId())) {
										NewOnlineFragment.users.get(i).setLikeCount(count);
										onlineFragUpdated = true;
										break;
									}
								}
							}
							
							if(!onlineFragUpdated && OnlineTestLoverActivity.users != null && OnlineTestLoverActivity.users.size() > 0) {
								for (int i = 0; i < OnlineTestLoverActivity.users.size(); i++) {
									if( likeUser.getObjectId().equals( OnlineTestLoverActivity.users.get(i).getObjectId())) {
										OnlineTestLoverActivity.users.get(i).setLikeCount(count);										
										break;
									}	
								}
							}
							// Tells other screens that like data changed.
							Intent intent = new Intent();
					        intent.setAction("action_like_people_refresh");
					        sendBroadcast(intent);
					        
							likeCount = String.valueOf(likeUser.getLikeCount());
							showLikedButton();
							likeCountView.setText(String.valueOf(likeCount));
							// Records the like in StateCache so the next refreshProfile shows the
							// liked button.
							com.ralvolia.StateCache.addUserLike(likeUser
									.getObjectId());
							com.ralvolia.StateCache.addMessage(
									"like_type_user",
									likeUser.getObjectId().toString());
							
							likeLayout.setClickable(true);
						} else {
							UiUtils.showToast(Profile.this, "喜欢失败，请检查网络");
							likeLayout.setClickable(true);
						}											
					}
		});		
	}
	
	/**
	 * Runs after the like record is deleted. It calls the disLikeUser cloud function and on
	 * success does the reverse of likeUser: decrements the count (e.g. 6 becomes 5), patches the
	 * same caches, switches the button and removes the StateCache entries.
	 */
	private void unlikeUser(final MLUser likeUser) {
		likeLayout.setClickable(false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", likeUser.getObjectId());
		AVCloud.callFunctionInBackground("disLikeUser", params,
				new FunctionCallback<Object>() {
					@Override
					public void done(Object arg0, AVException e) {
						if(e == null){
							// This local variable hides the field, which is why the field is
							// written through Profile.this below.
							int likeCount = likeUser.getLikeCount() - 1;
							likeUser.setLikeCount(likeCount);
							boolean onlineFragUpdated = false;
							if(NewOnlineFragment.users!= null && NewOnlineFragment.users.size() > 0) {
								for (int i = 0; i < NewOnlineFragment.users.size(); i++) {
									if( likeUser.getObjectId().equals( NewOnlineFragment.users.get(i).getObjectId())) {
										NewOnlineFragment.users.get(i).setLikeCount(likeCount);
										onlineFragUpdated = true;
										break;
									}
								}
							}
							if(!onlineFragUpdated && OnlineTestLoverActivity.users != null && OnlineTestLoverActivity.users.size() > 0) {
								for (int i = 0; i < OnlineTestLoverActivity.users.size(); i++) {
									if( likeUser.getObjectId().equals( OnlineTestLoverActivity.users.get(i).getObjectId())) {
										OnlineTestLoverActivity.users.get(i).setLikeCount(likeCount);										
										break;
									}	
								}
							}
							Profile.this.likeCount = String.valueOf(likeUser.getLikeCount());
							likeCountView.setText(String.valueOf(Profile.this.likeCount));										
							showUnlikedButton();				
							com.ralvolia.StateCache.removeUserLike(likeUser
									.getObjectId());
							com.ralvolia.StateCache.removeMessage(
									"like_type_user",
									likeUser.getObjectId().toString());
							
							Intent intent = new Intent();
					        intent.setAction("action_like_people_refresh");
					        sendBroadcast(intent);
						} else {
							UiUtils.showToast(Profile.this, "取消喜欢失败，请检查网络");
						}
						// The button is re-enabled on both success and failure.
						likeLayout.setClickable(true);
					}		
		});
	}
	
	private void showUnlikedButton() {
		likedIcon.setBackgroundResource(R.drawable.btn_like_big_unpress);
	}

	private void showLikedButton() {
		likedIcon.setBackgroundResource(R.drawable.btn_like_big_press);
	}	
	
	/**
	 * Decides like versus unlike from the server, not from isLiked. With no like record from the
	 * current user to this user, it saves one and then calls likeUser; otherwise it deletes the
	 * first record found and calls unlikeUser. Any failure just re-enables the button, with no
	 * message.
	 */
	private void toggleLike(final MLUser user) {
		AVQuery<AVObject> query = new AVQuery<AVObject>(
				"MLUserLike");
		MLUser currentUser = new MLUser();
		currentUser.setObjectId(UserHelper.getCurrentUserId());
		query.whereEqualTo("likeUser", user);
		query.whereEqualTo("user", currentUser);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> likes, AVException e) {
				if (e == null) {
					if (likes.size() <= 0) {						
						MLUserLike like = new MLUserLike();
						MLUser currentUser = new MLUser();
						currentUser.setObjectId(UserHelper.getCurrentUserId());
						like.setUser(currentUser);
						MLUser theUser = new MLUser();
						theUser.setObjectId(user.getObjectId());
						like.setLikeUser(theUser);
						like.saveInBackground(new SaveCallback() {
							@Override
							public void done(AVException e) {			
								if (e == null) {									
									likeUser(user);
								} else {									
									likeLayout.setClickable(true);
								}
							}
						});
					} else {						
						likes.get(0).deleteInBackground(new DeleteCallback() {
							@Override
							public void done(AVException e) {
								if (e == null) {
									unlikeUser(user);
								} else {
									likeLayout.setClickable(true);
								}								
							}
						});
					}
				} else {
					likeLayout.setClickable(true);					
				}
			}
		});
	}	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Shows the same report sheet that the header's right button opens.
		case R.id.llReport:
			new ActionSheetDialog(Profile.this)
			.builder()
			.setTitle("举报类型")
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("垃圾广告", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reportUser("垃圾广告");
						}
					}).addSheetItem("色情欺诈", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reportUser("色情欺诈");
						}
					}).addSheetItem("骚扰谩骂", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reportUser("骚扰谩骂");
						}
					}).addSheetItem("政治敏感", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reportUser("政治敏感");
						}
					}).addSheetItem("举报并上传截图", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(Profile.this, Report.class);
							intent.putExtra("reporteeId", user.getObjectId());
							startActivity(intent);
						}
					}).show();
			break;
		case R.id.llLike:
			// Disabled before the async toggle starts so repeated taps cannot send overlapping
			// requests; every toggle path re-enables it.
			likeLayout.setClickable(false);
			toggleLike(user);
			if(user.getType() == 0){
				AVAnalytics.onEvent(Profile.this, "喜欢实习恋人");
			} else {
				AVAnalytics.onEvent(Profile.this, "喜欢口袋恋人");
			}
			break;
		case R.id.linCall:			
			// A chat needs the user's cached JSON with objectId, subAvatar and nickname. A missing
			// key throws JSONException, which is printed, and no chat opens.
			JSONObject theUserJson = RelationCache.getCache().getAsJSONObject(user.getObjectId());
			
			if(user.getType() == 0){
				AVAnalytics.onEvent(Profile.this, "实习恋人聊天按钮点击");
			} else {
				AVAnalytics.onEvent(Profile.this, "口袋恋人聊天按钮点击");
			}			
			
			if(theUserJson != null) {
				try {										
					Intent intent = new Intent(Profile.this, ChatActivity.class);
					intent.putExtra("userId", theUserJson.getString("objectId"));
					intent.putExtra("avatar", theUserJson.getString("subAvatar"));
					intent.putExtra("nickName", theUserJson.getString("nickname"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 如果电话本中没有，查询获得
				if(user.getSubAvatar()!= null && !user.getSubAvatar().equals("")) {
					RelationCache.addChatUser(user);
					theUserJson = RelationCache.getCache().getAsJSONObject(user.getObjectId());
					if(theUserJson == null) 	{
						UiUtils.showToast(Profile.this, "抱歉，出错啦。请重新打开应用～");
						return;
					}
	        	// 取出好友信息
					try {										
						Intent intent = new Intent(Profile.this, ChatActivity.class);
						intent.putExtra("userId", theUserJson.getString("objectId"));
						intent.putExtra("avatar", theUserJson.getString("subAvatar"));
						intent.putExtra("nickName", theUserJson.getString("nickname"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {			
					// 若没有小图像，现生成
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userId", user.getObjectId());
					AVCloud.callFunctionInBackground("creatSubAvatar", params,
							new FunctionCallback<Object>() {
								@Override
								public void done(Object object, AVException e) {
									if (e == null) {
										new AVQuery<MLUser>("_User").getInBackground(user.getObjectId(),
												new GetCallback<MLUser>() {
													@Override
													public void done(MLUser user,
															AVException e) {
														if ( e == null ) {														
															RelationCache.addChatUser(user);
															// Looks up by Profile.this.user because the callback
															// parameter hides the field.
															JSONObject userJson = RelationCache.getCache().getAsJSONObject(Profile.this.user.getObjectId());
															if(userJson != null)	{
									        	// 取出好友信息
																try {										
																	Intent intent = new Intent(Profile.this, ChatActivity.class);
																	intent.putExtra("userId", userJson.getString("objectId"));
																	intent.putExtra("avatar", userJson.getString("subAvatar"));
																	intent.putExtra("nickName", userJson.getString("nickname"));
																	startActivity(intent);
																} catch (JSONException e1) {
																	e1.printStackTrace();
																}
									        } 
														}
													}
												});
									} else {			
										UiUtils.showToast(Profile.this, "发送邀请失败，请检查网络");
									}
								}
							});
				}
				
			}
			break;
		}		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * A reading equal to the sensor's maximum range counts as nothing near the screen and sets
	 * normal audio mode; any smaller reading sets in-call mode. For example, with a maximum of
	 * 5.0, a reading of 0.0 switches to in-call mode.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 屏幕是否接近人体
		if (event.values[0] == proximitySensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);			
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}	

}
