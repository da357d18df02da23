/*
 * Handles the first step of resetting a password by SMS. The retry button asks the backend to text
 * a reset code to the entered mobile number and starts a 60-second countdown: a Timer posts a
 * message each second to a main-thread Handler, which updates the button text and, at zero,
 * cancels the timer and allows new requests. The header's right button checks that both the mobile
 * number and the code are filled in, then opens CreateNewPassword with the code; the left button
 * returns to Login. A code passed in the starting Intent is prefilled, and the back key needs two
 * presses within two seconds to close the screen.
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
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.uilib.HeaderLayout;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_forgetpwd_find)
public class ForgetPassword extends Activity {

    @ViewInject(R.id.etMobile)
    private EditText mobileEdit;
    @ViewInject(R.id.etSmsCode)
    private EditText smsCodeEdit;
    /**
     * Holds the prefilled code from the Intent and is overwritten with the field's text when the
     * right button is tapped.
     */
    String smsCode;

    @ViewInject(R.id.btn_sms_retry)
    private TextView retryButton;
    @ViewInject(R.id.mainHeader)
    private HeaderLayout header;
    /**
     * countdownTimer, countdownSeconds and isCounting together track one countdown; isCounting
     * stops a second Timer from starting while one runs.
     */
    private Timer countdownTimer;
    private long lastBackTime = 0;

    private final int countdownMsg = 1;
    private int countdownSeconds = 60;
    private boolean isCounting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initHeader();
        smsCode = getIntent().getStringExtra("smsCode");
        if (!StringUtils.isBlank(smsCode)) {
            smsCodeEdit.setText(smsCode);
        }
    }

    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("下一步");
        header.setLeftText("");
        header.setMiddleText("找回密码");

        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
            @Override
            public void onClick() {

                // Only the code is passed on to CreateNewPassword; the mobile number is just
                // checked for being non-empty.
                smsCode = smsCodeEdit.getText().toString();
                if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
                    UiUtils.showToast(ForgetPassword.this, R.string.moble_code_empty);
                } else if (TextUtils.isEmpty(smsCode)) {
                    UiUtils.showToast(ForgetPassword.this, R.string.sms_code_empty);
                } else {
                    Intent rePwd = new Intent(ForgetPassword.this, CreateNewPassword.class);
                    rePwd.putExtra("smsCode", smsCode);
                    startActivity(rePwd);
                }

            }
        });

        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                // Starts Login explicitly rather than relying on the back stack, then closes this
                // screen.
                Intent intent = new Intent(ForgetPassword.this, Login.class);
                startActivity(intent);
                ForgetPassword.this.finish();
            }
        });

    }

    @OnClick(R.id.btn_sms_retry)
    public void onSmsRetryClick(View view) {
        // Taps during a countdown are ignored without a message; the SMS request is sent only when
        // a new countdown starts.
        if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
            UiUtils.showToast(this, "手机号码不能为空");
        } else if (!isCounting) {
            isCounting = true;
            countdownTimer = new Timer();
            // With a delay of 0 and a period of 1000 ms, the first tick comes at once, so the
            // button reads 59s immediately. The tick at about 59 s shows 0s, and the one at about
            // 60 s stops the timer and restores the label.
            countdownTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so it only posts a message
                    // and leaves the view update to the handler.
                    Message message = new Message();
                    message.what = countdownMsg;
                    handler.sendMessage(message);

                }
            }, 0, 1000);

            MLUser.requestPasswordResetBySmsCodeInBackground(mobileEdit.getText().toString(),
                    new RequestMobileCodeCallback() {

                        @Override
                        public void done(AVException e) {
                            // On failure, two toasts show the error code and then its message.
                            if (e != null) {
                                UiUtils.showToast(ForgetPassword.this, e.getCode() + "");
                                UiUtils.showToast(ForgetPassword.this, e.getMessage());
                            } else {
                                UiUtils.showToast(ForgetPassword.this, R.string.sms_code_resend);
                            }
                        }

                    });

        }

    }

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * thread that builds the activity, the main thread, and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case countdownMsg:

                    if (countdownSeconds != 0) {
                        countdownSeconds--;
                        retryButton.setText(countdownSeconds + "s" + "后再次获取");
                    } else if (countdownSeconds == 0) {

                        // Cancelling ends further ticks; resetting isCounting and the 60 seconds
                        // lets the next tap start a fresh countdown.
                        countdownTimer.cancel();
                        isCounting = false;
                        retryButton.setText("获取验证码");
                        countdownSeconds = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Back is always routed to handleBackPress, and super.onKeyDown is not called for it, so
        // closing is left to handleBackPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    private void handleBackPress() {
        // A press more than 2000 ms after the last recorded one shows the toast and records the
        // time; a press within 2000 ms closes the screen. For example, presses at 0 ms and 1500 ms
        // close it, while presses at 0 ms and 2500 ms show the toast twice. lastBackTime starts at
        // 0, so the first press always shows the toast.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            Toast toast = Toast.makeText(ForgetPassword.this, "再按一次退出程序", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

}
