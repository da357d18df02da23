/*
 * Checks the number the user typed, then queries _User in the background for the matching
 * molianIdKey. The first match is opened in Profile, with its id and nickname passed as extras.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.util.UiUtils;

import java.util.List;

/**
 * Finds a user by pocket number (袋号, _User.molianId) and opens the profile, where the chat's
 * "加为好友" sends the friend request. Opened from Friend and FriendFragment.
 */
@ContentView(R.layout.activity_addfriend)
public class AddFriend extends BaseActivity {

	@ViewInject(R.id.filter_edit)
	private EditText numberEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("添加好友");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
	}

	@OnClick(R.id.btnFind)
	public void onFindClick(View v) {
		// trim removes surrounding spaces before the check.
		String number = numberEdit.getText().toString().trim();
		// Only 1 to 9 digits pass, so parseInt cannot overflow: 999999999 is below 2147483647.
		if (!number.matches("\\d{1,9}")) {
			UiUtils.showToast(this, "请输入对方的袋号");
			return;
		}
		AVQuery<MLUser> query = new AVQuery<MLUser>("_User");
		// The number is compared as an integer, so "007" matches 7.
		query.whereEqualTo(MLUser.molianIdKey, Integer.parseInt(number));
		query.findInBackground(new FindCallback<MLUser>() {
			@Override
			public void done(List<MLUser> list, AVException e) {
				// A query error is handled before list is read.
				if (e != null) {
					UiUtils.showToast(AddFriend.this, "网络错误");
				} else if (list.isEmpty()) {
					UiUtils.showToast(AddFriend.this, "没有找到该用户");
				} else {
					startActivity(new Intent(AddFriend.this, Profile.class)
							.putExtra("userId", list.get(0).getObjectId())
							.putExtra("nickname", list.get(0).getNickname()));
				}
			}
		});
	}
}
