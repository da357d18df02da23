/*
 * Checks the SMS code typed in during registration. When the server accepts it, the countdown
 * timer stops and CreateUserInfo opens. A Timer posts a message each second; the handler counts
 * the retry button's label down from 60 and, at zero, cancels the timer, clears isCounting and
 * resets the count. The retry click requests a new code only while isCounting is false, and then
 * restarts the timer. A "needReVerify" extra equal to "true" requests a code as soon as the screen
 * is created.
 */
package com.ralvolia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.HeaderLayout.onLeftContainerListener;
import com.ralvolia.ui.uilib.HeaderLayout.onRightContainerListener;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Verifies the sms code; if it is correct, continues to CreateUserInfo
 */
@ContentView(R.layout.activity_register_2)
public class VerifySmsCode extends Activity{
	@ViewInject(R.id.etSmsCode)
    private EditText smsCodeInput;

	@ViewInject(R.id.mainHeader)
    private HeaderLayout header;

    private LoadingDialog loadingDialog;
	@ViewInject(R.id.btn_sms_retry)
	private TextView retryButton;
	
	private Timer countdownTimer;
	private long lastBackPressTime = 0;
	/**
	 * The message code shared by the timer tasks and the handler.
	 */
	private final int countdownWhat=1;
	
	private int countdown=60;
	/**
	 * Starts true because onCreate starts the countdown straight away.
	 */
	private boolean isCounting=true;
	/**
	 * The Handler, created on the main thread, updates the label there rather than on the Timer's
	 * thread. Ticks 1 to 60 take the count from 60 down to 0, showing "0s…" last. Tick 61 sees
	 * zero, stops the timer and restores the button text.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case countdownWhat:
                if (countdown != 0) {
                	 countdown--;
                     retryButton.setText(""+countdown+"s后再次获取");
                }
                else if (countdown == 0) {
                    countdownTimer.cancel();
                    isCounting=false;
                    retryButton.setText("获取验证码");
                    countdown=60;
                }
                break;
            }
	        super.handleMessage(msg);
	    }
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        loadingDialog = UiUtils.createLoadingDialog(this, "验证中...");
        loadingDialog.setMessage("加载中");

        initHeader();
		// 接收上一个页面的数据
		Intent intent = getIntent();
        String needReVerify=intent.getStringExtra("needReVerify");
        String phone=intent.getStringExtra("phone");
        // Null becomes a blank string so the equals check cannot throw. Only the exact value
        // "true" triggers the request.
        needReVerify = needReVerify == null ? " " : needReVerify;
		if (needReVerify.equals("true"))
			MLUser.requestMobilePhoneVerifyInBackground(phone,
					new RequestMobileCodeCallback() {
						@Override
						public void done(AVException e) {
							if (e != null) {
								// A failure shows two toasts: the error code, then the message.
								UiUtils.showToast(VerifySmsCode.this, e.getCode()+"");
								UiUtils.showToast(VerifySmsCode.this, e.getMessage());
							} else {
								UiUtils.showToast(VerifySmsCode.this, R.string.sms_code_resend);
							}
						}
					});
        // First tick at once, then one every 1000 ms.
        countdownTimer=new Timer();
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = countdownWhat;
				handler.sendMessage(message);
			}
		}, 0, 1000);
    }

	/* 为页头设定监听器 */
	public void initHeader() {
		// Reassigns the header that injection already filled.
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("下一步");
		header.setMiddleText("注册");

		header.setRighttContainerClickListener(new onRightContainerListener() {
			@Override
			public void onClick() {
				String smsCode = smsCodeInput.getText().toString();
				// Only an empty input is rejected here. Any other value goes to the server check.
				if (TextUtils.isEmpty(smsCode)) {
					UiUtils.showToast(VerifySmsCode.this,
							R.string.sms_code_empty);
					return;
				}
				loadingDialog.show();
				MLUser.verifyMobilePhoneInBackground(smsCode,
						new AVMobilePhoneVerifyCallback() {
							@Override
							public void done(AVException e) {
								loadingDialog.dismiss();
								if (e != null)
								{
									UiUtils.showToast(VerifySmsCode.this, e.getCode()
											+ e.getMessage());

								} else {
									// Stops the countdown before moving to the next step. This
									// activity is not finished.
									countdownTimer.cancel();

									Intent intent = new Intent(
											VerifySmsCode.this,CreateUserInfo.class);
									startActivity(intent);
								}
							}
						});
			}
		});
		// Opens Register on top of this activity rather than finishing it.
		header.setLeftContainerClickListener(new onLeftContainerListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(
						VerifySmsCode.this,
						Register.class);
				startActivity(intent);
			}
		});
	}

    @OnClick(2131624095)
    public void onSmsRetryClick(View view) {
        String phone=null;
        
    	// Taps are ignored while a countdown runs.
    	if(!isCounting)
    	{
    		// The current user's phone number is preferred. The intent's "phone" extra is the
    		// fallback, and a blank fallback returns without starting anything.
    		if (UserHelper.getCurrentUser() != null
					&& UserHelper.getCurrentUser().getMobilePhoneNumber() != null) 
    		{
    			phone=UserHelper.getCurrentUser().getMobilePhoneNumber();
    		}
    		else
    		{
    			Intent intent = getIntent();
    	   	 	phone=intent.getStringExtra("phone");
    	   	 	if(StringUtils.isBlank(phone) || phone==null)
    	   	 		return;
    		}
    		
    		isCounting=true;
    		// A new Timer is needed, because a cancelled java.util.Timer cannot schedule tasks
    		// again.
    		countdownTimer=new Timer();
    		countdownTimer.schedule(new TimerTask() {
    			@Override
    			public void run() {
    				Message message = new Message();
    				message.what = countdownWhat;
    				handler.sendMessage(message);
    			}
    		}, 0, 1000);
    		MLUser.requestMobilePhoneVerifyInBackground(phone,
					new RequestMobileCodeCallback() {
						@Override
						public void done(AVException e) {
							if (e != null)
							{
								UiUtils.showToast(VerifySmsCode.this,"发送失败"+e.getCode());
							}
							else
							{
								UiUtils.showToast(VerifySmsCode.this,
										R.string.sms_code_resend);
							}
						}
					});
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
        // Back goes to the double-press check; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }
    
    private void handleBackPress(){
    	// A press more than 2000 ms after the last recorded one shows the toast and records its
    	// time. A press within 2000 ms finishes the activity. For example, presses at 0 ms and
    	// 1500 ms exit, but presses at 0 ms and 2500 ms only show the toast twice.
    	if(System.currentTimeMillis()-lastBackPressTime>2000){
    		Toast toast=Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.BOTTOM, 0, 150);
    		toast.show();
    		lastBackPressTime=System.currentTimeMillis();
    	}else{
    	    finish();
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
