/*
 * Shows one user's profile and lets the viewer like, report or start a chat with them. onCreate
 * treats the profile as the viewer's own when the app is in the foreground and the id matches the
 * current user, and otherwise fetches the user from the _User class. Loading runs as a chain:
 * loadVoices queries MLVoice, then refreshViews fills every section and queries MLGallery, and the
 * loading dialog is dismissed along the way. The injected views, loadingDialog, imagePaths,
 * galleryFiles and instance are static, and the voice list lives in Main.voiceList or
 * TempMain.voiceList, chosen by MLApplication's appInForeground flag.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.StateCache;
import com.ralvolia.config.AppSettings;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chatlib.controller.ChatController;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserCount;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.NewOnlineFragment;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.BaZhangTuView;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.SpecialTagView;
import com.ralvolia.ui.uilib.adapter.VoiceListAdapter;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The xUtils ContentView annotation sets the layout, and ViewUtils.inject in onCreate binds each
 * ViewInject field. Because those fields are static, they always point at the views of the
 * instance whose onCreate ran last.
 */
@ContentView(R.layout.activity_profile)
public class TempProfile extends BaseActivity implements View.OnClickListener {
	public static int selectedIndex = 0;
	
	@ViewInject(R.id.mainHeader)
	private static HeaderLayout headerLayout;
	@ViewInject(R.id.tvLoading)
	private static TextView loadingText;

	@ViewInject(R.id.tvUserAge)
	private static TextView ageText;
	@ViewInject(R.id.tvFrom)
	private static TextView fromText;
	@ViewInject(R.id.tvStar)
	private static TextView starText;

	@ViewInject(R.id.linOtherView)
	private static LinearLayout otherViewLayout;

	@ViewInject(R.id.llLike)
	private static LinearLayout likeButton;
	
	@ViewInject(R.id.llReport)
	private static LinearLayout reportButton;
	
	@ViewInject(R.id.linCall)
	private static LinearLayout callLayout;
	
	@ViewInject(R.id.linMolianNumber)
	private static LinearLayout molianNumberLayout;
	@ViewInject(R.id.linSign)
	private static LinearLayout signLayout;
	@ViewInject(R.id.linBelong)
	private static LinearLayout belongLayout;
	@ViewInject(R.id.linCallMe)
	private static LinearLayout callMeLayout;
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
	@ViewInject(R.id.linLike)
	private static LinearLayout likeLayout;
	@ViewInject(R.id.linCompleteLine)
	private static LinearLayout completeLineLayout;
	@ViewInject(R.id.reloutComplete)
	private static RelativeLayout completeLayout;
	
	/**
	 * Holds the like icon, whose background switches between the pressed and unpressed drawables
	 * through setLikeButtonPressed and setLikeButtonUnpressed.
	 */
	@ViewInject(R.id.ivIsLiked)
	private static TextView likedIcon;
	@ViewInject(R.id.tvLikeCount)
	private static TextView likeCountText;
	@ViewInject(R.id.tvAfter)
	private static TextView chatText;
	@ViewInject(R.id.molianNumber)
	private static TextView molianNumberText;
	@ViewInject(R.id.tvSign)
	private static TextView signText;
	@ViewInject(R.id.tvBelong)
	private static TextView belongText;
	@ViewInject(R.id.tvCallMe)
	private static TextView callMeText;
	@ViewInject(R.id.tvHeight)
	private static TextView heightText;
	@ViewInject(R.id.tvWeight)
	private static TextView weightText;
	@ViewInject(R.id.tvFigure)
	private static TextView figureText;
	@ViewInject(R.id.tvLanguage)
	private static TextView languageText;
	@ViewInject(R.id.tvInterestTopic)
	private static TextView interestTopicText;
	
	@ViewInject(R.id.flowSpecial)
	private static FlowLayout specialFlow;
	@ViewInject(R.id.flowWant)
	private static FlowLayout wantFlow;
	@ViewInject(R.id.flowIdeal)
	private static FlowLayout idealFlow;
	@ViewInject(R.id.flowLike)
	private static FlowLayout likeFlow;
	
	@ViewInject(R.id.tvIsTestLover)
	private static TextView loverTypeText;
	@ViewInject(R.id.tvJob)
	private static TextView jobText;
	
	@ViewInject(R.id.voiceListView)
	private static ListView voiceListView;
	/**
	 * The gallery callback in refreshViews fills this with thumbnail paths and full-size paths,
	 * and imagePaths is then taken from its big image list.
	 */
	@ViewInject(R.id.userGallery)
	public static BaZhangTuView userGallery;
	
	
	/**
	 * Placeholder only. Until the user is loaded, getProfileUserId() and the click handlers see this
	 * empty MLUser.
	 */
	private MLGallery galleryModel = new MLGallery();
	/**
	 * This is replaced either by UserHelper.getCurrentUser() or by the fetched _User object. Every
	 * query, cloud call and click handler below reads whatever it holds at that moment.
	 */
	private MLUser user = new MLUser();
	private MLVoice voice = new MLVoice();
	/**
	 * Holds the first MLGallery row whose belong_to is the profile user, once the gallery query
	 * succeeds.
	 */
	private MLGallery gallery;
	/**
	 * Set to this in every onCreate, so it refers to the most recently created profile screen.
	 */
	public static TempProfile instance = null;
	
