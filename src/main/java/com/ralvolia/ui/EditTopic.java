/*
 * Screen for writing a post under a topic, with optional photos and location, and publishing it to
 * the cloud backend. Selected photos live in a static list that the grid adapter, the zoom screen
 * and camera results all read and extend. Publishing builds an MLCircle, then either saves it
 * directly or uploads each photo in turn, appending each file to the circle and saving it again.
 * After the last save it fetches the full object in the background and prepends it to any open
 * Circle feed that shows all topics or this topic.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.util.BitmapUtils;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLCircle;
import com.ralvolia.model.MLTopic;
import com.ralvolia.model.MLUser;
import com.ralvolia.select.pic.ImageBucketChooseActivity;
import com.ralvolia.select.pic.ImageZoomActivity;
import com.ralvolia.select.pic.ImageItem;
import com.ralvolia.select.pic.ImageGridAdapter;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.TopicGalleryView;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@ContentView(R.layout.activity_topic_edit)
public class EditTopic extends BaseActivity implements View.OnClickListener, TencentLocationListener {
	@ViewInject(R.id.mainHeader)
	private HeaderLayout headerLayout;
	@ViewInject(R.id.tvLocation)
	private TextView locationText;
	@ViewInject(R.id.tvDeleteLocation)
	private TextView deleteLocationText;
	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;
	@ViewInject(R.id.img1)
	private ImageView firstImage;
	@ViewInject(R.id.img2)
	private ImageView secondImage;
	@ViewInject(R.id.img3)
	private ImageView thirdImage;
	@ViewInject(R.id.edtTopic)
	private EditText topicEdit;
	private static final int NONE_INDEX = 0;
	private static final int FIRST_INDEX = 1;

	private static final int DEFAULT_SELECTION = 2;
	// 1～4个级别 [单位: 毫秒]
	private static final int OPTION_ONE = 1;
	private static final int OPTION_TWO = 2;
	private static final int OPTION_THREE = 3;
	private static final int OPTION_FOUR = 4;
	/**
	 * Poll intervals in milliseconds; only index 2 (5000 ms) is used, as the default for
	 * locationInterval below.
	 */
	private static final long[] LOCATION_INTERVALS = { 2000, 3000, 5000,
			10000
			};
	private String topicName;// topic讨论的主题

	@ViewInject(R.id.gridview)
	private GridView gridView;
	private ImageGridAdapter imageAdapter;
	/**
	 * Static so other screens can read and add to the same selection through
	 * EditTopic.selectedImages; onDestroy clears it so the next post starts empty.
	 */
	public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();
	private List<String> imagePaths;
	private MLApplication app;
	private Uri imageUri; /* 获取照片uri */
	private TencentLocationManager locationManager;
	private String locationName;
	private MLCircle circle;
	private TextView middleText;
	String topicContent;
	private int pendingCount;
	private String belongTopicId;
	/**
	 * Position in selectedImages of the photo being uploaded; reset to 0 when publishing starts
	 * and advanced only after the circle save for that photo succeeds.
	 */
	private int uploadIndex;
	private LoadingDialog loadingDialog;
	private MLUser currentUser = new MLUser();
	private TopicGalleryView galleryView;
	private int maxImageCount = 2;
	private long locationInterval = LOCATION_INTERVALS[2];
	/**
	 * Holds the file most recently uploaded, so the save callback can attach that same file to the
	 * circle.
	 */
	private AVFile compressedFile=new AVFile();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);// 可以不传入context，会自动扫描当前Activity的所有属性，
		app=MLApplication.getInstance();
		currentUser = UserHelper.getCurrentUser();
		Intent intent = getIntent();
		currentUser.setObjectId(UserHelper.getCurrentUserId());
		loadingDialog=UiUtils.createLoadingDialog(EditTopic.this, "");
		setupHeader();
		clearTempImages();
		// initImages must run before setupGridView, since loadTempImages may swap in a new list
		// object that the adapter must be built over.
		initImages();
		setupGridView();
		locationText.setOnClickListener(this);
	}
	
	private void setupGridView() {

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageGridAdapter(this, selectedImages);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the image count is the cell one past the last photo, which
				// opens the add-photo sheet; any lower position opens the zoom view on that photo.
				if (position == getImageCount()) {
					// 添加图片
					new ActionSheetDialog(EditTopic.this).builder().setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Gray,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											Intent intent = new Intent(
													EditTopic.this,
													ImageBucketChooseActivity.class);
											// The picker is told how many more photos fit, so the
											// total stays within three.
											intent.putExtra(
													"can_add_image_size",
													getRemainingImageSlots());
											startActivity(intent);
										}
									})
							.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											openCamera();
										}
									}).show();
				} else {
					// 放大图片
					Intent intent = new Intent(EditTopic.this,
							ImageZoomActivity.class);
					intent.putExtra("image_list",
							(Serializable) EditTopic.selectedImages);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
		deleteLocationText.setOnClickListener(this);
	}
	
	private void initImages() {
		loadTempImages();
		// Photos handed in by the launching intent are added after any restored ones.
		List<ImageItem> tempSelectImages = (List<ImageItem>) getIntent()
				.getSerializableExtra("image_list");
		if (tempSelectImages != null) {
			selectedImages.addAll(tempSelectImages);
		}
	}

	/**
	 * 加载临时图片
	 */
	private void loadTempImages() {
		String listJson = getSharedPreferences("myApp",
				Context.MODE_PRIVATE).getString("pref_temp_images",
				null);

		// Replaces the static list reference rather than filling it; an absent or empty preference
		// leaves the current list untouched.
		if (!TextUtils.isEmpty(listJson)) {
			selectedImages = JSON.parseArray(listJson,
					ImageItem.class);
		}
	}

	/**
	 * 获取已选择的图片数量
	 */
	private int getImageCount() {
		// Treats a null list as holding no photos.
		return selectedImages == null ? 0 : selectedImages.size();
	}

	/**
	 * 获取最多添加多少个图片
	 */
	private int getRemainingImageSlots() {
		// Caps the selection at three photos, for example two selected leaves 3 - 2 = 1 slot, and
		// never returns a negative count.
		int remainingSlots = 3
				- selectedImages.size();
		return remainingSlots < 0 ? 0 : remainingSlots;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume shows photos added by the picker, zoom or camera screens
		// while this one was paused.
		refreshImageGrid();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 退出清空图片数据
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectedImages.clear();
		MLApplication.getInstance().unregisterActivity(this);
	}

	/**
	 * The header's back button discards saved temp images and closes the screen. Its right button
	 * validates the text and starts publishing.
	 */
	public void setupHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.mainHeader);
		headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		headerLayout.setRightText("");
		Intent intent = getIntent();
		topicName = intent.getStringExtra("topic");
		belongTopicId = intent.getStringExtra("belongTopicId");
		headerLayout.setRightText("发布");
		headerLayout.setMiddleText("#" + topicName + "#");
		headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
					@Override
					public void onClick() {
						clearTempImages();
						finish();
					}
				});
		headerLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
					@Override
					public void onClick() {
						topicContent = topicEdit.getText().toString();
						// Blank or empty text stops here with a prompt, before the loading dialog
						// appears.
						if(StringUtils.isBlank(topicContent)||topicContent.length()<1){
							UiUtils.showToast(EditTopic.this, "说点什么吧");
							return;
						}
						loadingDialog.show();
						// With photos, the circle is only filled in here; it is first saved inside
						// uploadNextImage, once the first photo has uploaded.
						if (selectedImages.size() > 0) {
							final Queue<List<ImageItem>> restQueue = new LinkedList<List<ImageItem>>();
							uploadIndex = 0;
							circle=new MLCircle();
							MLUser selfUser=new MLUser();
							selfUser.setObjectId(UserHelper.getCurrentUserId());
							MLTopic belongToTopic=new MLTopic();
							belongToTopic.setObjectId(belongTopicId);
							circle.setBelongToTopic(belongToTopic);
							circle.setUser(selfUser);
							circle.setContent(topicContent);
							// Location is attached only when set; tapping delete-location sets it
							// to "", so it is skipped.
							if(!StringUtils.isBlank(locationName)){
								circle.setLocation(locationName);	
							}
							circle.setBelongToTopic(belongToTopic);
							uploadNextImage();
						} else {
							circle=new MLCircle();
							MLUser selfUser=new MLUser();
							selfUser.setObjectId(UserHelper.getCurrentUserId());
							MLTopic belongToTopic=new MLTopic();
							belongToTopic.setObjectId(belongTopicId);
							circle.setBelongToTopic(belongToTopic);
							circle.setUser(selfUser);
							circle.setContent(topicContent);
							if(!StringUtils.isBlank(locationName)){
								circle.setLocation(locationName);	
							}
							// Asks the save to return the server's field values too, so the object
							// id is ready for the lookup that follows.
							circle.setFetchWhenSave(true);
							circle.saveInBackground(new SaveCallback(){

								@Override
								public void done(AVException e) {
									if(e==null){
										UiUtils.showToast(EditTopic.this,"发布成功");
										// Fetches the saved circle again with its user, topic and
										// images resolved, so the feed entry can show them.
										AVQuery<MLCircle> circleQuery=new AVQuery<MLCircle>("MLCircle");
										circleQuery.include("user");
										circleQuery.include("belongToTopic");
										circleQuery.include("images");
										circleQuery.getInBackground(circle.getObjectId(), new GetCallback<MLCircle>(){

											@Override
											public void done( MLCircle obj, AVException e) {
												if(e==null&&obj!=null){
													prependCircle(obj,e);
												}
											}
											
											// A Circle with a blank topicId gets every new post;
											// one with a topicId gets it only when it matches
											// belongTopicId. The post goes in at index 0 and the
											// adapter is told to redraw.
											public void prependCircle(MLCircle circle, AVException e){
												for(int i=0;i<app.activityStack.size();i++){
													if(app.activityStack.get(i).getClass()==Circle.class){
														if(StringUtils.isBlank(((Circle) app.activityStack.get(i)).topicId)){
															((Circle) app.activityStack.get(i)).circles.add(0,circle);
															((Circle) app.activityStack.get(i)).adapter.notifyDataSetChanged();		
														}else{
															if(((Circle) app.activityStack.get(i)).topicId.equals(belongTopicId)){
																((Circle) app.activityStack.get(i)).circles.add(0,circle);
																((Circle) app.activityStack.get(i)).adapter.notifyDataSetChanged();		
															}
														}
													}
												}
											}
				 });
										// The screen finishes without waiting for the lookup, so
										// the feed update comes later from that background
										// callback.
										clearTempImages();
										loadingDialog.dismiss();
										finish();
									}else{
										UiUtils.showToast(EditTopic.this,"网络错误，请稍后重试");
										loadingDialog.dismiss();
									}
								}});
						}
					}
				});
	}

	/**
	 * Uploads the photo at uploadIndex, then calls itself from the save callback for the next one,
	 * so only one upload runs at a time. Each step compresses the photo, uploads the copy, appends
	 * it to the circle's images and saves the circle. After the last photo it runs the same lookup
	 * and feed update as the no-photo path.
	 */
	private void uploadNextImage() {
		loadingDialog.updateProgress(0);
		final File imageFile = new File(EditTopic.selectedImages.get(
				uploadIndex).imagePath);
		if (imageFile.exists()) {
			
			try {
				// The compressed copy is written beside the original under a fixed name, so each
				// photo overwrites the copy left by the one before in that folder.
				String compressedfileName = imageFile.getAbsolutePath().substring(0,
						imageFile.getAbsolutePath().lastIndexOf("/"))
						+ "/AndroidCompressPhoto.jpg";
					BitmapUtils.compressSmallImage(imageFile.getAbsolutePath(), compressedfileName);
					// The uploaded file keeps the original photo's name although its data comes
					// from the compressed copy.
					compressedFile = AVFile.withAbsoluteLocalPath(imageFile.getName(), compressedfileName);
					compressedFile.saveInBackground(new SaveCallback(){

						@Override
						public void done(AVException e) {
							if(e==null){
								circle.add("images",compressedFile);
								circle.saveInBackground(new SaveCallback(){

									@Override
									public void done(AVException e) {
										if(e==null){
											uploadIndex++;
											// Once the count of saved photos equals the list size,
											// every photo is attached; with two photos this
											// happens after the second save, when uploadIndex
											// becomes 2.
											if(uploadIndex==EditTopic.selectedImages.size()){
												UiUtils.showToast(EditTopic.this,"发布成功");
												AVQuery<MLCircle> circleQuery=new AVQuery<MLCircle>("MLCircle");
												circleQuery.include("user");
												circleQuery.include("belongToTopic");
												circleQuery.include("images");
												circleQuery.getInBackground(circle.getObjectId(), new GetCallback<MLCircle>(){

													@Override
													public void done( MLCircle obj, AVException e) {
														if(e==null&&obj!=null){
															prependCircle(obj,e);
														}
													}
													
													public void prependCircle(MLCircle circle, AVException e){
														for(int i=0;i<app.activityStack.size();i++){
															if(app.activityStack.get(i).getClass()==Circle.class){
																if(StringUtils.isBlank(((Circle) app.activityStack.get(i)).topicId)){
																	((Circle) app.activityStack.get(i)).circles.add(0,circle);
																	((Circle) app.activityStack.get(i)).adapter.notifyDataSetChanged();		
																}else{
																	if(((Circle) app.activityStack.get(i)).topicId.equals(belongTopicId)){
																		((Circle) app.activityStack.get(i)).circles.add(0,circle);
																		((Circle) app.activityStack.get(i)).adapter.notifyDataSetChanged();		
																	}
																}
															}
														}
													}
												});
												clearTempImages();
												loadingDialog.dismiss();
												finish();	
											}else{
												uploadNextImage();
											}
										}else{
											UiUtils.showToast(EditTopic.this,"网络错误，请稍后重试");
											loadingDialog.dismiss();
										}
									}
									
								});
							}else{
								UiUtils.showToast(EditTopic.this,"网络错误，请稍后重试");
								loadingDialog.dismiss();
							}
						}},new ProgressCallback(){

							@Override
							public void done(Integer percentDone) {
								// Shows progress as the one-based photo number plus percent, for
								// example "第2张40%" while the second photo is 40% sent.
								loadingDialog.setProgressText("第"+(uploadIndex+1)+"张"+percentDone+"%");
							}
							
						});
					}catch(IOException e1){
						e1.printStackTrace();
					}
			} else {
				UiUtils.showToast(EditTopic.this, "图片不存在，请重新选择");
				loadingDialog.dismiss();
			}
	}

	private void clearTempImages() {
		getSharedPreferences("myApp",
				Context.MODE_PRIVATE).edit()
				.remove("pref_temp_images").commit();
	}

	/**
	 * 开始进行定位，获取地理位置经纬度等信息
	 */
	private void startLocationUpdate() {
		// Starts repeated location updates at locationInterval with this activity as listener;
		// onLocationChanged stops them after the first result.
		locationManager = TencentLocationManager.getInstance(this);

		TencentLocationRequest request = TencentLocationRequest.create()
				.setRequestLevel(3)
				.setInterval(locationInterval);
		locationManager.requestLocationUpdates(request, this);

	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		// An error code of 0 means a fix was found; the place is shown as province and city
		// separated by a space.
		if (error == 0) {
			// 定位成功
			String cityName = location.getCity();
			locationName = location.getProvince() + " " + cityName;

			Log.e("location", location.toString());
			locationText.setText(locationName);

			// 移除监听器，以免内存泄露
			locationManager.removeUpdates(this);
			progressBar.setVisibility(View.GONE);
			locationText.setVisibility(View.VISIBLE);
		} else {
			String msg = "定位失败: " + reason;
			// A failed fix also stops updates and restores the tap-to-locate label, so tapping
			// again retries.
			locationManager.removeUpdates(this);
			UiUtils.showToast(EditTopic.this, "定位失败");
			progressBar.setVisibility(View.GONE);
			locationText.setVisibility(View.VISIBLE);
			locationText.setText("显示坐标");
		}

	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {

	}

	// 打开照相机获取图片
	public void openCamera() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 用时间给图片命名
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/");
		// Names the photo with the current time in milliseconds under a myimage folder on external
		// storage, creating the folder if needed.
		File photoFile = new File(dir, String.valueOf(System
				.currentTimeMillis())
				+ ".jpg");
		if (!photoFile.exists()) {
			photoFile.getParentFile().mkdirs();
		} else if (photoFile.exists()) {
			photoFile.delete();
		}
		// Kept in a field because the camera returns only a result code; the path is also saved in
		// instance state in case this activity is recreated while the camera is open.
		photoPath = photoFile.getPath();
		// 指定照片保存路径（SD卡）
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photoFile));
		startActivityForResult(openCameraIntent, 0);
	}

	String photoPath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Request code 0 is the camera; the photo is added only if fewer than three are
			// selected, the user confirmed and a path was recorded.
			if (EditTopic.selectedImages.size() < 3) {
				if (resultCode == RESULT_OK) {
					if (!TextUtils.isEmpty(photoPath)) {
						ImageItem item = new ImageItem();
						item.imagePath = photoPath;
						EditTopic.selectedImages.add(item);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private void refreshImageGrid() {
		imageAdapter.notifyDataSetChanged();
	}

	public String nullToEmpty(String content) {
		String returnContent = null;
		if (content == null) {
			returnContent = "";
		} else {
			for (int i = content.length() - 1; i > 0; i++) {
				char cur = content.charAt(i);
				if (cur == ' ' || cur == '\r' || cur == '\t' || cur == '\n') {
					continue;
				}
			}
		}
		return returnContent;
	}

	@Override
	public void onClick(View v) {
		// Tapping the location label hides it behind a spinner while locating; the delete label
		// clears both the shown text and the stored locationName.
		switch (v.getId()) {
		case R.id.tvLocation:
			progressBar.setVisibility(View.VISIBLE);
			locationText.setVisibility(View.GONE);
			startLocationUpdate();
			break;
		case R.id.tvDeleteLocation:
			locationText.setText("显示坐标");
			locationName = "";
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Preserves the camera output path across recreation so onActivityResult can still find
		// the photo.
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoPath = savedInstanceState.getString("photoPath");

	}
}
