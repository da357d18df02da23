/*
 * Activity screen where the current user picks one of six style labels, each bound to a fixed
 * TextView. The label set depends on the cached user's gender: 1 selects femaleStyles and any
 * other value selects maleStyles, and index i of the chosen array feeds the i-th TextView. The
 * label passed as the intent extra "like" is highlighted at start. A click highlights the chosen
 * view instead and stores its label on a local MLUser that carries only the current user's object
 * id. Leaving saves that MLUser in the background and finishes at once, with a toast if the save
 * succeeds.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;

@ContentView(R.layout.activity_edit_belong)
public class EditLikeSytle extends BaseActivity implements View.OnClickListener {
	private HeaderLayout header;
	@ViewInject(R.id.tvRuan)
	private TextView ruanTextView;
	@ViewInject(R.id.tvWenrou)
	private TextView wenrouTextView;
	@ViewInject(R.id.tvSunShine)
	private TextView sunshineTextView;
	@ViewInject(R.id.tvYujie)
	private TextView yujieTextView;
	@ViewInject(R.id.tvQueen)
	private TextView queenTextView;
	@ViewInject(R.id.tvQuanneng)
	private TextView quannengTextView;
	/**
	 * Label passed in by the caller; it only drives the first highlight and is never written to
	 * user.
	 */
	private String likeExtra;
	private int gender ;
	/**
	 * Receives setLike only from a click, so the starting highlight alone leaves it without a like
	 * value.
	 */
	private MLUser user = new MLUser();
	private boolean changed = false;
	
	private String[] femaleStyles = new String[] { "软妹萝莉系", "温柔依人系", "阳光治愈系",
			"知性御姐系", "傲娇女王系", "百变全能系", };
	private String[] maleStyles = new String[] { "小鲜肉系", "高冷型男系", "幽默逗比系",
			"知心暖男系", "霸道总裁系", "百变全能系" };
	/**
	 * Replaced in onCreate by one of the two arrays above; whichever array ends up here must hold
	 * six entries, because indices 0 to 5 are read.
	 */
	private String[] styles = new String[] { "小鲜肉系", "高冷型男系", "幽默逗比系",
			"知心暖男系", "霸道总裁系", "百变全能系" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		user.setObjectId(UserHelper.getCurrentUserId());
		// Read before initStyleViews, because that method labels the views from styles.
		gender = UserHelper.getCurrentUser().getGender();  

		if(gender ==1){
			styles = femaleStyles;
		}else{
			styles = maleStyles;
		}
		initStyleViews();
		initHeader();
	}
	
	private void initStyleViews(){
		ruanTextView.setOnClickListener(this);
		wenrouTextView.setOnClickListener(this);
		sunshineTextView.setOnClickListener(this);
		yujieTextView.setOnClickListener(this);
		queenTextView.setOnClickListener(this);
		quannengTextView.setOnClickListener(this);
		likeExtra = getIntent().getStringExtra("like");
		
		ruanTextView.setText(styles[0]);
		wenrouTextView.setText(styles[1]);
		sunshineTextView.setText(styles[2]);
		yujieTextView.setText(styles[3]);
		queenTextView.setText(styles[4]);
		quannengTextView.setText(styles[5]);
		
		// Only the first matching label is highlighted; a blank or unmatched extra leaves every
		// view as it is.
		if (!StringUtils.isBlank(likeExtra) && likeExtra.equals(styles[0])) {
			ruanTextView.setTextColor(getResources().getColor(R.color.white));
			ruanTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
		} else if (!StringUtils.isBlank(likeExtra)
				&& likeExtra.equals(styles[1])) {
			wenrouTextView.setTextColor(getResources().getColor(R.color.white));
			wenrouTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));

		} else if (!StringUtils.isBlank(likeExtra)
				&& likeExtra.equals(styles[2])) {
			sunshineTextView.setTextColor(getResources()
					.getColor(R.color.white));
			sunshineTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
		} else if (!StringUtils.isBlank(likeExtra)
				&& likeExtra.equals(styles[3])) {
			yujieTextView.setTextColor(getResources().getColor(R.color.white));
			yujieTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
		} else if (!StringUtils.isBlank(likeExtra)
				&& likeExtra.equals(styles[4])) {
			queenTextView.setTextColor(getResources().getColor(R.color.white));
			queenTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
		} else if (!StringUtils.isBlank(likeExtra)
				&& likeExtra.equals(styles[5])) {
			quannengTextView.setTextColor(getResources()
					.getColor(R.color.white));
			quannengTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
		}
	}
	/**
	 * Restores the unselected look, profile_text_edit text on white, to all six views; it runs
	 * before each highlight so that only one view stays pink.
	 */
	private void resetStyleColors(){
		ruanTextView.setTextColor(getResources().getColor(R.color.profile_text_edit));
		ruanTextView.setBackgroundColor(getResources().getColor(R.color.white));
		
		wenrouTextView.setTextColor(getResources().getColor(R.color.profile_text_edit));
		wenrouTextView.setBackgroundColor(getResources().getColor(R.color.white));
		
		sunshineTextView.setTextColor(getResources().getColor(R.color.profile_text_edit));
		sunshineTextView.setBackgroundColor(getResources().getColor(R.color.white));
		
		yujieTextView.setTextColor(getResources().getColor(R.color.profile_text_edit));
		yujieTextView.setBackgroundColor(getResources().getColor(R.color.white));
		
		queenTextView.setTextColor(getResources().getColor(R.color.profile_text_edit));
		queenTextView.setBackgroundColor(getResources().getColor(R.color.white));
		
		quannengTextView.setTextColor(getResources().getColor(R.color.profile_text_edit));
		quannengTextView.setBackgroundColor(getResources().getColor(R.color.white));
		
	}

	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("我中意");
		// 左返回键点击事件
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				// Saves only after a click has set changed, but finishes without waiting, so the
				// success toast comes from the save callback after the finish call.
				if (changed) {
					user.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException arg0) {
							if (arg0 == null) {
								UiUtils.showToast(EditLikeSytle.this,
										"修改成功");

							}
						}
					});

				}
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case clears all highlights, stores its label from styles at the same index used in
		// initStyleViews, highlights its own view and marks the screen changed.
		switch (v.getId()) {
		case R.id.tvRuan:
			resetStyleColors();
			user.setLike(styles[0]);
			ruanTextView.setTextColor(getResources().getColor(R.color.white));
			ruanTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
			changed = true;
			break;
		case R.id.tvWenrou:
			resetStyleColors();
			user.setLike(styles[1]);
			wenrouTextView.setTextColor(getResources().getColor(R.color.white));
			wenrouTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));

			changed = true;
			break;
		case R.id.tvSunShine:
			resetStyleColors();
			user.setLike(styles[2]);
			sunshineTextView.setTextColor(getResources()
					.getColor(R.color.white));
			sunshineTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
			changed = true;
			break;
		case R.id.tvYujie:
			resetStyleColors();
			user.setLike(styles[3]);
			yujieTextView.setTextColor(getResources().getColor(R.color.white));
			yujieTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
			changed = true;
			break;
		case R.id.tvQueen:
			resetStyleColors();
			user.setLike(styles[4]);
			queenTextView.setTextColor(getResources().getColor(R.color.white));
			queenTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
			changed = true;
			break;
		case R.id.tvQuanneng:
			resetStyleColors();
			user.setLike(styles[5]);
			quannengTextView.setTextColor(getResources()
					.getColor(R.color.white));
			quannengTextView.setBackgroundColor(getResources().getColor(
					R.color.profile_pink));
			changed = true;
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the header button, the back key saves whether or not changed is set, then
		// finishes without waiting for the result.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			user.saveInBackground(new SaveCallback() {

				@Override
				public void done(AVException arg0) {
					if (arg0 == null) {
						UiUtils.showToast(EditLikeSytle.this, "修改成功");
					}
				}
			});
			finish();
			// Returns true so that the event goes no further than this handler.
			return true;
		}
		return (super.onKeyDown(keyCode, event));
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
