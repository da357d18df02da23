/*
 * Shows the phone number bound for notifications and lets the user change it. When the current
 * user has no such number, it shows the phone extra passed in the launching Intent instead. The
 * change button opens IndentifiedMobile and closes this screen, and the header's back action just
 * finishes.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;

@ContentView(R.layout.activity_mobile_confirm)
public class IdentificationMobileConfirm extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.tvPhoneNum)
	private TextView phoneText;
	@ViewInject(R.id.btn_change_mobile)
	private Button changeButton;
	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initHeader();
		showPhone();
		
	}

	private void showPhone() {
		// A null or empty notify number counts as unbound; the fallback extra may itself be null
		// when the launcher did not supply it.
		if(UserHelper.getCurrentUser().getNotifyPhoneNum()!=null&&!UserHelper.getCurrentUser().getNotifyPhoneNum().equals("")){
			phoneText.setText(UserHelper.getCurrentUser().getNotifyPhoneNum());
		}else{
		phoneText.setText(this.getIntent().getStringExtra("phone"));
		}
		this.changeButton.setOnClickListener(this);
	}
	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("绑定手机号");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

			@Override
			public void onClick() {
				finish();
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onClick(View paramView) {
		// Finishing here means that leaving IndentifiedMobile does not return to this screen with
		// the old number.
		startActivity( new Intent(this,IndentifiedMobile.class));
		finish();
	}
	
}
