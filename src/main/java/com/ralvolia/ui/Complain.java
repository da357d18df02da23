/*
 * Collects a written reason and a screenshot against the user whose id arrives as the reporteeId
 * extra, then files a complaint. The screenshot is picked from the album or camera through
 * CameraUtil and compressed next to the picked file. Its path and AVFile are kept in static
 * fields, so they outlast this activity instance. Submitting saves an MLReportRecord, then calls
 * the complaintUser cloud function; when that succeeds, it also sends a system message and logs an
 * analytics event. The screen closes after the cloud call whatever its result.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.config.AppSettings;
import com.ralvolia.util.BitmapUtils;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 投诉activity类
 * 
 */
@ContentView(R.layout.activity_complain)
public class Complain extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_ALBUM = 2;
	@ViewInject(R.id.imgAdd)
	private ImageView addImageView;
	private HeaderLayout header;
	@ViewInject(R.id.edtFeedback)
	private EditText feedbackEdit;
	/**
	 * Static, so a screenshot picked earlier is still set when a new Complain opens; initData then
	 * shows it.
	 */
	public static AVFile screenshotFile;
	public static Uri imageUri;
	public static String imagePath;

	private PackageManager packageManager;
	private LoadingDialog loadingDialog;
	private MLReportRecord reportRecord;
	private PackageInfo packageInfo = null;
	/**
	 * Stub holding only the reported user's id, used as the reportee pointer in the saved record
	 * and as the cloud function's userId.
	 */
	private MLUser reportee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		initHeader();

	}

	private void initData() {
		addImageView.setOnClickListener(this);
		// Shows a previously chosen screenshot, which survives in the static imagePath.
		if (!StringUtils.isBlank(imagePath)) {
			UserHelper.displayIcon(imagePath, addImageView);

		}
		reportee = new MLUser();
		reportee.setObjectId(getIntent().getStringExtra("reporteeId"));
		loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
		loadingDialog.setMessage("上传中");
	}

	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("提交");
		header.setMiddleText("投诉");

		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick() {
				String content = feedbackEdit.getText().toString();
				// The reason is checked before the screenshot, so an empty form reports the
				// missing reason first.
				if (StringUtils.isBlank(content)) {
					UiUtils.showToast(Complain.this, "请填写理由");
				} else if (StringUtils.isBlank(imagePath)) {
					UiUtils.showToast(Complain.this, "请上传截图 ");
				} else {
					loadingDialog.show();
					reportRecord = new MLReportRecord();
					MLUser reporter = new MLUser();
					// The reporter is a stub carrying only the current user's id.
					reporter.setObjectId(UserHelper.getCurrentUserId());
					reportRecord.setType(1);
					reportRecord.setRemark(content);
					reportRecord.setReporter(reporter);
					
					reportRecord.setReportee(reportee);
					reportRecord.setImg(screenshotFile);
					reportRecord.setStatus(0);
					// The complaintUser function is called only after the record saves, so a
					// failed save never reaches it; the dialog is dismissed before that call.
					reportRecord.saveInBackground(new SaveCallback() {
						@Override
						public void done(AVException e) {
							if (e == null) {
								UiUtils.showToast(Complain.this, "投诉成功");
								loadingDialog.dismiss();

								Map<String, Object> params = new HashMap<String, Object>();
								params.put("userId", reportee.getObjectId());
								AVCloud.callFunctionInBackground(
										"complaintUser", params,
										new FunctionCallback<Object>() {

											@Override
											public void done(Object object,
													AVException e) {
												if (e == null) {
													sendSystemMessage();
													// 统计投诉事件
													AVAnalytics.onEvent(
															Complain.this,
															"投诉");
													// The screen also closes on the error branch below,
													// after showing the error message.
													Complain.this.finish();
												} else {
													UiUtils.showToast(
															Complain.this,
															"请稍后重试:"
																	+ e.getMessage());
													Complain.this.finish();

												}

											}
										});

							} else {
								UiUtils.showToast(Complain.this, "网络错误，请稍后重试");
								loadingDialog.dismiss();
							}

						}
					});
					

				}
			}
		});
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				Complain.this.finish();
			}
		});
	}

	/**
	 * 系统通知
	 */
	private void sendSystemMessage() {

		Map<String, Object> params = new HashMap<String, Object>();

		// The system message is addressed to the current user, the one filing the complaint.
		params.put("touserId", UserHelper.getCurrentUserId());
		params.put("type", 5);
		AVCloud.callFunctionInBackground("sendSysMsg", params,
				new FunctionCallback<Object>() {

					@Override
					public void done(Object object, AVException e) {
						if (e == null) {
							AppSettings appSettings = AppSettings
									.getInstance(Complain.this);

							// The pending flag is cleared only when sendSysMsg succeeds; after a
							// failure it keeps its previous value.
							appSettings.setSysMsgPending(false);

						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgAdd:
			// Builds a cancelable sheet with album and camera choices; each hands the pick to
			// CameraUtil with this activity.
			ActionSheetDialog actionSheet = new ActionSheetDialog(this);
			actionSheet
					.init()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									CameraUtil.openAlbum(Complain.this);
								}
							})
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									CameraUtil.takePhoto(Complain.this);
								}
							}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving any earlier screenshot in place.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// Only request code 5002 is handled; other request codes fall through without effect.
			case 5002:
				if (data != null) {
					Uri imageUri = data.getData();
					File file = CameraUtil.getFileFromUri(imageUri, this);
					UserHelper.displayIcon(imageUri.toString(), addImageView);
					// The compressed copy sits beside the original, for example /sdcard/DCIM/a.jpg
					// gives /sdcard/DCIM/AndroidCompressPhoto.jpg, so each pick overwrites the
					// last copy.
					imagePath = file.getAbsolutePath().substring(0,
							file.getAbsolutePath().lastIndexOf("/"))
							+ "/AndroidCompressPhoto.jpg";
					BitmapUtils.compressLargeImage(file.getAbsolutePath(),
							imagePath);
					try {
						// The upload keeps the original file name but reads the compressed copy's
						// bytes.
						screenshotFile = AVFile.withAbsoluteLocalPath(file.getName(),
								imagePath);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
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
