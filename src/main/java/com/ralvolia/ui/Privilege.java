/*
 * Chooses the privilege text from the current user's type, read once in onCreate, and shows the
 * link to Identification only to type 0 users.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;

/**
 * What the current user's type allows (SelfFragment's "我的特权"). A type 0 user is shown the way
 * to become a lover, which opens Identification.
 */
@ContentView(R.layout.activity_privilege)
public class Privilege extends BaseActivity {

	@ViewInject(R.id.tvMyPrivilege)
	private TextView privilegeText;
	@ViewInject(R.id.tvHowToBe)
	private TextView howToBeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection also binds onHowToBeClick to tvHowToBe through its @OnClick annotation.
		ViewUtils.inject(this);
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("我的特权");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		// Every type other than 0 gets the lover text. The type is not read again, so a change
		// made while the screen is open shows only after it is reopened.
		if (UserHelper.getCurrentUser().getType() == 0) {
			privilegeText.setText("每天可免费试聊一次；认证成为口袋恋人后，可接听情感热线，通话收入计入钱包。");
			howToBeText.setVisibility(View.VISIBLE);
		} else {
			privilegeText.setText("你已是口袋恋人：可接听情感热线，通话（2时光/分钟）与礼物收入计入钱包，可查看收到的评价。");
			// Hidden for lovers, so the Identification handler can be reached only by type 0
			// users.
			howToBeText.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.tvHowToBe)
	public void onHowToBeClick(View v) {
		startActivity(new Intent(this, Identification.class));
	}
}