	public static boolean needReload = true;
	/**
	 * Replaced by the gallery's full-size image paths after each successful gallery load, and
	 * passed to ProfileEdit under the "imgsPath" extra.
	 */
	public static ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Static, so it can still hold the files of an earlier profile. onCreate clears it, and the
	 * gallery callback replaces it with the loaded image list.
	 */
	public static List<AVFile> galleryFiles = new LinkedList<AVFile>();
	private VoiceListAdapter voiceAdapter;
	
	/**
	 * Working copies of the user's tag lists. refreshViews refills them, and the fill methods draw
	 * them into the matching FlowLayout.
	 */
	private ArrayList<String> specialTags = new ArrayList<String>();
	private ArrayList<String> likeTags = new ArrayList<String>();
	private ArrayList<String> wantTags = new ArrayList<String>();
	private ArrayList<String> idealTags = new ArrayList<String>();
	
	ChatController chatUiHelper;
	/**
	 * Shown in onCreate. It is dismissed by refreshViews, by the gallery callback (whichever finds
	 * it still showing), or by a failed user fetch.
	 */
	public static LoadingDialog loadingDialog;
	/**
	 * Read from the "userId" intent extra. When the app is in the foreground and no extra is
	 * given, it falls back to the current user's id.
	 */
	String userId;
	String nickname;
	/**
	 * Text shown in likeCountText. It is rewritten from user.getLikeCount() in refreshViews and
	 * after each like or unlike.
	 */
	private String likeCount;
	private boolean isLiked;
	private String subtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		instance = this;
		
		AVAnalytics.onEvent(this, "空闲恋人个人资料页面访问");
		// The dialog is created with one message and then given another before it is shown, so the
		// second message is what appears.
		loadingDialog = UiUtils.createLoadingDialog(this,"提交中..");
		loadingDialog.setMessage("加载中");
		loadingDialog.show();
		// The loading text stays visible until some path dismisses the dialog and hides it
		// together with it.
		loadingText.setVisibility(View.VISIBLE); //加载user和voice
		completeLineLayout.setVisibility(View.GONE);
		completeLayout.setVisibility(View.GONE);

		initHeader();
		// The adapter has to wrap the same static list that loadVoices clears and fills, so both
		// places pick Main or TempMain by the same appInForeground test.
		if(MLApplication.getInstance().appInForeground){
			voiceAdapter = new VoiceListAdapter(this, Main.voiceList,false);
		}else{
			voiceAdapter = new VoiceListAdapter(this, TempMain.voiceList,false);
		}
		voiceListView.setAdapter(voiceAdapter);
		voiceListView.setCacheColorHint(0);
		// Clear the static list here so an earlier profile's files do not stay around while this
		// profile loads.
		if (galleryFiles != null) {
			galleryFiles.clear();
		}
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		nickname = intent.getStringExtra("nickname");
		// In the foreground with no userId extra, the screen opens the viewer's own profile.
		if(MLApplication.getInstance().appInForeground && userId==null){
			userId = UserHelper.getCurrentUserId();
		}
		
		needReload = true;
		// For the own profile, the cached current user is used directly, and loadVoices(false)
		// starts the chain with the edit header. Any other profile is fetched first and uses the
		// report header.
		if (MLApplication.getInstance().appInForeground && userId.equals(UserHelper.getCurrentUserId())) {
			user = UserHelper.getCurrentUser();
			loadVoices(false);
			initEditHeader();
		} else {
			AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
			// On success the fetched object becomes user and loadVoices(true) continues the chain.
			// On failure only the dialog is dismissed, so the loading text stays visible.
			query.getInBackground(userId, new GetCallback<AVObject>() {
				
				@Override
				public void done(AVObject arg0, AVException arg1) {
					
					loadUser((MLUser) arg0, arg1);
				}
				
				public void loadUser(MLUser object, AVException e) {
					if (e == null) {
						user = object;
						loadVoices(true);
					}else{
				    	loadingDialog.dismiss();
				    }
				}
			});
			// The report header is set right away, before the fetch completes.
			initReportHeader();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(MLApplication.getInstance().appInForeground && userId.equals(UserHelper.getCurrentUserId())){
			user = UserHelper.getCurrentUser();
			refreshViews(false);
		}
	}
	
	public String getProfileUserId() {
		return user.getObjectId();
	}


