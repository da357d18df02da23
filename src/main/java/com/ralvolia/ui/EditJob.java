/*
 * Edits the current user's job: the field is prefilled from the "job" intent extra, and the right
 * header button checks the length, flags ProfileEdit when the text differs from the original,
 * saves a partial MLUser, refreshes the current user and finishes whether the calls succeed or
 * fail. The left header button finishes without saving.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;

@ContentView(R.layout.activity_edit_job)
public class EditJob extends BaseActivity {

	@ViewInject(R.id.edtJob)
	private EditText jobInput;

	/**
	 * Holds only the object id and job, so only those are set before the save.
	 */
	private MLUser user;
	/**
	 * Original value from the intent; null when the extra is absent.
	 */
	private String job;
	private HeaderLayout header;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());

		loadJob();

		initHeader();

		loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
		loadingDialog.setMessage("加载中");
	}

	private void loadJob() {
		// With no extra, setText(null) shows an empty field, and since "".equals(null) is false,
		// saving then always sets profileChanged.
		job = getIntent().getStringExtra("job");
		jobInput.setText(job);
		// Puts the cursor after the existing text (none when the user has no job yet).
		jobInput.setSelection(jobInput.length());
	}

	public void initHeader() {
		header = (HeaderLayout) this.findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("保存");
		header.setMiddleText("职业");
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick() {

				String mJob = jobInput.getText().toString();
				// Counts UTF-16 units, unlike the weighted count in EditInterestTopic; an
				// 11-character job is refused before the dialog appears.
				if (mJob.length() > 10) {
					UiUtils.showToast(EditJob.this, "职业不能超过10个字");
					return;
				} else if (!mJob.equals(job)) {
					// Set before the save, so it stays true even if the save later fails.
					ProfileEdit.profileChanged = true;
				}

				// The save runs even when the job is unchanged.
				loadingDialog.show();
				user.setJob(mJob);
				user.saveInBackground(new SaveCallback() {
					@Override
					public void done(AVException e) {
						if (e == null) {
							// Refreshing first lets the cached current user carry the new job when
							// ProfileEdit is notified.
							UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
								@Override
								public void done(AVObject avObject, AVException e) {
									if (e == null) {
										loadingDialog.dismiss();
										ProfileEdit.notifyProfileChanged();
										UiUtils.showToast(EditJob.this, "修改成功");
										finish();
									} else {
										loadingDialog.dismiss();
										UiUtils.showToast(EditJob.this, "修改失败");
										finish();
									}
								}
							});
						} else {
							loadingDialog.dismiss();
							UiUtils.showToast(EditJob.this, "修改失败");
							finish();
						}
					}
				});
			}
		});
		// Leaves without saving; any edit in the field is dropped.
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});

	}

	/**
	 * Only the superclass runs, so the original job is not written to the bundle.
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
