/*
 * Lets the current user edit their profile: a photo gallery backed by a server-side MLGallery
 * record, and two pager tabs that hold profile-editing fragments. Each resume rebuilds the gallery
 * grid, either from image files cached in MLApplication or, when that cache is empty, from a
 * server query, and shows a completion percentage derived from the image count. A new photo comes
 * from the system picker or the camera, is cropped square, is uploaded as a file and appended to
 * the gallery record, and is then added to the grid and to the app-wide lists. Long-pressing an
 * image other than the avatar offers to delete it or make it the avatar, which relies on the grid,
 * the file list and the URL list sharing indices. When needUpdate is set, destroying the activity
 * asks a cloud function to notify chat contacts.
 */
package com.ralvolia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.ralvolia.MLApplication;
import com.ralvolia.MLContext;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.RelationCache;
import com.ralvolia.chatlib.utils.PicassoSquare;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.LoveSkillEditFragment;
import com.ralvolia.ui.fragments.MyProfileEditFragment;
import com.ralvolia.ui.fragments.SelfFragment;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.GalleryView;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.SimpleViewPagerIndicator;
import com.ralvolia.util.UiUtils;
import com.ralvolia.util.CameraUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_profile_edit)
public class UserProfileEdit extends BaseActivity implements
		View.OnClickListener,GalleryView.IImagePickerListener {

	/**
	 * Request codes for startActivityForResult; the camera flow is matched in onActivityResult by
	 * the literal codes 5001 and 5003 instead.
	 */
	private static final int REQUEST_CODE_SELECT_AVATAR = 1;
	private static final int REQUEST_CODE_SELECT_PHOTO = 2;
	private static final int REQUEST_CODE_EDIT = 3;
	private static final int REQUEST_CROP = 4;

	private GalleryView mGalleryView;
	/**
	 * Static, so its value outlives this activity instance; onDestroy reads it to decide whether
	 * to send the update message.
	 */
	public static boolean needUpdate = false;
	private LoadingDialog mLoadingDialog;
	private HeaderLayout header;
	private TextView progressBarText;
	private ProgressBar progressBar;
	/**
	 * The pager's getCount returns this array's length, so it must match the number of fragments
	 * added to listViews.
	 */
	private String[] mTitles = new String[] { "个人资料", "恋爱技能" };
	private int i;
	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;

	private FragmentPagerAdapter mAdapter;
	private List<Fragment> listViews;
	/**
	 * Replaced in onCreate by the current user; the gallery query, avatar seeding and avatar
	 * changes all use this object.
	 */
	private MLUser mlUser = new MLUser();
	/**
	 * Completion percentage for the progress bar: recomputed from the image count when the gallery
	 * loads, then moved by 4 for each photo added or removed.
	 */
	private int score = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection applies the @ContentView layout, so it must run before any findViewById below.
		ViewUtils.inject(this);
		getIntent();
		mlUser = UserHelper.getCurrentUser();
		// Created here in onCreate because onResume, which runs after it, may show this dialog
		// while seeding the gallery.
		mLoadingDialog = UiUtils.createLoadingDialog(this, "上传中");
		initPaperView();
		setHeaderFunction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The gallery is rebuilt on every resume, so returning from the viewer, picker or crop
		// screens shows current data.
		initUserInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the chat contacts' ids and the current user's id to the "sendUpdateMsg" cloud
		// function; the null callback means its result is ignored.
		if(needUpdate){
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("touserIds", RelationCache.getChatUserIds());
			params.put("fromuserId", UserHelper.getCurrentUserId());
			AVCloud.callFunctionInBackground("sendUpdateMsg", params, null);
		}
		
	}

	/**
	 * Upload in progress; the nested save callbacks read this field rather than a local, so a
	 * later pick replaces what they see.
	 */
	private AVFile photo;

	private void initUserInfo() {
		mGalleryView = (GalleryView) findViewById(R.id.userGallery);
		mGalleryView.setImagePickerListener(this);
		// Empties the grid one item at a time, because onResume refills it on each visit and old
		// paths would otherwise be shown twice.
		while (mGalleryView.getImagePaths().size() > 0) {
			mGalleryView.removeImageAt(0);
		}
		// Images already cached in MLApplication are shown directly. The server is queried only
		// when that cache is null or empty.
		if (MLApplication.getInstance().getAvFileList() != null
				&& MLApplication.getInstance().getAvFileList().size() > 0) {
			// Cache path: shows the cached files' URLs without any network call.
			for (int i = 0; i < MLApplication.getInstance().getAvFileList().size(); i++) {
				mGalleryView.addImagePath(MLApplication.getInstance().getAvFileList().get(i)
						.getUrl());
			}
			// The score comes from the size of stringList rather than from the file list just
			// shown, so both lists are expected to have the same length.
			score = UserHelper
					.getProfileScore(MLApplication.stringList.size());
			progressBarText = (TextView) findViewById(R.id.progressBarText);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setProgress(score);
			progressBarText.setText(score + "%");
			setCompleteProfile();
		} else {
			// Looks for galleries owned by this user; include("images") fetches the image file
			// objects along with the record so their URLs are available at once.
			AVQuery<MLGallery> query = new AVQuery<MLGallery>(
					"MLGallery");
			query.whereEqualTo("belong_to", mlUser);
			query.include("images");
			query.findInBackground(new FindCallback<MLGallery>() {

				@Override
				public void done(List<MLGallery> gallery, AVException e) {
					if (e == null && !gallery.isEmpty()) {
						// Only the first match is used; it is kept in SelfFragment.gallery, which
						// the upload and delete paths later change and save.
						SelfFragment.gallery = gallery.get(0);
						MLApplication.getInstance().setAvFileList(SelfFragment.gallery
								.getImages());
						if (MLApplication.getInstance().getAvFileList() != null) {
							for (int i = 0; i < MLApplication.getInstance().getAvFileList()
									.size(); i++) {
								mGalleryView.addImagePath(MLApplication.getInstance().getAvFileList()
										.get(i).getUrl());
							}
							// stringList is taken from the grid's path list, so its order follows
							// the grid.
							MLApplication.stringList = mGalleryView
									.getImagePaths();
						}
						score = UserHelper
								.getProfileScore(MLApplication.stringList
										.size());
						progressBarText = (TextView) findViewById(R.id.progressBarText);
						progressBar = (ProgressBar) findViewById(R.id.progressBar);
						progressBar.setProgress(score);
						progressBarText.setText(score + "%");
						setCompleteProfile();
					} else {
						// When the query fails or finds no gallery, a new gallery is created. If no
						// images are cached, it is seeded with the user's avatar as its first image.
						SelfFragment.gallery = new MLGallery();
						SelfFragment.gallery.put("belong_to", mlUser);
						// Seeding happens only when stringList is empty; otherwise the new gallery
						// is not saved here and the score stays unchanged.
						if(MLApplication.stringList.size()==0){
							mLoadingDialog.show();
							SelfFragment.gallery.add("images", mlUser.getAvatar());
							SelfFragment.gallery.saveInBackground(new SaveCallback() {
								@Override
								public void done(AVException exception) {
									// The avatar is appended to the grid, stringList and the file
									// list in the same order, keeping their indices aligned; the
									// score is recomputed even when the save fails.
									mLoadingDialog.dismiss();
									if(exception==null){
										mGalleryView.addImagePath(mlUser.getAvatarUrl());
										MLApplication.stringList.add(mlUser.getAvatarUrl());
										// The file list can still be null here because the query
										// found nothing, so it is created before the avatar is
										// appended.
										if (MLApplication.getInstance().getAvFileList() == null) {
											MLApplication.getInstance().setAvFileList(new ArrayList<AVFile>());
										}
										MLApplication.getInstance().getAvFileList().add(mlUser.getAvatar());
									}
									score = UserHelper
											.getProfileScore(MLApplication.stringList
													.size());
									progressBarText = (TextView) findViewById(R.id.progressBarText);
									progressBar = (ProgressBar) findViewById(R.id.progressBar);
									progressBar.setProgress(score);
									progressBarText.setText(score + "%");
									setCompleteProfile();
								}
							});
							
						}
						
					}
				}
			});

		}

	}

	/**
	 * Sets the title bar; its left button is the only way out that this class wires up.
	 */
	public void setHeaderFunction() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.init(HeaderLayout.HeaderStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("我的资料");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

			@Override
			public void onClick() {
				// Dismisses a visible upload dialog first so it is not left attached to a
				// finishing window.
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				finish();

			}
		});

	}

	/**
	 * Keeps "task_consummate" in step with the score unless it is already 2, which is left
	 * untouched. Exactly 100 stores 1 and below 100 stores 0; e.g. 96 stores 0, and one upload
	 * bringing it to 100 stores 1. A score above 100 changes nothing.
	 */
	private void setCompleteProfile() {
		if (score == 100
				&& MLContext.getTask("task_consummate") != 2) {
			MLContext.saveTask("task_consummate", 1);
		} else if (score < 100
				&& MLContext.getTask("task_consummate") != 2) {
			MLContext.saveTask("task_consummate", 0);
		}
	}

	/**
	 * Output target for cropping a picked photo: set in the REQUEST_CODE_SELECT_PHOTO case before
	 * startPhotoZoom, then read back in the REQUEST_CROP case.
	 */
	private Uri cropPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result except a cancel is handled, so each case guards its own inputs, such as a
		// null data intent.
		if (resultCode != RESULT_CANCELED) {
			String ImagePath = null;
			switch (requestCode) {
			// 如果直接从相册获取
			case REQUEST_CODE_SELECT_PHOTO:
				if (data != null) {
					Uri url = data.getData();
					ImagePath = CameraUtil.getFileFromUri(url, this).getPath();
					File file = new File(ImagePath);
					cropPath = Uri.parse("file://" + file.getAbsolutePath()
							+ "_small");
					startPhotoZoom(url);
				}
				break;
			case REQUEST_CROP:
				// The cropped image is read from cropPath rather than the intent, because
				// startPhotoZoom asks for return-data false.
				ImagePath = CameraUtil.getFileFromUri(cropPath, this).getPath();
				File file = new File(ImagePath);
				if (file.exists()) {
					try {
						// The upload has two steps: the file is saved first, then added to the
						// gallery's images array and the gallery is saved. The grid and lists
						// change only after both steps succeed.
						photo = AVFile.withAbsoluteLocalPath(file.getName(),
								file.getAbsolutePath());
						mLoadingDialog.show();
						photo.saveInBackground(new SaveCallback() {
							@Override
							public void done(AVException exception) {
								if (exception != null) {
									mLoadingDialog.dismiss();
									UiUtils.showToast(UserProfileEdit.this, "保存失败");
								}
								if (exception == null) {
									SelfFragment.gallery.add("images", photo);
									SelfFragment.gallery.saveInBackground(new SaveCallback() {
										@Override
										public void done(AVException e) {
											if (e == null) {
												// Adding 4 mirrors the 4 removed on delete; e.g. 92
												// becomes 96.
												score = score + 4;
												progressBar
														.setProgress(score);
												progressBarText
														.setText(score
																+ "%");
												setCompleteProfile();
												mGalleryView.addImagePath(
														photo.getUrl());
												MLApplication.stringList
														.add(photo
																.getUrl());
												// Appending in the same order as the grid and
												// stringList keeps all three lists index-aligned for
												// later long-press actions.
												MLApplication.getInstance().getAvFileList().add(photo);
												mLoadingDialog.dismiss();
												UiUtils.showToast(UserProfileEdit.this, "保存成功");
											} else {
												mLoadingDialog.dismiss();
												UiUtils.showToast(UserProfileEdit.this, "保存失败");
											}
										
										}
									});
								}
							}
						});
					} catch (FileNotFoundException e) {
						// An open failure is only printed; the loading dialog is not showing yet,
						// because show() comes after withAbsoluteLocalPath.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					UiUtils.showToast(this, "文件不存在！");
				}
				break;
			// 拍照返回，裁剪拍得的图片
			case 5001:
				// CameraUtil.photoUri holds the captured photo; it is sent to a square 600x600
				// crop, whose result is handled under code 5003 below.
				Uri uri = CameraUtil.photoUri;
				if (uri != null) {
					ImagePath = CameraUtil.getFileFromUri(uri, this).getPath();
					String SmallImagePath = ImagePath + "_small";
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					CameraUtil.cropImage(this,
							CameraUtil.photoUri, 1, 1, 600, 600);
				}
				break;

			// 拍照图片裁剪完成
			case 5003:
				// The crop result is read from CameraUtil.cropUri, not from the returned
				// intent.
				if (CameraUtil.cropUri != null) {
					File cropImageFile = CameraUtil.getFileFromUri(
							CameraUtil.cropUri, this);
					try {
						photo = AVFile.withAbsoluteLocalPath(
								cropImageFile.getName(),
								cropImageFile.getAbsolutePath());
						mLoadingDialog.show();
						photo.saveInBackground(new SaveCallback() {
							@Override
							public void done(AVException exception) {
								if (exception != null) {
									mLoadingDialog.dismiss();
									UiUtils.showToast(UserProfileEdit.this, "保存失败");
								}
								if (exception == null) {
									SelfFragment.gallery.add("images", photo);
									SelfFragment.gallery.saveInBackground(new SaveCallback() {
										@Override
										public void done(AVException e) {
											if (e == null) {
												// Same bookkeeping as the gallery-crop path, except
												// that no toast follows a successful save.
												score = score + 4;
												progressBar
														.setProgress(score);
												progressBarText
														.setText(score
																+ "%");
												setCompleteProfile();
												mGalleryView.addImagePath(
														photo.getUrl());
												MLApplication.stringList
														.add(photo
																.getUrl());
												MLApplication.getInstance().getAvFileList().add(photo);
												mLoadingDialog.dismiss();
											}else{
												mLoadingDialog.dismiss();
												UiUtils.showToast(UserProfileEdit.this, "保存失败");
											}
										}
									});
								}
							}
						});
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		}
	}

	public void addPhoto() {
		// Two choices: the gallery picker returns under REQUEST_CODE_SELECT_PHOTO, and the camera
		// is started by CameraUtil.takePhoto, whose result is handled under 5001.
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
					}
				})
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						CameraUtil.takePhoto(UserProfileEdit.this);
					}
				}).show();

	}

	/**
	 * 裁剪相册中的图片
	 * 
	 * @param uri 手机中相册的图片
	 */
	public void startPhotoZoom(Uri uri) {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Sends the picked image to the system crop action as a square 600x600 JPEG written to
		// cropPath, so cropPath must be set before this call; the result returns as REQUEST_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("return-data", false);
		intent.putExtra("output", cropPath);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CROP);
	}

	private void initPaperView() {
		// Links the indicator and the pager both ways: tapping a title moves the pager, and a page
		// change highlights the matching title.
		mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		mIndicator.setTitles(mTitles);
		mIndicator.setOnTextClickListener(new SimpleViewPagerIndicator.onTextClickListener() {

			@Override
			public void onTextClick(View v, int p) {

				mViewPager.setCurrentItem(p);

			}
		});
		listViews = new ArrayList<Fragment>();
		MyProfileEditFragment frag1 = new MyProfileEditFragment();
		LoveSkillEditFragment frag2 = new LoveSkillEditFragment();
		listViews.add(frag1);
		listViews.add(frag2);
		// Hands back the same two fragment instances held in listViews, in title order.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int p) {
				return listViews.get(p);
			}

		};

		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int p) {
				mIndicator.selectPage(p);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}

	}

	/**
	 * 增加照片
	 */
	@Override
	public void onImagePickerAddButtonClick() {
		addPhoto();

	}

	@Override
	public void onImagePickerItemClick(final int position, View view) {
		// The viewer gets a copy of stringList and the tapped index, so changes to the list
		// afterwards do not affect the open viewer.
		Intent imgintent = new Intent(this, ImageViewFlipper.class);
		ArrayList<String> mBigImagePath = new ArrayList<String>();
		mBigImagePath.addAll(MLApplication.stringList);
		imgintent.putStringArrayListExtra("ImageList", mBigImagePath);
		imgintent.putExtra("index", position);
		startActivity(imgintent);
		
	}

	@Override
	public void onImagePickerItemLongClick(final int position) {
		// No actions are offered when the pressed image is the current avatar, so the avatar
		// cannot be deleted here; the grid position indexes straight into stringList.
		if(!mlUser.getAvatarUrl().equals(MLApplication.stringList.get(position))){
			new ActionSheetDialog(this).builder().setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("删除图片", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					new AlertDialog.Builder(UserProfileEdit.this)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("您是否要移除该相片？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Lowers the score by the same 4 that an upload adds, e.g. 100 becomes
							// 96, which sets the task back to 0.
							score = score - 4;
							progressBar.setProgress(score);
							progressBarText.setText(score + "%");
							setCompleteProfile();
							// The gallery view, the app's file list and path list are kept index-aligned,
							// so the same position is removed from all three together. Changing
							// the order or skipping one would make later positions point at
							// different images.
							mGalleryView.removeImageAt(position);
							MLApplication.getInstance().getAvFileList().remove(position);
							MLApplication.stringList.remove(position);
							// The gallery's images array is replaced with the trimmed file list
							// and saved in the background without a callback.
							SelfFragment.gallery.setImages(MLApplication.getInstance().getAvFileList());
							SelfFragment.gallery.saveInBackground();
							// Sets the flag that another screen reads; this activity's own
							// needUpdate is not changed on delete.
							UserProfile.needUpdate = true;
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
				}
			}).addSheetItem("设置为头像", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// The chosen file comes from the file list at the pressed position and is
					// saved as the user's avatar before any view changes.
					mLoadingDialog.setMessage("加载中");
					mLoadingDialog.show();
					// This relies on the app's file list matching the gallery order, so the tapped
					// position picks the file shown.
					mlUser.setAvatar(MLApplication.getInstance().getAvFileList().get(position));
					mlUser.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException exception) {
							mLoadingDialog.dismiss();
							if (exception == null) {
								// On success, refreshes the grid, sets the flags read here and
								// elsewhere, and reloads the avatarUpdate image from the current
								// user's avatar URL through a square Picasso transform.
								mGalleryView.refreshGrid();
								needUpdate = true;
								UserProfile.needUpdate = true;
								SelfFragment.avatarDirty = true;
								UiUtils.showToast(UserProfileEdit.this, "头像设置成功");
								ImageView updateAvatar = (ImageView)findViewById(R.id.avatarUpdate);
								Picasso.with(MLApplication.getContext())
								.load(UserHelper.getCurrentUser().getAvatarUrl())
								.transform(new PicassoSquare(UserHelper.getCurrentUserId(),UserHelper.getCurrentUser().getAvatarUrl()))
								.into(updateAvatar);
							}
						}
					});
				}
			}).show();

			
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