	/**
	 * Looks the header up again by id, shows the nickname from the intent, clears the right text,
	 * and makes the left container close the screen.
	 */
	public void initHeader() {
		
		headerLayout = (HeaderLayout)findViewById(R.id.mainHeader);
		headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		headerLayout.setMiddleText(nickname);
		headerLayout.setRightText("");
		headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			
			@Override
			public void onClick() {
				TempProfile.this.finish();
			}
		});
	}	
	
	/**
	 * Tapping the right container opens ProfileEdit with whatever imagePaths holds at that moment.
	 * That is the last loaded gallery, which may still be empty if the gallery query has not
	 * finished.
	 */
	public void initEditHeader() {
		headerLayout.setRightText("编辑");
		headerLayout.setMiddleText(nickname);
		headerLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			
			@Override
			public void onClick() {
				Intent intent = new Intent(TempProfile.this, ProfileEdit.class);
				intent.putStringArrayListExtra("imgsPath", imagePaths);
		    	TempProfile.this.startActivity(intent);
			}
			
		});
	}	

	/**
	 * The right text is empty, but tapping the right container still opens the four-item report
	 * sheet. Each item passes its own label to reportUser as the remark. Unlike the llReport
	 * click, this path has no login check.
	 */
	public void initReportHeader() {
		headerLayout.setRightText("");
		headerLayout.setMiddleText(nickname);
		headerLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			
			@Override
			public void onClick() {
				new ActionSheetDialog(TempProfile.this)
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
						})
				.addSheetItem("色情欺诈", ActionSheetDialog.SheetItemColor.Gray,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reportUser("色情欺诈");
							}
						})
				.addSheetItem("骚扰谩骂", ActionSheetDialog.SheetItemColor.Gray,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reportUser("骚扰谩骂");
							}
						})
				.addSheetItem("政治敏感", ActionSheetDialog.SheetItemColor.Gray,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								reportUser("政治敏感");
							}
						})
				.show();
			}
			
		});
	}	
	/**
	 * Holds the record being saved by reportUser, shared between its nested callbacks.
	 */
	MLReportRecord reportRecord;
	/**
	 * Stops playback only for the player family that matches appInForeground, and only while a
	 * timer exists and the player is playing. The player is paused, stopped and then reset, and
	 * the timer is cancelled.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(MLApplication.getInstance().appInForeground){
			if(Main.timer != null && Main.mediaPlayer.isPlaying()){
				Main.mediaPlayer.pause();
				Main.mediaPlayer.stop();
				Main.mediaPlayer.reset();
				Main.timer.cancel();
			}
		}else{
			if(TempMain.countdownTimer != null && TempMain.player.isPlaying()){
				TempMain.player.pause();
				TempMain.player.stop();
				TempMain.player.reset();
				TempMain.countdownTimer.cancel();
			}
		}
	}
	
	/**
	 * Keeps at most one report per reporter and reportee pair by reusing the first matching
	 * MLReportRecord. If a user reports the same person twice, the second report overwrites the
	 * remark on the same row. The cloud function runs only after the save succeeds, and a failure
	 * at any step shows the same network toast.
	 */
	private void reportUser(String msg) {
		AVQuery<MLReportRecord> query = new AVQuery<MLReportRecord>("MLReportRecord");
		query.whereEqualTo("reportee", user);
		query.whereEqualTo("reporter", UserHelper.getCurrentUser());
		query.findInBackground(new FindCallback<MLReportRecord>() {
			
			@Override
			public void done(List<MLReportRecord> arg0, AVException arg1) {
				
				if (arg1 == null) {
					if (arg0.size() > 0) {
						reportRecord = (MLReportRecord) arg0.get(0);
					}else {
						reportRecord = new MLReportRecord();
					}
					reportRecord.setRemark(msg);
					reportRecord.setReporter(UserHelper.getCurrentUser());
					reportRecord.setReportee(user);
					// Status is set back to 0 on every report, including when an existing record
					// is reused.
					reportRecord.setStatus(0);
					reportRecord.saveInBackground(new SaveCallback() {
						
						@Override
						public void done(AVException arg0) {
							if (arg0 == null) {
								Map<String, Object> functionParameter = new HashMap<String, Object>();
								functionParameter.put("userId", user.getObjectId());
								AVCloud.callFunctionInBackground("reportUser",
										functionParameter, new FunctionCallback<Object>() {
									
											@Override
											public void done(Object arg0,
													AVException arg1) {
												if (arg1 == null) {
													UiUtils.showToast(TempProfile.this,"举报成功");
													// The system message goes out only after the cloud
													// reportUser call succeeds.
													sendSysMessage();
													AVAnalytics.onEvent(TempProfile.this, "举报");
												}else{
													UiUtils.showToast(TempProfile.this,"网络错误，请稍后重试");
												}
											}
								});
							}else{
								UiUtils.showToast(TempProfile.this,"网络错误，请稍后重试");
							}
						}
					});
				} else {
					UiUtils.showToast(TempProfile.this,"网络错误，请稍后重试");
				}
			}
		});
	}

	/**
	 * Sends a type 3 system message to the current user (the reporter, not the reportee).
	 * The pending system message flag in AppSettings is cleared only if that call succeeds.
	 */
	private void sendSysMessage() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("touserId", UserHelper.getCurrentUserId());
		params.put("type", 3);
		AVCloud.callFunctionInBackground("sendSysMsg", params, new FunctionCallback<Object>() {

			@Override
			public void done(Object arg0, AVException arg1) {
				if (arg1 == null) {
					AppSettings settings = AppSettings.getInstance(TempProfile.this);
					settings.setSysMsgPending(false);
				}

			}
		});
	}
	
	/**
	 * Reads the first MLUserCount row for user into likeCount, or "0" when there is none. On a
	 * query error likeCount is left as it was, and refreshViews(true) runs in every case.
	 */
	private void loadUserCount() {
		AVQuery<MLUserCount> query = new AVQuery<MLUserCount>("MLUserCount");
		query.whereEqualTo("user", user);
		query.findInBackground(new FindCallback<MLUserCount>() {
			
			@Override
			public void done(List<MLUserCount> arg0, AVException arg1) {
				if (arg1 == null) {
					if (arg0.size() > 0) {
						MLUserCount count = arg0.get(0);
						likeCount = String.valueOf(count.getLikeCount());
					}else {
						likeCount = "0";
					}
				}

				refreshViews(true);
			}

		});
	}

	/**
	 * Binds each user field to its view and hides a section when its value is blank or empty. It
	 * then sets up the like, chat and report controls and queries the gallery. It is called from
	 * loadVoices, from onResume and from loadUserCount, so every step has to be safe to repeat.
	 */
	private void refreshViews(boolean refresh) {
		// 这是加载完user /voice 表之后要做的操作
		voiceAdapter.notifyDataSetChanged(); //把voice对象刷新到 adpater中
		
		// The age is tested and shown through String.valueOf, so the blank test sees its text
		// form.
		if (StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))) {
			ageText.setVisibility(View.GONE);
		}else {
			ageText.setText(String.valueOf(user.getAgeFromBirthday()));
			ageText.setVisibility(View.VISIBLE);
		}

		// Gender 1 gets the blue background and 2 gets the red one. Any other value keeps whatever
		// background the view already had.
		if (user.getGender() == 1) {
			ageText.setBackgroundResource(R.drawable.shape_rectangle_bule);
		}else if (user.getGender() == 2) {
			ageText.setBackgroundResource(R.drawable.shape_rectangle_red);
		}
		
		if (StringUtils.isBlank(user.getConstellation())) {
			starText.setVisibility(View.GONE);
		}else {
			starText.setText(user.getConstellation());
			starText.setVisibility(View.VISIBLE);
		}
		// The city is preferred and the province is the fallback. If both are blank, the view is
		// hidden.
		String fromText1 = user.getLocationCity();
		if (StringUtils.isBlank(fromText1)) {
			fromText1 = user.getLocationProvince();
		}
		fromText.setText(fromText1);
		fromText.setVisibility(View.VISIBLE);
		if (StringUtils.isBlank(fromText1)) {
			fromText.setVisibility(View.GONE);
		}
		
		// The calledTags check below sets callMeLayout visibility again, so that check decides
		// whether the layout shows. The number text set here stays in place either way.
		if (!StringUtils.isBlank(String.valueOf(user.getMolianId()))) {
			callMeLayout.setVisibility(View.VISIBLE);
			molianNumberText.setText(String.valueOf(user.getMolianId()));
		}else {
			callMeLayout.setVisibility(View.GONE);
		}
		
		// Types 0, 1 and 2 map to three labels. Any other value leaves the previous text.
		if (user.getType() == 0) {
			loverTypeText.setText("实习恋人");
		}else if (user.getType() == 1) {
			loverTypeText.setText("专属恋人");
		}else if (user.getType() == 2) {
			loverTypeText.setText("梦想恋人");
		}
		
		if (!StringUtils.isBlank(user.getIntro())) {
			signLayout.setVisibility(View.VISIBLE);
			signText.setText(user.getIntro());
		}else {
			signLayout.setVisibility(View.GONE);
		}
		
		if (!StringUtils.isBlank(user.getBelong())) {
			belongLayout.setVisibility(View.VISIBLE);
			belongText.setText(user.getBelong());
		}else {
			belongLayout.setVisibility(View.GONE);
		}
		// Set when any of height, weight or figure is shown, and decides whether lookLayout
		// appears.
		boolean infomation = false;
		if (user.getCalledTags() != null && user.getCalledTags().size() > 0) {
			StringBuffer calledTags = new StringBuffer();
			for (String string : user.getCalledTags()) {
				calledTags.append(string+" ");
			}
			callMeText.setText(calledTags);
			callMeLayout.setVisibility(View.VISIBLE);
		} else {
			callMeLayout.setVisibility(View.GONE);
		}
		
		// A height of 170 is shown as "170cm". A value whose text form is "0" is treated as
		// missing.
		if (!StringUtils.isBlank(String.valueOf(user.getHeight())) &&
				!String.valueOf(user.getHeight()).equals("0")) {
			heightText.setText(String.valueOf(user.getHeight()) +"cm");
			heightText.setVisibility(View.VISIBLE);
			infomation = true;
		}else {
			heightText.setVisibility(View.GONE);
		}
		if (!StringUtils.isBlank(String.valueOf(user.getWeight())) &&
				!String.valueOf(user.getWeight()).equals("0")) {
			weightText.setText(String.valueOf(user.getWeight()) +"kg");
			weightText.setVisibility(View.VISIBLE);
			infomation = true;
		}else {
			weightText.setVisibility(View.GONE);
		}
		// String.valueOf(null) yields "null", so that text counts as a missing figure.
		if (!StringUtils.isBlank(String.valueOf(user.getFigure())) &&
				!String.valueOf(user.getFigure()).equals("null")) {
			figureText.setText(String.valueOf(user.getFigure()));
			figureText.setVisibility(View.VISIBLE);
			infomation = true;
		}else {
			figureText.setVisibility(View.GONE);
		}
		if (infomation) {
			lookLayout.setVisibility(View.VISIBLE);
		}else {
			lookLayout.setVisibility(View.GONE);
		}
		
		if (!StringUtils.isBlank(user.getJob())) {
			jobText.setText(user.getJob());
			jobLayout.setVisibility(View.VISIBLE);
		}else {
			jobLayout.setVisibility(View.GONE);
		}
		// Clearing first keeps repeated refreshViews calls from piling up tags. The fill methods
		// also clear their FlowLayout before adding tags.
		specialTags.clear();
		if (user.getSpecial()!= null && user.getSpecial().size() > 0) {
			for (String tmp : user.getSpecial()) {
				specialTags.add(tmp);
			}
			fillSpecialTags();
			specialLayout.setVisibility(View.VISIBLE);
		}else {
			specialLayout.setVisibility(View.GONE);
		}
		
		if (!StringUtils.isBlank(user.getInterestTopic())) {
			interestTopicLayout.setVisibility(View.VISIBLE);
			interestTopicText.setText(user.getInterestTopic());
		}else {
			interestTopicLayout.setVisibility(View.GONE);
		}
		
		wantTags.clear();
		if (user.getWantTags() != null && user.getWantTags().size() > 0) {
			for (String tmp : user.getWantTags()) {
				wantTags.add(tmp);
			}
			fillWantTags();
			wantLayout.setVisibility(View.VISIBLE);
		}else {
			wantLayout.setVisibility(View.GONE);
		}
		
		idealTags.clear();
		if (user.getIdealTags() != null && user.getIdealTags().size() > 0) {
			for (String tmp : user.getIdealTags()) {
				idealTags.add(tmp);
			}
			fillIdealTags();
			idealLayout.setVisibility(View.VISIBLE);
		}else {
			idealLayout.setVisibility(View.GONE);
		}

		likeTags.clear();
		if (user.getLikeTags() != null && user.getLikeTags().size() > 0) {
			for (String tmp : user.getLikeTags()) {
				likeTags.add(tmp);
			}
			fillLikeTags();
			likeLayout.setVisibility(View.VISIBLE);
		}else {
			likeLayout.setVisibility(View.GONE);
		}
		
		// Languages are joined with a trailing space after each one, so "a" and "b" become "a b ".
		if (user.getLanguage() != null && user.getLanguage().size() > 0) {
			StringBuffer language = new StringBuffer();
			for (String str : user.getLanguage()) {
				language.append(str+" ");
			}
			languageText.setText(language);
			languageLayout.setVisibility(View.VISIBLE);
		}else {
			languageLayout.setVisibility(View.GONE);
		}
		
		// Both branches do the same work. In the foreground they show the controls, bind the click
		// listeners, set the like icon and count, and dismiss the dialog. Otherwise they hide
		// otherViewLayout. So the outcome depends only on appInForeground, not on refresh.
		if (refresh || !MLApplication.getInstance().appInForeground) {
			if(MLApplication.getInstance().appInForeground){
				chatText.setText("聊天");
				otherViewLayout.setVisibility(View.VISIBLE);
				likeButton.setOnClickListener(this);
				callLayout.setOnClickListener(this);
				reportButton.setOnClickListener(this);
				// The like state comes from StateCache, not from the server. Any nonzero count
				// means liked, and onClick uses the same test.
				isLiked = StateCache.getUserLikeCount(user.getObjectId()) != 0;
				if (isLiked) {
					setLikeButtonPressed();
				} else {
					setLikeButtonUnpressed();
				}
				// This overwrites any likeCount that loadUserCount or an earlier like set,
				// replacing it with the count stored on user.
				likeCount = String.valueOf(user.getLikeCount());
				likeCountText.setText(likeCount);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingText.setVisibility(View.GONE);
				}

			}else{
				otherViewLayout.setVisibility(View.GONE);
			}
		}else {
			if(MLApplication.getInstance().appInForeground){
				chatText.setText("聊天");
				otherViewLayout.setVisibility(View.VISIBLE);
				likeButton.setOnClickListener(this);
				callLayout.setOnClickListener(this);
				reportButton.setOnClickListener(this);
				isLiked = StateCache.getUserLikeCount(user.getObjectId()) != 0;
				if (isLiked) {
					setLikeButtonPressed();
				} else {
					setLikeButtonUnpressed();
				}
				likeCount = String.valueOf(user.getLikeCount());
				likeCountText.setText(likeCount);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingText.setVisibility(View.GONE);
				}
			}else{
				otherViewLayout.setVisibility(View.GONE);
			}
		}
		
		//load gallary
		AVQuery<AVObject> query = new AVQuery<AVObject>("MLGallery");
		query.whereEqualTo("belong_to", user);
		query.include("images");

		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> arg0, AVException arg1) {
				if (arg1 == null) {
					if (arg0.size() != 0) {
						gallery = (MLGallery) arg0.get(0);
						galleryFiles = gallery.getImages();
						if (galleryFiles != null) {
							for (int i=0; i<galleryFiles.size(); i++) {
								userGallery.addImagePath(galleryFiles.get(i).getThumbnailUrl(true, 100, 100));
								userGallery.addBigImagePath(galleryFiles.get(i).getUrl());
							}
							userGallery.refreshImages();
							// Only a row with non-null images updates imagePaths and shows the
							// gallery. A row whose images are null leaves the gallery's visibility
							// as it was.
							imagePaths = userGallery.getBigImagePaths();
							userGallery.setVisibility(View.VISIBLE);
						}
					}else {
						userGallery.setVisibility(View.GONE);
					}
					// The dialog and loading text are dismissed on both success and failure, if
					// they are still showing.
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingText.setVisibility(View.GONE);
					}

				}else {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingText.setVisibility(View.GONE);
					}
				}
			}
		});
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (TempMain.player != null && (TempMain.countdownTimer != null || TempMain.player.isPlaying())) {
			TempMain.player.pause();
			TempMain.player.stop();
			TempMain.player.reset();
			if (TempMain.countdownTimer != null) {
				TempMain.countdownTimer.cancel();
			}
		}
	}

	/**
	 * Each fill method clears its FlowLayout and adds one gray SpecialTagView per entry, in list
	 * order.
	 */
	private void fillSpecialTags() {
		specialFlow.clearTags();
		for (int i=0; i<specialTags.size(); i++) {
			SpecialTagView mAdd = new SpecialTagView(this);
			mAdd.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			mAdd.setText(specialTags.get(i));
			specialFlow.addView(mAdd);
		}
	}
	
	private void fillLikeTags() {
		likeFlow.clearTags();
		for (int i=0; i<likeTags.size(); i++) {
			SpecialTagView mAdd = new SpecialTagView(this);
			mAdd.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			mAdd.setText(likeTags.get(i));
			likeFlow.addView(mAdd);
		}
	}
	
	private void fillWantTags() {
		wantFlow.clearTags();
		for (int i=0; i<wantTags.size(); i++) {
			SpecialTagView mAdd = new SpecialTagView(this);
			mAdd.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			mAdd.setText(wantTags.get(i));
			wantFlow.addView(mAdd);
		}
	}
	
	private void fillIdealTags() {
		idealFlow.clearTags();
		for (int i=0; i<idealTags.size(); i++) {
			SpecialTagView mAdd = new SpecialTagView(this);
			mAdd.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			mAdd.setText(idealTags.get(i));
			idealFlow.addView(mAdd);
		}
	}
	
	// 加载音频
	private void loadVoices(final boolean refresh) {
		// On success, the static voice list is cleared and holds at most one MLVoice, and
		// voiceLayout shows only when there was a result. On failure the list and layout are left
		// as they were. refreshViews(refresh) runs either way, so the chain always goes on.
		AVQuery<MLVoice> query = new AVQuery<MLVoice>("MLVoice");
		query.whereEqualTo("belong_to", user);

		query.findInBackground(new FindCallback<MLVoice>() {
			
			@Override
			public void done(List<MLVoice> arg0, AVException arg1) {
				if (arg1 == null) {
					
					if(MLApplication.getInstance().appInForeground){
						Main.voiceList.clear();
					}else{
						TempMain.voiceList.clear();
					}
					
					if(arg0.size() > 0) {
						// 只取第一条音频
						Iterator<MLVoice> iterator = arg0.iterator();
						if (iterator.hasNext()) {
							MLVoice voiceObj = iterator.next();
							if(MLApplication.getInstance().appInForeground){
								Main.voiceList.add(voiceObj);
							}else{
								TempMain.voiceList.add(voiceObj);
							}
						}
						
						voiceAdapter.notifyDataSetChanged();
						voiceLayout.setVisibility(View.VISIBLE);
					}else{
						voiceLayout.setVisibility(View.GONE);
					}
				}
				
				refreshViews(refresh); // 加载完 voice表了, 设置user显示

			}
		});
	}
	
	/**
	 * Acts only in the foreground. The like button is disabled until the chain of callbacks ends,
	 * which keeps a second tap from sending a second request. The cloud call "likeUser" runs
	 * first, and "sendNewLikerMsg" follows only if it succeeds.
	 */
	private void likeUser(final MLUser user) {
		if (MLApplication.getInstance().appInForeground) {
			likeButton.setClickable(false);
			Map<String, Object> functionParameter = new HashMap<String, Object>();
			final String userId = user.getObjectId();
			functionParameter.put("userId", userId);
			AVCloud.callFunctionInBackground("likeUser",
					functionParameter, new FunctionCallback<Object>() {
	
						@Override
						public void done(Object arg0, AVException arg1) {
							if (arg1 == null) {
								Map<String, Object> fp = new HashMap<String, Object>();
								MLUser currentUser = UserHelper.getCurrentUser();
								fp.put("touserId", userId);
								fp.put("fromuserId", currentUser.getObjectId());
								fp.put("nick", currentUser.getNickname());
								AVCloud.callFunctionInBackground("sendNewLikerMsg",	fp, 
										new FunctionCallback<Object>() {
									
											@Override
											public void done(Object arg0,
													AVException arg1) {
												// The local count goes up by one once "likeUser"
												// succeeds, whatever "sendNewLikerMsg" answers. The new
												// count is copied into any matching entry of
												// NewOnlineFragment.users.
												int count = user.getLikeCount() + 1;
												user.setLikeCount(count);
												for(int i=0;i<NewOnlineFragment.users.size();i++){
													if(user.getObjectId().equals(NewOnlineFragment.users.get(i).getObjectId())){
														NewOnlineFragment.users.get(i).setLikeCount(count);
													}
												}
												likeCount = String.valueOf(user.getLikeCount());
												// The StateCache entry added here is what onClick
												// and refreshViews read later, so after this the
												// next tap on the button unlikes.
												setLikeButtonPressed();
												likeCountText.setText(String.valueOf(likeCount));
												StateCache.addUserLike(user.getObjectId());
												StateCache.addMessage("like_type_user",user.getObjectId().toString());
												// Two broadcasts, "action_like_people" and
												// "action_like_people_refresh", go out after each
												// like or unlike.
												Intent liked = new Intent();
												Intent refresh = new Intent();
											    	liked.setAction("action_like_people");
											    	refresh.setAction("action_like_people_refresh");
												sendBroadcast(liked);
												sendBroadcast(refresh);
												// The button is enabled again on both outcomes,
												// success and failure.
												likeButton.setClickable(true);
											}
										});
								
							} else {
								UiUtils.showToast(TempProfile.this, "喜欢失败，请检查网络");
								likeButton.setClickable(true);
							}
						}
	
					});
		}
	}
	
	/**
	 * Mirrors likeUser without a foreground check. On success the count drops by one (5 becomes
	 * 4), the matching NewOnlineFragment.users entries are updated, and the StateCache like and
	 * message are removed. The button is enabled again on both outcomes.
	 */
	private void disLikeUser(final MLUser user) {
		likeButton.setClickable(false);
		Map<String, Object> functionParameter = new HashMap<String, Object>();
		functionParameter.put("userId", user.getObjectId());
		AVCloud.callFunctionInBackground("disLikeUser",
				functionParameter, new FunctionCallback<Object>() {

					@Override
					public void done(Object arg0, AVException arg1) {
						if (arg1 == null) {
							int count = user.getLikeCount() - 1;
							user.setLikeCount(count);
							for(int i=0;i<NewOnlineFragment.users.size();i++){
								if(user.getObjectId().equals(NewOnlineFragment.users.get(i).getObjectId())){
									NewOnlineFragment.users.get(i).setLikeCount(count);
								}
							}
							likeCount = String.valueOf(user.getLikeCount());
							likeCountText.setText(String.valueOf(likeCount));
							setLikeButtonUnpressed();
							StateCache.removeUserLike(user.getObjectId());
							StateCache.removeMessage("like_type_user",user.getObjectId().toString());
							Intent liked = new Intent();
							Intent refresh = new Intent();
					    	liked.setAction("action_like_people");
					    	refresh.setAction("action_like_people_refresh");
							sendBroadcast(liked);
							sendBroadcast(refresh);
						} else {
							UiUtils.showToast(TempProfile.this, "取消喜欢失败，请检查网络");
						}
						likeButton.setClickable(true);
					}

				});
		
	}
	
	private void setLikeButtonUnpressed() {
		likedIcon.setBackgroundResource(R.drawable.btn_like_big_unpress);
	}
	
	private void setLikeButtonPressed() {
		likedIcon.setBackgroundResource(R.drawable.btn_like_big_press);
	}
	
	/**
	 * Runs from onClick at the same time as likeUser or disLikeUser. When no MLUserLike row links
	 * the current user to user, it saves a new row and ignores the result. Otherwise it deletes
	 * the first matching row and shows the icon as unpressed once the delete succeeds.
	 */
	private void toggleLike(final MLUser user) {
		if (MLApplication.getInstance().appInForeground) {
			AVQuery<AVObject> likeQuery = new AVQuery<AVObject>("MLUserLike");
			likeQuery.whereEqualTo("likeUser", user);
			likeQuery.whereEqualTo("user", UserHelper.getCurrentUser());
			likeQuery.findInBackground(new FindCallback<AVObject>() {
				
				@Override
				public void done(List<AVObject> arg0, AVException arg1) {
					if (arg1 == null) {
						if (arg0.size() <= 0) {
							MLUserLike like = new MLUserLike();
							like.setUser(UserHelper.getCurrentUser());
							like.setLikeUser(user);
							like.saveInBackground(new SaveCallback() {
								
								@Override
								public void done(AVException arg0) {
									
								}
							});
						} else {
							arg0.get(0).deleteInBackground(new DeleteCallback() {
								
								@Override
								public void done(AVException arg0) {
									if (arg0 == null) {
										setLikeButtonUnpressed();
									}
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * When the app is not in the foreground, each of the three buttons opens Login instead of
	 * acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llReport:
			if (!MLApplication.getInstance().appInForeground) {
				startActivity(new Intent(this, Login.class));
				break;
			}
			new ActionSheetDialog(TempProfile.this)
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
					})
			.addSheetItem("色情欺诈", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reportUser("色情欺诈");
						}
					})
			.addSheetItem("骚扰谩骂", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reportUser("骚扰谩骂");
						}
					})
			.addSheetItem("政治敏感", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reportUser("政治敏感");
						}
					})
			.show();
			break;
		case R.id.llLike:
			if (!MLApplication.getInstance().appInForeground) {
				startActivity(new Intent(this, Login.class));
				break;
			}
			// Like versus unlike is decided by StateCache, the same source refreshViews uses for
			// the icon.
			if (StateCache.getUserLikeCount(user.getObjectId()) != 0) {
				disLikeUser(user);
			} else {
				likeUser(user);
			}
			toggleLike(user);
			break;
			
		case R.id.linCall:
			if (!MLApplication.getInstance().appInForeground) {
				startActivity(new Intent(this, Login.class));
				break;
			}
			// The chat opens with the userId, avatar and nickName extras taken from the
			// RelationCache JSON for this user. When no entry is cached, one is added first,
			// either straight from user or from the user that createSuburl returns.
			JSONObject jsonUser = RelationCache.getCache().getAsJSONObject(user.getObjectId());
			if(jsonUser != null){
				try {
					Intent starChat = new Intent(this, ChatActivity.class);
					starChat.putExtra("userId", jsonUser.getString("objectId"));
					starChat.putExtra("avatar", jsonUser.getString("subAvatar"));
					starChat.putExtra("nickName", jsonUser.getString("nickname"));
					startActivity(starChat);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}else{
				// When subAvatar is empty, the cloud function "createSuburl" supplies a user
				// object to cache. If that call fails, nothing happens and no chat opens.
				if(user.getString("subAvatar").equals("")){
					Map<String, Object> functionParameter = new HashMap<String, Object>();
					functionParameter.put("userId", user.getObjectId());
					AVCloud.callFunctionInBackground("createSuburl", functionParameter,new FunctionCallback<MLUser>() {
			            @Override
			            public void done(MLUser object, AVException e) {
			                loadUser(object,e);
			            }

						public void loadUser(MLUser object, AVException e) {
							if (e == null) {
								RelationCache.addChatUser(object);
								JSONObject jsonUserTmp = RelationCache.getCache().getAsJSONObject(user.getObjectId());
								try {
									Intent starChat = new Intent(TempProfile.this, ChatActivity.class);
									starChat.putExtra("userId", jsonUserTmp.getString("objectId"));
									starChat.putExtra("avatar", jsonUserTmp.getString("subAvatar"));
									starChat.putExtra("nickName", jsonUserTmp.getString("nickname"));
									startActivity(starChat);
								}catch (JSONException ee){
									ee.printStackTrace();
								}
							}
						}
			        });
				}else{
					RelationCache.addChatUser(user);
					JSONObject jsonUserTmp = RelationCache.getCache().getAsJSONObject(user.getObjectId());
					try {
						Intent starChat = new Intent(this, ChatActivity.class);
						starChat.putExtra("userId", jsonUserTmp.getString("objectId"));
						starChat.putExtra("avatar", jsonUserTmp.getString("subAvatar"));
						starChat.putExtra("nickName", jsonUserTmp.getString("nickname"));
						startActivity(starChat);
					}catch (JSONException ee){
						ee.printStackTrace();
					}
				}
				
			}
			
			break;
			
		default:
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
	
}
