/*
 * Sets a new password using the SMS code passed in from the previous screen. The header's right
 * button checks that the length is 6 to 16 characters, then calls
 * MLUser.resetPasswordBySmsCodeInBackground. On success it opens TempMain and closes this screen;
 * on failure it shows the error code and message. The left button returns to ForgetPassword with
 * the same code. A text watcher shows an eye button while the field has text, and that button
 * toggles the password between hidden and plain display.
 */
package com.ralvolia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.uilib.HeaderLayout;

/**
 * CreateNewPassword：创建新密码
 * 
 */
@ContentView(R.layout.activity_forgetpwd_create)
public class CreateNewPassword extends Activity {
	@ViewInject(R.id.etPassword)
	private EditText passwordEdit;
	@ViewInject(R.id.btnShowPwd)
	private ImageView showPwdButton;
	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;
	private long lastTime = 0;

	private String smsCode ;
	private boolean passwordVisible = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The code is kept for both the reset call and the trip back to ForgetPassword.
		smsCode = getIntent().getStringExtra(
				"smsCode");

		// Injection must come before initPasswordWatcher, which uses passwordEdit and
		// showPwdButton.
		ViewUtils.inject(this);
		initPasswordWatcher();
		initHeader();

	}

	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("下一步");
		header.setLeftText("");
		header.setMiddleText("创建新密码");
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick() {
				String password = passwordEdit.getText().toString();

				// Bounds are inclusive: 5 characters are rejected, 6 and 16 are accepted, and 17
				// are rejected.
				if (TextUtils.isEmpty(password) || password.length() < 6
						|| password.length() > 16) {
					UiUtils.showToast(CreateNewPassword.this,
							R.string.password_hint);
				} else {
					MLUser.resetPasswordBySmsCodeInBackground(smsCode, password, new UpdatePasswordCallback() {

						@Override
						public void done(AVException e) {
							if (e == null) {
								UiUtils.showToast(CreateNewPassword.this,"修改成功");
								Intent intent=new Intent(CreateNewPassword.this,TempMain.class);
								startActivity(intent);
								CreateNewPassword.this.finish();
							}else{
								// The toast shows the numeric error code directly followed by the
								// message text.
								UiUtils.showToast(CreateNewPassword.this,e.getCode()+e.getMessage());
							}

						}
					});
					
				}

			}
		});
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent(CreateNewPassword.this,
						ForgetPassword.class);
				// The code goes back to ForgetPassword so it is still available there.
				intent.putExtra("smsCode", smsCode);
				startActivity(intent);
				CreateNewPassword.this.finish();
			}
		});
	}

	private void initPasswordWatcher() {
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!StringUtils.isBlank(passwordEdit.getText().toString())) {
					showPwdButton.setVisibility(View.VISIBLE);
					// A fresh listener is set on every change, replacing the last one. The toggle
					// state lives in passwordVisible, so it carries across edits.
					showPwdButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each press flips passwordVisible and swaps both the icon and the
							// transformation method to match.
							if (passwordVisible) {
								passwordVisible = false;
								showPwdButton
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.icon_pwd_unshow));
								passwordEdit
										.setTransformationMethod(PasswordTransformationMethod
												.getInstance());
								// Puts the cursor back at the end after swapping the
								// transformation, so typing continues after the last character.
								if (passwordEdit.length() > 0) {
									passwordEdit.setSelection(passwordEdit
											.length());
								}
							} else {

								passwordVisible = true;
								showPwdButton
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.icon_pwd_show));
								passwordEdit
										.setTransformationMethod(HideReturnsTransformationMethod
												.getInstance());
								if (passwordEdit.length() > 0) {
									passwordEdit.setSelection(passwordEdit
											.length());
								}
							}

						}
					});
				} else {
					// When the field becomes blank, the button is hidden, but the last chosen
					// display mode stays in effect.
					showPwdButton.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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

}
