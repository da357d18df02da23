/*
 * Lets the user take a photo or pick one from the album, then uploads it as an AVFile while a
 * loading dialog is shown. On success it keeps the local file, the AVFile and the path in static
 * fields and shows the picture. Reopening the screen shows the stored path again. The photo sheet
 * and the loading dialog are static too, so only the latest of each is held.
 */
package com.ralvolia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.util.UiUtils;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the photo for an identification (Identification, ApplyForRecommend). The result stays in
 * the static fields: photoPath marks the photo as uploaded and avatarFile is the saved file that
 * Identification submits; the callers clear them when they close.
 */
@ContentView(R.layout.activity_indentification_photo)
public class IdentificationPhoto extends BaseActivity {
	public static LoadingDialog loadingDialog;
	public static ActionSheetDialog photoDialog;
	/**
	 * Null until an upload succeeds; onCreate uses it to show the photo again.
	 */
	public static String photoPath;
	/**
	 * Written only after saveInBackground reports success.
	 */
	public static AVFile avatarFile;
	public static File imageFile;

	@ViewInject(R.id.ivImageView)
	private ImageView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("上传照片");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		if (photoPath != null) {
			UserHelper.displayImage(Uri.fromFile(new File(photoPath)).toString(), photoView);
		}
	}

	@OnClick(R.id.ivImageView)
	public void onPhotoClick(View v) {
		// Builds a cancelable sheet with two choices. Each choice hands off to CameraUtil, and the
		// result comes back through onActivityResult.
		photoDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						CameraUtil.takePhoto(IdentificationPhoto.this);
					}
				})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						CameraUtil.openAlbum(IdentificationPhoto.this);
					}
				});
		photoDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick ends here, and nothing is uploaded.
		if (resultCode != Activity.RESULT_OK) return;
		// Request 5001 uses the URI held in CameraUtil.photoUri, and 5002 uses the URI in the
		// result data. An album result with null data, or any other request code, yields null and
		// nothing is uploaded.
		Uri uri = requestCode == 5001 ? CameraUtil.photoUri : requestCode == 5002 && data != null ? data.getData() : null;
		if (uri != null) upload(CameraUtil.getFileFromUri(uri, this));
	}

	private void upload(final File file) {
		final AVFile photo;
		try {
			// Wraps the local file under its own name. If the file cannot be read, this stops with
			// a toast before any dialog is shown.
			photo = AVFile.withAbsoluteLocalPath(file.getName(), file.getAbsolutePath());
		} catch (IOException e) {
			UiUtils.showToast(this, "读取照片失败");
			return;
		}
		loadingDialog = UiUtils.createLoadingDialog(this, "上传中..");
		loadingDialog.show();
		// The callback runs once the upload ends; it closes the dialog first in both outcomes.
		photo.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				loadingDialog.dismiss();
				if (e == null) {
					// The three fields are written together and only on success, so a failed retry
					// leaves the earlier photo's values in place.
					imageFile = file;
					avatarFile = photo;
					photoPath = file.getAbsolutePath();
					UserHelper.displayImage(Uri.fromFile(file).toString(), photoView);
					UiUtils.showToast(IdentificationPhoto.this, "上传成功");
				} else {
					UiUtils.showToast(IdentificationPhoto.this, "上传失败，请检查网络");
				}
			}
		});
	}
}
