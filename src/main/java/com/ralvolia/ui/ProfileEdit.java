/*
 * Lets the signed-in user view and edit their profile: text fields, tag groups, a voice clip, and
 * a photo gallery that also sets the avatar. Each onResume runs loadVoices, whose callback always
 * ends in refreshProfileInfo; that fills the views from UserHelper's cached user and either reuses
 * the image lists kept on MLApplication or loads the user's MLGallery from the cloud. Most rows
 * open separate editor activities, while birthday and city are picked in dialogs and saved
 * straight to the server. Photos go through camera or album, a crop, compression, upload and an
 * append to the shared SelfFragment.gallery, with a completion percentage that feeds a task flag
 * in StateCache. The static flags profileChanged and profileSaved link the edits to onDestroy,
 * which asks a cloud function to notify chat contacts.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.StateCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLInfoChangeNotify;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.SelfFragment;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.ActionSheetDialog.OnSheetItemClickListener;
import com.ralvolia.ui.uilib.ActionSheetDialog.SheetItemColor;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.GalleryView;
import com.ralvolia.ui.uilib.GalleryView.IImagePickerListener;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.HeaderLayout.TitleStyle;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.SpecialTagView;
import com.ralvolia.ui.uilib.adapter.VoiceListAdapter;
import com.ralvolia.ui.uilib.wheelcity.CityPickerView;
import com.ralvolia.ui.uilib.wheelview.DatePickerController;
import com.ralvolia.ui.uilib.wheelview.DatePickerView;
import com.ralvolia.util.BitmapUtils;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_profile_edit)
public class ProfileEdit extends BaseActivity implements OnClickListener, IImagePickerListener {

	/**
	 * Clickable row containers; the rows registered in setupViews route their clicks to onClick,
	 * which dispatches on the view id.
	 */
	@ViewInject(R.id.linCallMe)
	private static LinearLayout layoutCallMe;
	@ViewInject(R.id.linSpecical)
	private static LinearLayout layoutSpecial;
	@ViewInject(R.id.linLike)
	private static LinearLayout layoutLike;
	@ViewInject(R.id.linLook)
	private static LinearLayout layoutLook;
	@ViewInject(R.id.linJob)
	private static LinearLayout layoutJob;
	@ViewInject(R.id.linLanguage)
	private static LinearLayout layoutLanguage;
	@ViewInject(R.id.linVoice)
	private static LinearLayout layoutVoice;

	@ViewInject(R.id.linNickname)
	private static LinearLayout layoutNickname;

	@ViewInject(R.id.linInterestTopic)
	private static LinearLayout layoutInterestTopic;

	@ViewInject(R.id.linWant)
	private static LinearLayout layoutWant;

	@ViewInject(R.id.linIdeal)
	private static LinearLayout layoutIdeal;

	// 个人资料 文本控件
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

	@ViewInject(R.id.tvInterestTopic)
	private static TextView interestTopicText;

	@ViewInject(R.id.tvLanguage)
	private static TextView languageText;

	@ViewInject(R.id.flowLike)
	private static FlowLayout likeFlow;

	@ViewInject(R.id.flowWant)
	private static FlowLayout wantFlow;

	@ViewInject(R.id.flowIdeal)
	private static FlowLayout idealFlow;

	@ViewInject(R.id.flowSpecial)
	private static FlowLayout specialFlow;

	@ViewInject(R.id.tvJob)
	private static TextView jobText;

	/**
	 * Shows Main.voiceList through voiceAdapter; after loadVoices that list holds at most one
	 * voice, the last one the query returned.
	 */
	@ViewInject(R.id.voiceListView)
	private static ListView voiceListView;
	private final static int OPTION_ONE = 1;
	private final static int OPTION_TWO = 2;
	private final static int OPTION_THREE = 3;
	private final static int OPTION_FOUR = 4;

	/**
	 * Local copies of the user's tag arrays, cleared and refilled on every refreshProfileInfo,
	 * then drawn into the matching FlowLayout.
	 */
	private ArrayList<String> specialTags = new ArrayList<String>();
	private ArrayList<String> likeTags = new ArrayList<String>();
	private ArrayList<String> wantTags = new ArrayList<String>();
	private ArrayList<String> idealTags = new ArrayList<String>();
	private VoiceListAdapter voiceAdapter;

	 /**
	  * Not injected: refreshProfileInfo looks it up. Its image paths are kept in step, index for
	  * index, with app's AVFile list, and with app's string list when the screen was not opened
	  * for the task.
	  */
	 private GalleryView galleryView;
	@ViewInject(R.id.mainHeader)
	private static HeaderLayout headerLayout;

	/**
	 * Visible from setupViews until gallery data has loaded and the loading dialog is dismissed.
	 */
	@ViewInject(R.id.tvLoading)
	private static TextView loadingText;
	/**
	 * Looked up only after gallery data has loaded. The add and delete photo handlers use them, so
	 * they depend on that load having finished.
	 */
	private ProgressBar progressBar;
	private TextView progressText;

	@ViewInject(R.id.tvUserAge)
	private static TextView ageText;
	@ViewInject(R.id.tvNickname)
	private static TextView nicknameText;

	@ViewInject(R.id.tvBirthdayData)
	private static TextView birthdayText;
	@ViewInject(R.id.tvCity)
	private static TextView cityText;
	@ViewInject(R.id.tvApperence)
	private static TextView appearanceText;
	@ViewInject(R.id.tvFrom)
	private static TextView fromText;
	@ViewInject(R.id.tvStar)
	private static TextView starText;
	@ViewInject(R.id.linOtherView)
	private static LinearLayout layoutOther;
	@ViewInject(R.id.llLike)
	private static LinearLayout layoutLikeSection;
	@ViewInject(R.id.linCity)
	private static LinearLayout layoutCity;
	@ViewInject(R.id.llReport)
	private static LinearLayout layoutReport;
	@ViewInject(R.id.linCall)
	private static LinearLayout layoutCall;
	@ViewInject(R.id.linBirthday)
	private static LinearLayout layoutBirthday;
	@ViewInject(R.id.linMolianNumber)
	private static LinearLayout layoutMolianNumber;
	@ViewInject(R.id.linSign)
	private static LinearLayout layoutSign;
	@ViewInject(R.id.linBelong)
	private static LinearLayout layoutBelong;
	/**
	 * Starts as UserHelper.getProfileScore of the image count. Adding a photo adds 4 and deleting
	 * one subtracts 4 without recomputing, e.g. 92 becomes 96 after one upload.
	 */
	private int progressPercent = 0;
	private ArrayList<String> languageList = new ArrayList<String>();
	/**
	 * Replaced in onCreate and on every refreshProfileInfo by UserHelper's cached user. Dialog
	 * edits also set fields on it so later reads see the new values.
	 */
	private MLUser currentUser = new MLUser();
	/**
	 * Set by the city, photo-delete and avatar edits. onDestroy uses it to send one update message
	 * to chat contacts and then clears it.
	 */
	public static boolean profileChanged = false;
	/**
	 * Set once notifyProfileChanged has saved a notice. Later calls are then skipped until
	 * onDestroy clears it.
	 */
	public static boolean profileSaved = false;
	/**
	 * Last value chosen in the city dialog (the province, then overwritten by the city). It is
	 * shown once the save and refresh succeed.
	 */
	private String cityName;
	private int uploadCount;

	private Uri cameraUri;
	/**
	 * The cropped photo being uploaded. The nested save callbacks in onActivityResult read it to
	 * add the file to the gallery and to the app lists.
	 */
	private AVFile avatarFile;

	private ArrayList<String> pendingImageUrls;
	private LoadingDialog loadingDialog;
	/**
	 * Application object holding the AVFile list and URL string list that this screen shares with
	 * others.
	 */
	private MLApplication app;
	/**
	 * Controller of the birthday dialog currently open; the dialog's positive button reads the
	 * selected date from this field.
	 */
	DatePickerController datePicker;
	/**
	 * Read from the boolean "task" intent extra in refreshProfileInfo. When true, the cached
	 * gallery is bypassed and upload/delete leave app's string list untouched while still changing
	 * the AVFile list.
	 */
	boolean fromTask;  //是否来自新手任务

	/**
	 * Injection must come first because every later step touches injected views. The loading
	 * dialog is created before setupViews, which shows it. Data loading starts in onResume, not
	 * here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		app = MLApplication.getInstance();
		getIntent();
		currentUser = UserHelper.getCurrentUser();
		currentUser.setObjectId(UserHelper.getCurrentUserId());
		loadingDialog = UiUtils.createLoadingDialog(this, "上传中");
		setupViews();
		initHeader();
	}

	/**
	 * The voice adapter wraps the static Main.voiceList, so filling that list in loadVoices plus
	 * notifyDataSetChanged is enough to update the row.
	 */
	private void setupViews() {
		voiceAdapter = new VoiceListAdapter(this, Main.voiceList, false);
		voiceListView.setCacheColorHint(0);

		layoutBelong.setOnClickListener(this);
		layoutCallMe.setOnClickListener(this);
		layoutVoice.setOnClickListener(this);
		layoutNickname.setOnClickListener(this);
		layoutSign.setOnClickListener(this);
		layoutBirthday.setOnClickListener(this);
		layoutCity.setOnClickListener(this);
		layoutLook.setOnClickListener(this);
		layoutJob.setOnClickListener(this);
		layoutLike.setOnClickListener(this);
		layoutSpecial.setOnClickListener(this);
		layoutLanguage.setOnClickListener(this);
		layoutInterestTopic.setOnClickListener(this);
		layoutWant.setOnClickListener(this);
		layoutIdeal.setOnClickListener(this);
		// Replaces the message given when the dialog was created; the dialog stays up until
		// gallery data arrives in refreshProfileInfo.
		loadingDialog.setMessage("加载中");
		loadingDialog.show();
		loadingText.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on first show and each time an editor activity returns, so edits made there reach the
	 * screen through loadVoices followed by refreshProfileInfo.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadVoices();

	}

	/**
	 * Stops the shared player only when a timer exists and audio is playing. Reset returns the
	 * MediaPlayer to its idle state so it can be prepared again, and the timer is cancelled with
	 * it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(Main.timer != null && Main.mediaPlayer.isPlaying()){
			Main.mediaPlayer.pause();
			Main.mediaPlayer.stop();
			Main.mediaPlayer.reset();
			Main.timer.cancel();
		}
	}

	/**
	 * Sends the contacts' update message only if some edit set profileChanged. The cloud call gets
	 * a null callback, so its result is ignored. profileSaved is cleared so the next visit may
	 * send a new notice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (profileChanged) {
			// 以下代码用于发送 消息给好友，提示好友更新资料
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("touserIds", RelationCache.getChatUserIds());
			params.put("fromuserId", UserHelper.getCurrentUserId());
			AVCloud.callFunctionInBackground("sendUpdateMsg", params, null);
			profileChanged = false;
		}

		profileSaved = false;

		MLApplication.getInstance().unregisterActivity(this);

	}

	/**
	 * Saves an MLInfoChangeNotify pointing at the current user by id. Users of type 0 are skipped,
	 * and so is any call after a notice has already been saved. The status is 1 when the user's
	 * status is 3 and 0 otherwise, e.g. status 3 gives a notice with status 1.
	 */
	public static void notifyProfileChanged(){
		if(UserHelper.getCurrentUser().getType() == 0){
			return;
		}

		if(profileSaved){
			//已经推送过不需要继续推送
			return;
		}
		int status = 0;

		if(UserHelper.getCurrentUser().getStatus() == 3){
			status = 1;
		}
		MLInfoChangeNotify notify = new MLInfoChangeNotify();
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		notify.setStatus(status);
		notify.setUser(user);
		notify.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
               // The flag is set only on success, so a failed save leaves the next call free to
               // try again.
               if(e == null){
            	   profileSaved = true;
               }
			}
		});
	}

	/**
	 * Queries MLVoice rows whose belong_to points at the current user id. Success and failure both
	 * end in refreshProfileInfo, so the profile still shows when the voice query fails.
	 */
	private void loadVoices() {
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLVoice> query = new AVQuery<MLVoice>("MLVoice");
		// 指定查询条件
		query.whereEqualTo("belong_to", user);

		// 查询该用户的所有声音
		query.findInBackground(new FindCallback<MLVoice>() {
			// 实现findCallback中的done方法
			@Override
			public void done(List<MLVoice> voices, AVException e) {
				// 如果没有发送异常则执行下面代码
				if (e == null) {
					// Cleared before refilling, so a voice removed on the server also leaves the
					// list. With three results the list ends holding only the third.
					Main.voiceList.clear();
					MLVoice voice;
					if (voices.size() > 0) {
						voice = voices.get(voices.size() - 1); // 取最后个声音，用于显示在资料的声音
						Main.voiceList.add(voice);
						voiceAdapter.notifyDataSetChanged();
					}
					refreshProfileInfo();
				} else {
					// 如果发生异常则执行下面代码
					refreshProfileInfo();
				}
			}
		});
	}

	/**
	 * Re-reads the cached user and repaints every field. It ends by filling the gallery from app's
	 * lists, or from a cloud query when those are empty, the screen came from the task, or no list
	 * exists yet. Each path that loads data sets the progress bar and dismisses the loading
	 * dialog.
	 */
	private void refreshProfileInfo() {
		fromTask = getIntent().getBooleanExtra("task", false);
		currentUser = UserHelper.getCurrentUser();
		currentUser.setObjectId(UserHelper.getCurrentUserId());

		if (currentUser != null) {

			if (!StringUtils.isBlank(currentUser.getIntro())) {

				signText.setText(currentUser.getIntro());
			} else {
				signText.setText("");
			}

			if (!StringUtils.isBlank(currentUser.getNickname())) {

				nicknameText.setText(currentUser.getNickname());
			} else {
				nicknameText.setText("");
			}

			// Shown as yyyy-MM-dd; a missing birthday shows a single space.
			if (currentUser.getBirthday() != null && !StringUtils.isBlank(currentUser.getBirthday().toString())) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				birthdayText.setText(format.format(currentUser.getBirthday()));
			}else{
				birthdayText.setText(" ");
			}

			// Falls back to the province when the city is blank, and a trailing space is always
			// appended, e.g. a blank city with province "A" shows "A ".
			String city = currentUser.getLocationCity();

			if (StringUtils.isBlank(city)) {
				city = currentUser.getLocationProvince();
			}
			if (StringUtils.isBlank(city)) {
				city = "";
			}
			city = city + " ";
			cityText.setText(city);

			// A value whose text is "0" counts as unset and hides the view; 175 is shown as
			// "175cm".
			if (StringUtils.isBlank(String.valueOf(currentUser.getHeight())) || String.valueOf(currentUser.getHeight()).equals("0")) {
				heightText.setText("");
				heightText.setVisibility(View.GONE);
			} else {
				heightText.setText(String.valueOf(currentUser.getHeight()) + "cm");
				heightText.setVisibility(View.VISIBLE);
			}

			if (StringUtils.isBlank(String.valueOf(currentUser.getWeight()))	|| String.valueOf(currentUser.getWeight()).equals("0")) {
				weightText.setText("");
				weightText.setVisibility(View.GONE);
			} else {
				weightText.setText(String.valueOf(currentUser.getWeight())	+ "kg");
				weightText.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isBlank(currentUser.getFigure())) {
					appearanceText.setVisibility(View.VISIBLE);
					appearanceText.setText(currentUser.getFigure());
			} else {
				appearanceText.setText("");
				appearanceText.setVisibility(View.GONE);
			}

			if (!StringUtils.isBlank(currentUser.getJob())) {
				jobText.setText(currentUser.getJob());
			} else {
				jobText.setText("");
			}

			specialTags.clear();
			if (currentUser.getSpecial() != null && currentUser.getSpecial().size() > 0) {
				for (String likeT : currentUser.getSpecial()) {
					specialTags.add(likeT);
				}
			}

			refreshSpecialTags();

			likeTags.clear();
			if (currentUser.getLikeTags() != null && currentUser.getLikeTags().size() > 0) {
				for (String likeT : currentUser.getLikeTags()) {
					likeTags.add(likeT);
				}
			}

			refreshLikeTags();

			wantTags.clear();
			if (currentUser.getWantTags() != null && currentUser.getWantTags().size() > 0) {
				for (String likeT : currentUser.getWantTags()) {
					wantTags.add(likeT);
				}
			}

			refreshWantTags();

			idealTags.clear();
			if (currentUser.getIdealTags() != null && currentUser.getIdealTags().size() > 0) {
				for (String likeT : currentUser.getIdealTags()) {
					idealTags.add(likeT);
				}
			}

			refreshIdealTags();

			// languageList is kept for passing to EditLanguage. The display joins entries with
			// spaces, e.g. ["a","b"] shows as "a b ".
			languageList.clear();
			if (currentUser.getLanguage() != null && currentUser.getLanguage().size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (String lang : currentUser.getLanguage()) {
					languageList.add(lang);
					sb.append(lang + " ");
				}
				languageText.setText(sb);

			} else {
				languageText.setText("");
			}

			// The adapter is attached again on every refresh, after any change loadVoices made to
			// Main.voiceList.
			voiceAdapter.notifyDataSetChanged();
			voiceListView.setAdapter(voiceAdapter);

			// Unlike the other fields, a blank belong value leaves the previous text in place.
			if (!StringUtils.isBlank(currentUser.getBelong())) {
				belongText.setText(currentUser.getBelong());
			}

			// Called-tags are joined the same way as languages, each followed by a space.
			if (currentUser.getCalledTags() != null && currentUser.getCalledTags().size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (String name : currentUser.getCalledTags()) {
					sb.append(name + " ");
				}
				callMeText.setText(sb);
			} else {
				callMeText.setText("");
			}

			if (!StringUtils.isBlank(currentUser.getInterestTopic())) {
				interestTopicText.setText(currentUser.getInterestTopic());
			} else {
				interestTopicText.setText("");
			}

			// This activity receives the gallery's add, click and long-click events through
			// IImagePickerListener.
			galleryView = (GalleryView) findViewById(R.id.userGallery);
			galleryView.setImagePickerListener(this);

			// Cached path: used only when both app lists are non-empty and the screen was not
			// opened from the task. Null files or null URLs are skipped when adding paths.
			if (app.getAvFileList() != null && app.getAvFileList().size() > 0 && app.getStringList() != null
					&& app.getStringList().size() > 0  && !fromTask) {
				for (int i = 0; i < app.getAvFileList().size(); i++) {
						if(app.getAvFileList() != null && app.getAvFileList().get(i) != null
								&& app.getAvFileList().get(i).getUrl() != null){
							galleryView.addImagePath(app.getAvFileList().get(i).getUrl());
						}

				}

				if(app.getStringList() != null && app.getStringList().size() > 0){
					// Score comes from the number of cached image URLs, not from the paths
					// actually added to the view.
					progressPercent = UserHelper.getProfileScore(app.getStringList().size());
				}

				progressText = (TextView) findViewById(R.id.progressBarText);
				progressBar = (ProgressBar) findViewById(R.id.progressBar);

				progressBar.setProgress(progressPercent);
				progressText.setText(progressPercent + "%");
				updateTaskProgress();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingText.setVisibility(View.GONE);
				}

			} else {
				// Loads the user's MLGallery with its images included so each AVFile has a URL.
				// Only the first result is used. Its files become app's AVFile list, and the
				// gallery view's paths become app's string list.
				AVQuery<MLGallery> query = new AVQuery<MLGallery>("MLGallery");
				// 指定查询条件
				MLUser owner = new MLUser();
				owner.setObjectId(UserHelper.getCurrentUserId());
				query.whereEqualTo("belong_to", owner);
				query.include("images");
				// 查询所有符合条件
				query.findInBackground(new FindCallback<MLGallery>() {
					// 实现findCallback中的done方法
					@Override
					public void done(List<MLGallery> galleryObjects, AVException e) {
						// 如果没有发送异常则执行下面代码
						if (e == null && galleryObjects != null && galleryObjects.size() > 0) {
							SelfFragment.gallery = galleryObjects.get(0);
							app.setAvFileList(SelfFragment.gallery.getImages());
							if (app.getAvFileList() != null) {
								for (int i = 0; i < app.getAvFileList().size(); i++) {
									galleryView.addImagePath(app.getAvFileList().get(i).getUrl());
								}
								app.setStringList(galleryView.getImagePaths());
							}
							progressPercent = UserHelper.getProfileScore(app.getStringList().size());

							progressText = (TextView) findViewById(R.id.progressBarText);
							progressBar = (ProgressBar) findViewById(R.id.progressBar);

							progressBar.setProgress(progressPercent);
							progressText.setText(progressPercent + "%");
							updateTaskProgress();
							if (loadingDialog.isShowing()) {
					            loadingDialog.dismiss();
					            loadingText.setVisibility(View.GONE);
				            }

						} else {
							// When the query fails or finds no gallery, a new gallery is created and seeded with the
							// current avatar. This happens only if no image URLs are cached yet.
							// When some are cached, the method returns with the loading dialog
							// still showing.
							SelfFragment.gallery = new MLGallery();
							SelfFragment.gallery.setBelongTo(currentUser);
							if (app.getStringList() != null && app.getStringList().size() != 0) {
								return;
							}
							// MLApplication.stringList is assigned directly so the success
							// callback below can add to it.
							if (app.getStringList() == null) {
								MLApplication.stringList = new ArrayList<String>();
							}
							loadingDialog.show();
							// The new gallery is seeded with the current avatar file. On a
							// successful save the avatar URL becomes the first entry of both app
							// lists, which the long-press guard uses to protect the avatar.
							SelfFragment.gallery.add("images", currentUser.getAvatar());
							// 将 SelfFragment.gallery推送到云端
							SelfFragment.gallery.saveInBackground(new SaveCallback() {
								@Override
								public void done(AVException e) {
									loadingDialog.dismiss();
									if (e == null) {
										galleryView.addImagePath(currentUser.getAvatarUrl());
										// 保存已有图片
										app.getStringList().add(currentUser.getAvatarUrl());
										app.getAvFileList().add(currentUser.getAvatar());
										if (loadingDialog.isShowing()) {
              					            loadingDialog.dismiss();
              					            loadingText.setVisibility(View.GONE);
                        				}
									}
									// The score and task flag are updated whether or not the save
									// succeeded.
									progressPercent = UserHelper.getProfileScore(app.getStringList().size());

									progressText = (TextView) findViewById(R.id.progressBarText);
									progressBar = (ProgressBar) findViewById(R.id.progressBar);

									progressBar.setProgress(progressPercent);
									progressText.setText(progressPercent + "%");
									updateTaskProgress();

								}
							});
						}
					}
				});
			}
		}
	}

	/**
	 * Removes all tag views and adds one gray-backed SpecialTagView per tag in list order; an
	 * empty list leaves the flow empty.
	 */
	private void refreshSpecialTags() {
		specialFlow.clearChildren();
		SpecialTagView tempView;
		for (int i = 0; i < specialTags.size(); i++) {
			tempView = new SpecialTagView(this);
			tempView.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			tempView.setText(specialTags.get(i));
			specialFlow.addView(tempView);
		}

	}

	/**
	 * Same rebuild as refreshSpecialTags, for likeTags into likeFlow.
	 */
	private void refreshLikeTags() {
		likeFlow.clearChildren();
		SpecialTagView tempView;
		for (int i = 0; i < likeTags.size(); i++) {
			tempView = new SpecialTagView(this);
			tempView.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			tempView.setText(likeTags.get(i));
			likeFlow.addView(tempView);
		}

	}

	/**
	 * Same rebuild, for wantTags into wantFlow.
	 */
	private void refreshWantTags() {
		wantFlow.clearChildren();
		SpecialTagView tempView;
		for (int i = 0; i < wantTags.size(); i++) {
			tempView = new SpecialTagView(this);
			tempView.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			tempView.setText(wantTags.get(i));
			wantFlow.addView(tempView);
		}

	}

	/**
	 * Same rebuild, for idealTags into idealFlow.
	 */
	private void refreshIdealTags() {
		idealFlow.clearChildren();
		SpecialTagView tempView;
		for (int i = 0; i < idealTags.size(); i++) {
			tempView = new SpecialTagView(this);
			tempView.setBackgroundRes(R.drawable.shape_rectangle_gray_fill);
			tempView.setText(idealTags.get(i));
			idealFlow.addView(tempView);
		}

	}

	/**
	 * The back area dismisses the loading dialog before finishing, so it is not left showing over
	 * a finished activity.
	 */
	public void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.mainHeader);
		headerLayout.setTitleStyle(TitleStyle.IMG_TITLE_TEXT);
		headerLayout.setRightText("");
		headerLayout.setMiddleText("我的资料");
		headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

			@Override
			public void onClick() {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ProfileEdit.this.finish();
			}
		});
	}
	
	/**
	 * Task value 2 is never overwritten here. Otherwise exactly 100 sets 1 and anything lower sets
	 * 0, e.g. 96 plus one upload reaching 100 sets 1. A value above 100 changes nothing.
	 */
	private void updateTaskProgress(){
		if(progressPercent == 100 && StateCache.getTaskValue("task_consummate") != 2){
			StateCache.setTaskValue("task_consummate", 1);
		}else if(progressPercent < 100 && StateCache.getTaskValue("task_consummate") != 2){
			StateCache.setTaskValue("task_consummate", 0);
		}
	}

	/**
	 * Result code 0 is Activity.RESULT_CANCELED, so a cancelled camera, album or crop does
	 * nothing. Camera (5001) and album (5002) results both go to a 1:1 crop at 600x600. The crop
	 * result (5003) is compressed, uploaded and appended to the gallery.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 0) {
			return;
		}

		switch (requestCode) {

			// 拍照返回
			case 5001:
				if(CameraUtil.photoUri != null){
					CameraUtil.cropImage(this, CameraUtil.photoUri, 1, 1, 600, 600);
				}
				break;

			// 相册选择返回
			case 5002:
				if (data != null) {
					Uri uri_photo = data.getData();
					if(uri_photo != null){
						CameraUtil.cropImage(this, uri_photo, 1, 1, 600, 600);
					}
				}
				break;
			// 裁剪返回
			case 5003:
				if(CameraUtil.cropUri != null){
					File imageFile = CameraUtil.getFileFromUri(CameraUtil.cropUri, this);
					try {
						// Writes the compressed copy beside the cropped file under a fixed name,
						// e.g. /x/y/crop.jpg gives /x/y/AndroidCompressPhoto.jpg, so each crop
						// overwrites the previous copy. The AVFile keeps the cropped file's name.
						String path = imageFile.getAbsolutePath().substring(0, imageFile.getAbsolutePath().lastIndexOf("/"))+"/AndroidCompressPhoto.jpg";
						BitmapUtils.compressLargeImage(imageFile.getAbsolutePath(), path);
						avatarFile = AVFile.withAbsoluteLocalPath(imageFile.getName(), path);
						loadingDialog.show();
						loadingDialog.setProgressVisibility(View.VISIBLE);
						avatarFile.saveInBackground(new SaveCallback() {
							@Override
							public void done(AVException e) {
								if(e == null){
									// The gallery is saved only after the file upload succeeds, so
									// it never references a file that failed to upload.
									SelfFragment.gallery.add("images", avatarFile);
									SelfFragment.gallery.saveInBackground(new SaveCallback() {
										@Override
										public void done(AVException e) {
											if(e == null){
												// Each successful photo adds 4 points, matching the
												// 4 subtracted on delete.
												progressPercent +=4;
												progressBar.setProgress(progressPercent);
												progressText.setText(progressPercent + "%");
												updateTaskProgress();
												galleryView.addImagePath(avatarFile.getUrl());
												if(!fromTask){
													app.getStringList().add(avatarFile.getUrl());
												}
												app.getAvFileList().add(avatarFile);
												loadingDialog.setProgressVisibility(View.GONE);
												loadingDialog.dismiss();
												// Repaints the whole screen from the cached user and
												// app lists, which now include the new photo.
												refreshProfileInfo();
											}else{
												loadingDialog.dismiss();
												UiUtils.showToast(ProfileEdit.this, "保存失败");
											}
										}
									});
								}else{
									loadingDialog.setProgressVisibility(View.GONE);
									loadingDialog.dismiss();
									UiUtils.showToast(ProfileEdit.this, "上传失败");
								}
							}
						}, new ProgressCallback() {
							@Override
							public void done(Integer percentage) {
								// Upload progress from the SDK is shown in the loading dialog as a
								// percentage.
								loadingDialog.setProgressText(percentage + "%");
							}
						});

					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}
				break;
		}
	}

	/**
	 * Offers album or camera. The chosen CameraUtil call starts another activity whose result
	 * comes back to onActivityResult.
	 */
	public void showImagePickerDialog() {
		new ActionSheetDialog(this)
				.init()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("从相册选择", SheetItemColor.Gray,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {

								CameraUtil.openAlbum(ProfileEdit.this);
							}
						})
				.addSheetItem("拍照", SheetItemColor.Gray, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						CameraUtil.takePhoto(ProfileEdit.this);
					}
				}).show();
	}

	/**
	 * Text and tag rows open their editor activity, passing the current value as an extra where
	 * the editor needs it. Birthday and city are edited in dialogs here and saved directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linVoice:
				Intent voiceIntent = new Intent(this, EditUserVoice.class);
				startActivity(voiceIntent);
				break;

			case R.id.linSign:
				Intent signIntent = new Intent(this, EditSign.class);
				signIntent.putExtra("sign", currentUser.getIntro());
				startActivity(signIntent);
				break;
			case R.id.linBelong:
				Intent belongIntent = new Intent(this, EditBelong.class);
				belongIntent.putExtra("belong", currentUser.getBelong());
				startActivity(belongIntent);

				break;

			case R.id.linCallMe:
				Intent callMeIntent = new Intent(this, EditCalled.class);
				startActivity(callMeIntent);
				break;

			case R.id.linInterestTopic:
				Intent intent1 = new Intent(this, EditInterestTopic.class);
				intent1.putExtra("interestTopic", currentUser.getInterestTopic());
				startActivity(intent1);
				break;

			case R.id.linWant:
				Intent intent2 = new Intent(this, EditWant.class);
				startActivity(intent2);
				break;

			case R.id.linIdeal:
				Intent intent3 = new Intent(this, EditIdeal.class);
				startActivity(intent3);
				break;

			case R.id.linSpecical:
				Intent intent4 = new Intent(this, EditSpecial.class);
				startActivity(intent4);
				break;

			case R.id.linLike:
				Intent likeIntent = new Intent(this, EditLike.class);
				startActivity(likeIntent);
				break;

			case R.id.linLook:
				Intent apperanceIntent = new Intent(this, EditApperance.class);
				apperanceIntent.putExtra("figure", currentUser.getFigure());
				startActivity(apperanceIntent);
				break;
			case R.id.linJob:
				Intent jobIntent = new Intent(this, EditJob.class);
				jobIntent.putExtra("job", currentUser.getJob());
				startActivity(jobIntent);
				break;

			case R.id.linLanguage:
				Intent languageIntent = new Intent(this, EditLanguage.class);
				languageIntent.putStringArrayListExtra("language", languageList);
				startActivity(languageIntent);
				break;

			case R.id.linNickname:
				Intent intent = new Intent(this, EditNickName.class);
				intent.putExtra("nickname", currentUser.getNickname());
				startActivity(intent);
				break;

			// The picker starts at today's date. profileUser carries only the user id and the new
			// birthday, so the save writes that field to the server user record.
			case R.id.linBirthday:
				LayoutInflater li = LayoutInflater.from(this);
				View view = li.inflate(R.layout.timepicker, null);
				final MLUser profileUser = new MLUser();
				profileUser.setObjectId(UserHelper.getCurrentUserId());
				DatePickerView datePickerView = new DatePickerView(this);
				DatePickerController datePickerController = datePicker = new DatePickerController(view);
				datePickerController.pickerView = datePickerView.getView();
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				datePickerController.setDate(year, month, day);
				final MyAlertDialog dialogB = new MyAlertDialog(this).init()
						.setTitle("生日选择").setView(view).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				dialogB.setPositiveButton("确定", new OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(View v) {
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						Date birthday = null;
						try {
							birthday = df.parse(datePicker.getSelectedDate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						currentUser.setBirthday(birthday);
						profileUser.setBirthday(birthday);
						profileUser.saveInBackground(new SaveCallback() {
							@Override
							public void done(AVException e) {
								if (e == null) {
									// After the save, the cached user is refreshed from the server
									// before the label is updated. The label is formatted from
									// currentUser, which already holds the new date.
									UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
										@Override
										public void done(AVObject avObject, AVException e) {
											if (e == null) {
												SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
												birthdayText.setText(df.format(currentUser.getBirthday()));
												UiUtils.showToast(ProfileEdit.this, "保存成功");
											} else {
												UiUtils.showToast(ProfileEdit.this, "请检查网络");
											}
										}
									});
								}
							}
						});

					}
				});
				dialogB.show();
				break;
			case R.id.linCity:
				// The save is rejected unless both province and city differ from the picker's
				// unset label. In the else branch both inner checks therefore pass, so cityName
				// ends as the city.
				final CityPickerView cityPicker = new CityPickerView(this);
				View v_ = cityPicker.getView();
				final MLUser cityUser = new MLUser();
				cityUser.setObjectId(UserHelper.getCurrentUserId());
				final MyAlertDialog dialog_ = new MyAlertDialog(this).init()
						.setTitle("城市选择").setView(v_).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});

				dialog_.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cityPicker.getProvince().equals("未设定") || cityPicker.getCity().equals("未设定")) {
							UiUtils.showToast(ProfileEdit.this, "您还未选择城市");
						} else {
							if (!cityPicker.getProvince().equals("未设定")) {
								currentUser.setLocationProvince(cityPicker.getProvince());
								cityUser.setLocationProvince(cityPicker.getProvince());
								profileChanged = true;
								cityName = cityPicker.getProvince();
							}
							if (!cityPicker.getCity().equals("未设定")) {
								currentUser.setLocationCity(cityPicker.getCity());
								cityUser.setLocationCity(cityPicker.getCity());
								cityName = cityPicker.getCity();
							}

							// Saves only the location fields on a bare user object, then refreshes
							// the cached user; a failure at either step shows the network toast.
							cityUser.saveInBackground(new SaveCallback() {
								@Override
								public void done(AVException e) {
									if(e == null){
										UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
											@Override
											public void done(AVObject avObject, AVException e) {
												if (e == null) {
													cityText.setText(cityName);
													UiUtils.showToast(ProfileEdit.this, "保存成功");
												} else {
													UiUtils.showToast(ProfileEdit.this, "请检查网络");
												}
											}
										});
									}else{
										UiUtils.showToast(ProfileEdit.this, "请检查网络");
									}
								}
							});
						}
					}
				});
				dialog_.show();
				break;


			case R.id.linUnlike:
				Intent unlikeIntent = new Intent(this, EditUnLike.class);
				startActivity(unlikeIntent);
				break;

		}
	}

	/**
	 * The gallery's add button opens the album/camera choice.
	 */
	@Override
	public void onImagePickerAddButtonClick() {
		showImagePickerDialog();
	}

	/**
	 * Passes a copy of app's URL list and the tapped index to the full-screen viewer.
	 */
	@Override
	public void onImagePickerItemClick(int index, View v) {

		Intent intent = new Intent(this, ImageViewFlipper.class);
		ArrayList<String> al = new ArrayList<String>();
		al.addAll(app.getStringList());
		intent.putStringArrayListExtra("ImageList", al);
		intent.putExtra("index", index);
		startActivity(intent);

	}

	/**
	 * Acts only on a non-negative index inside app's URL list whose URL differs from the current
	 * avatar URL, so the avatar photo has no delete or set-avatar menu.
	 */
	@Override
	public void onImagePickerItemLongClick(final int index) {
		if (index < 0) {
			return;
		}

		// 只对已有的非头像图片提供操作
		if (app.getStringList() == null || currentUser.getAvatarUrl() == null
				|| app.getStringList().size() <= 0
				|| index >= app.getStringList().size()
				|| currentUser.getAvatarUrl().equals(app.getStringList().get(index))) {
			return;
		}

		new ActionSheetDialog(this)
				.init()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("删除图片", SheetItemColor.Gray,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {

								AlertDialog isExit = new AlertDialog.Builder(ProfileEdit.this)
											.setTitle("提示")
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setMessage("您是否要移除该相片？")
											.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Updates the score first, then deletes the _File
															// row with the file's objectId. That id is read
															// before the entry is removed from the lists at the
															// same index. The gallery view, AVFile list and,
															// outside the task, string list each drop the entry,
															// and the remaining files are written back to the
															// gallery.
															progressPercent -= 4;
															progressBar.setProgress(progressPercent);
															progressText.setText(progressPercent + "%");
															updateTaskProgress();

															AVQuery<AVObject> query = AVQuery.getQuery("_File");
															query.whereEqualTo("objectId", app.getAvFileList().get(index).getObjectId().toString());
															query.deleteAllInBackground(null);
															galleryView.removeImageAt(index);
															app.getAvFileList().remove(index);

															if(!fromTask){
																app.getStringList().remove(index);
															}

															SelfFragment.gallery.setImages(app.getAvFileList());
															SelfFragment.gallery.saveInBackground();
															profileChanged = true;

														}
													}).setNegativeButton("取消",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.cancel();
																}
															}).create();
								isExit.show();
							}
						})
				.addSheetItem("设置为头像", SheetItemColor.Gray,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								loadingDialog.setMessage("加载中");
								loadingDialog.show();

								// The chosen file becomes the avatar on both the cached user and a
								// bare id-only user that is saved. The sub-avatar is a 100x100
								// thumbnail URL.
								final MLUser cloudUser = new MLUser();
								cloudUser.setObjectId(UserHelper.getCurrentUserId());
								currentUser.setAvatar(app.getAvFileList().get(index));
								currentUser.setSubAvatar(app.getAvFileList().get(index).getThumbnailUrl(true,	100, 100));
								cloudUser.setAvatar(app.getAvFileList().get(index));
								cloudUser.setSubAvatar(app.getAvFileList().get(index).getThumbnailUrl(true, 100, 100));


									cloudUser.saveInBackground(new SaveCallback() {
										@Override
										public void done(AVException e) {
											loadingDialog.dismiss();
											if (e == null) {
												galleryView.refreshGrid();
												profileChanged = true;
												profileChanged = true;
												// Marks the avatar as changed for SelfFragment, and
												// stores the cached user's JSON in RelationCache
												// under the user's own id.
												SelfFragment.avatarDirty = true;
												UiUtils.showToast(ProfileEdit.this, "头像设置成功");
												RelationCache.getCache().put(UserHelper.getCurrentUserId(), UserHelper.getCurrentUser().toJSONObject());
											}
										}
									});
								}
						}).show();
	}

	/**
	 * Only the default state handling runs; none of this screen's fields are saved, so they are
	 * rebuilt by onCreate and onResume.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
