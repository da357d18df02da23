/*
 * Runs the sign-in screen: phone and password login plus WeChat, QQ and Weibo login buttons, all
 * handed to one LoginService created in onCreate. If the launching intent carries status "1", an
 * alert is shown when the screen opens. Header buttons switch to Register or TempMain.
 * onActivityResult passes sign-in results back to the social login service, and the Back key exits
 * only on a second press within two seconds.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.sns.SNSType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.service.LoginService;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.MyOnTouchListener;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.sso.g;
import com.umeng.socialize.sso.h;
import com.umeng.socialize.weixin.a.a_2;

import java.util.ArrayList;

@ContentView(R.layout.activity_login)
public class Login extends Activity {

	@ViewInject(R.id.etMobile)
	private EditText mobileInput;
	@ViewInject(R.id.etPassword)
	private EditText passwordInput;
	@ViewInject(R.id.forgetPwd)
	private TextView forgetPasswordView;
	@ViewInject(R.id.tvWeChat)
	private TextView weChatView;
	@ViewInject(R.id.tvQQ)
	private TextView qqView;
	@ViewInject(R.id.tvWeibo)
	private TextView weiboView;

	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;

	private LoadingDialog loadingDialog;
	private String password;
	private LoginService loginService;

	// 微信
	private IWXAPI wxApi;
	private boolean pending = false;
	/**
	 * Time of the last Back press that showed the exit toast. Its starting value of 0 means the
	 * first press always shows the toast.
	 */
	private long lastBackPressTime = 0;
	private SNSType snsType = null;

	/**
	 * onTouchEvent passes every touch to each listener in this list before default handling.
	 */
	private ArrayList<MyOnTouchListener> touchListeners = new ArrayList<MyOnTouchListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		loginService = new LoginService(Login.this);

		loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
		loadingDialog.setMessage("加载中");

		forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		initHeader();

		Intent detailIntent = getIntent();
		String status = detailIntent.getStringExtra("status");
		// The alert appears only when the status extra is the string "1"; any other value, or no
		// extra, opens the screen normally.
		if (!StringUtils.isBlank(status) && status.equals(String.valueOf(1))) {
			// 用户被封号时弹出提示
			new MyAlertDialog(Login.this)
					.builder()
					.setMsg("由于用户举报过多，你已被封号")
					.setTitle("提示")
					.setPositiveButton("确定", new View.OnClickListener() {

						@SuppressLint("SimpleDateFormat")
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	// 第三方登录的SSO授权回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only when a handler comes back for this request code is the result forwarded to it;
		// otherwise the result is dropped.
		h ssoHandler = loginService.socialService.c().a(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("注册");
		header.setLeftText("");
		header.setMiddleText("登录");

		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

			@Override
			public void onClick() {
				// finish() takes Login off the back stack, so Back from Register does not return
				// here.
				Intent intent = new Intent(Login.this, Register.class);
				startActivity(intent);
				finish();
			}
		});

		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				// The left header button leaves for TempMain and also finishes this screen.
				Intent intent = new Intent(Login.this, TempMain.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@OnClick(R.id.btnLogin)
	public void onLoginClick(View view) {
		// 隐藏输入键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden from the window of each input field before the sign-in request
		// starts.
		imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
		InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

		String mobilePhoneNumber = mobileInput.getText().toString();
		password = passwordInput.getText().toString();
		// The typed texts go to LoginService as they are; this method does no checks of its own.
		loginService.loginWithPhone(mobilePhoneNumber, password);
	}

	@OnClick(R.id.forgetPwd)
	public void onForgetClick(View view) {
		Intent intent = new Intent(Login.this, ForgetPassword.class);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.tvWeibo)
	public void onLoginByWeiboClick(View view) {
		loginService.loginWithWeibo();
	}

	@OnClick(R.id.tvWeChat)
	public void onLoginByWeChatClick(View view) {
		// The WeChat API object is created on the first tap and reused on later taps.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		}

		// Without WeChat installed, a toast is shown and the loading dialog is closed only if it
		// is showing and the activity is not finishing.
		if (!wxApi.isWXAppInstalled()) {
			UiUtils.showToast(this, "没有安装微信");
			if (loadingDialog.isShowing() && !isFinishing()) {
				loadingDialog.dismiss();
			}
		} else {
			// The handler is set up before loginWithWeixin is called.
			final a_2 wxHandler = new a_2(
					Login.this, "YOUR_WX_APP_ID",
					"YOUR_WX_APP_SECRET");
			wxHandler.j();
			loginService.loginWithWeixin();
		}
	}

	@OnClick(R.id.tvQQ)
	public void onLoginByQQClick(View view) {
		// Set up before loginWithQq is called.
		new g(Login.this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY").j();

		loginService.loginWithQq();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown, so the default finish is replaced by the
		// double-press rule in exitOnBackPress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnBackPress();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 两次按回退键之间不超过2秒时退出
	 */
	private void exitOnBackPress() {
		// Worked example: a press at 10000 ms shows the toast; a press at 11500 ms is 1500 ms
		// later and finishes; a press at 13000 ms instead shows the toast again and restarts the
		// window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast toast = Toast.makeText(this, "再按一次退出程序",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 150);
			toast.show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (MyOnTouchListener listener : touchListeners) {
			listener.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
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
