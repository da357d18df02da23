/*
 * Binds a verified notification phone number to the signed-in user. A retry click records the
 * typed number and queries the _User class for any user already holding it in notifyPhoneNum. Only
 * if there is none does it request an SMS code and start a one-second Timer, whose ticks reach
 * countdownHandler on the main thread to run a 60-second lockout. The header's right action checks
 * the code against that same recorded number, saves it on the user, refreshes the cached current
 * user and opens the confirmation screen. The click handler and the countdown handler share the
 * codeSent flag and the secondsRemaining counter.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_indentification_mobile)
public class IndentifiedMobile extends BaseActivity {
    @ViewInject(R.id.etSmsCode)
    private EditText smsCodeInput;

    @ViewInject(R.id.etPhoneNumber)
    private EditText phoneNumberInput;

    @ViewInject(R.id.mainHeader)
    private HeaderLayout header;
    /**
     * Created in onCreate. It is shown before each network step, and every callback branch that
     * ends a step dismisses it.
     */
    private LoadingDialog loadingDialog;

    @ViewInject(R.id.btn_sms_retry)
    private TextView smsRetryButton;
    /**
     * A new Timer is created for each SMS request. The countdown handler cancels it at zero, and a
     * successful bind cancels it too. It is null until the first request, which is why the bind
     * path checks for null before canceling.
     */
    private Timer countdownTimer;
    @ViewInject(R.id.btnClose)
    private ImageView closeButton;

    /**
     * Time of the last back press that showed the exit hint. The starting value of 0 means the
     * first press shows the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * The what value of the countdown message; the handler ignores any other value.
     */
    private final int tickMessage = 0x1;
    /**
     * Seconds left in the lockout. Each tick lowers it by one, and it is reset to 60 once it has
     * reached zero.
     */
    private int secondsRemaining = 60;
    /**
     * Becomes true when an SMS request is made and stays true until the countdown ends or the
     * duplicate query fails. While it is true, retry clicks do nothing beyond recording the
     * number.
     */
    private boolean codeSent = false;
    /**
     * The number captured on the last retry click. The next step requires the input to still equal
     * it, so a code is checked against the number it was requested for. It is null before any
     * click, so the equality check fails until then.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the @OnClick method. It must run before anything reads
        // those fields.
        ViewUtils.inject(this);
        loadingDialog = UiUtils.createLoadingDialog(this, "验证中...");
        loadingDialog.setLoadingText("加载中");
        initHeader();
    }

    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("下一步");
        header.setMiddleText("绑定手机号");
        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
            @Override
            public void onClick() {
                // Checks run in order: empty number, empty code, then a number that has changed
                // since the code was requested. The code is verified only when all of them pass.
                if (StringUtils.isBlank(phoneNumberInput.getText().toString())) {
                    UiUtils.showToast(IndentifiedMobile.this, "手机号不能为空");
                } else if (StringUtils.isBlank(smsCodeInput.getText().toString())) {
                    UiUtils.showToast(IndentifiedMobile.this, "验证码不能为空");
                } else if (!phoneNumberInput.getText().toString().equals(phoneNumber)) {
                    UiUtils.showToast(IndentifiedMobile.this, "手机号与刚刚填写不一致");
                } else {
                    String code = smsCodeInput.getText().toString();

                    if (TextUtils.isEmpty(code)) {
                        UiUtils.showToast(IndentifiedMobile.this, R.string.sms_code_empty);
                    } else {
                        loadingDialog.show();
                        // Verification, save and refresh are chained through callbacks, so each
                        // step runs only after the previous one has succeeded.
                        AVOSCloud.verifySMSCodeInBackground(code, phoneNumber, new AVMobilePhoneVerifyCallback() {
                            public void done(AVException e) {
                                if (e == null) {

                                    // update only the notify phone number of the current user
                                    MLUser user = new MLUser();
                                    // Giving the new object the current user's id points the save
                                    // at that user's record.
                                    user.setObjectId(UserHelper.getCurrentUserId());
                                    user.setNotifyPhoneNum(phoneNumber);

                                    user.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            if (e == null) {
                                                // Refreshes the cached current user so it holds the
                                                // new notifyPhoneNum before the screen moves on. The
                                                // dialog stays up until this refresh finishes.
                                                UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                                    public void done(AVObject t, AVException e) {
                                                        loadingDialog.dismiss();
                                                        if (e == null) {
                                                            // Stops the countdown so no further ticks arrive
                                                            // after this screen finishes.
                                                            if (countdownTimer != null) {
                                                                countdownTimer.cancel();
                                                            }
                                                            UiUtils.showToast(IndentifiedMobile.this, "绑定成功");
                                                            MLUser user = UserHelper.getCurrentUser();
                                                            // Its result is not awaited before the next screen
                                                            // starts.
                                                            user.refreshInBackground(null); // force update
                                                            Intent intent = new Intent(IndentifiedMobile.this, IdentificationMobileConfirm.class);
                                                            // The confirmation screen receives the bound number
                                                            // under the "phone" extra.
                                                            intent.putExtra("phone", phoneNumber);
                                                            startActivity(intent);
                                                            IndentifiedMobile.this.finish();
                                                        } else {
                                                            UiUtils.showToast(IndentifiedMobile.this, "绑定失败,请检查网络");
                                                        }

                                                    }
                                                });

                                            } else {
                                                // Save error code 214 shows the number-already-used
                                                // message. Any other save error shows a generic
                                                // failure.
                                                if (e.getCode() == 214) {
                                                    loadingDialog.dismiss();
                                                    UiUtils.showToast(IndentifiedMobile.this, "绑定失败,此号码已被使用");
                                                } else {
                                                    loadingDialog.dismiss();
                                                    UiUtils.showToast(IndentifiedMobile.this, "绑定失败");
                                                }

                                            }
                                        }
                                    });
                                } else {
                                    loadingDialog.dismiss();
                                    UiUtils.showToast(IndentifiedMobile.this, "绑定失败,请检查网络");

                                }
                            }
                        });
                    }
                }
            }
        });
        // The left header action just closes the screen, without the double-press check that the
        // back key uses.
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

    }

    /**
     * Created on the main thread along with the activity, so messages posted from the Timer's
     * background thread are handled on the UI thread, where the retry button can be updated.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case tickMessage:
                    // Trace: a request starts at 60. The first tick fires at once and shows 59,
                    // and the 60th tick shows 0. The 61st tick, about 60 s in, cancels the timer,
                    // clears codeSent, restores the button label and resets the counter for the
                    // next request.
                    if (secondsRemaining != 0) {
                        --secondsRemaining;
                        smsRetryButton.setText(secondsRemaining + "s后再次获取");
                    } else if (secondsRemaining == 0) {
                        countdownTimer.cancel();
                        codeSent = false;
                        smsRetryButton.setText("获取验证码");
                        secondsRemaining = 60;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };


    /**
     * Bound to the retry button by ViewUtils.inject.
     */
    @OnClick(R.id.btn_sms_retry)
    public void onSmsRetryClick(View view) {
        // Captured on every click, including clicks made during the countdown, when nothing else
        // happens.
        phoneNumber = phoneNumberInput.getText().toString();
        if (StringUtils.isBlank(phoneNumber)) {
            UiUtils.showToast(this, "手机号不能为空");

        } else {
            if (!codeSent) {
                loadingDialog.show();
                // Looks for any user whose notifyPhoneNum already equals this number. A match
                // stops the flow before any SMS is requested.
                AVQuery<MLUser> query = new AVQuery<MLUser>("_User");
                query.whereEqualTo("notifyPhoneNum", phoneNumber);
                query.findInBackground(new FindCallback<MLUser>() {
                    public void done(List<MLUser> avObjects, AVException e) {
                        if (e == null) {
                            if (avObjects.size() > 0) {
                                //此号码已经被使用
                                loadingDialog.dismiss();
                                UiUtils.showToast(IndentifiedMobile.this, "绑定失败,此号码已被使用");
                            } else {
                                loadingDialog.dismiss();
                                // Set before the request is sent, so a second click cannot start
                                // another request or timer. It stays true even if the request
                                // fails, until the countdown ends.
                                codeSent = true;
                                AVOSCloud.requestSMSCodeInBackground(phoneNumber, new RequestMobileCodeCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if (e != null) {
                                            UiUtils.showToast(IndentifiedMobile.this, e.getMessage());
                                        } else {
                                            UiUtils.showToast(IndentifiedMobile.this, R.string.verify_sms_code_send);
                                        }
                                    }
                                });
                                //倒数60秒
                                countdownTimer = new Timer();
                                // A delay of 0 and a period of 1000 ms give the first tick
                                // immediately, then one tick per second on the Timer's own thread.
                                countdownTimer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = tickMessage;
                                        countdownHandler.sendMessage(msg);
                                    }
                                }, 0, 1000);
                            }


                        } else {
                            loadingDialog.dismiss();
                            UiUtils.showToast(IndentifiedMobile.this, "绑定失败,请检查网络");
                            // Cleared so the user can try again after a failed query. No timer was
                            // started on this path.
                            codeSent = false;
                        }
                    }
                });

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes to exitOnBackPress and is not passed to super. Other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnBackPress();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void exitOnBackPress() {
        // Example: a press at time t shows the hint and records t. A second press at t+1500 ms
        // finishes the screen, while one at t+2500 ms shows the hint again and records the new
        // time.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast toast = Toast.makeText(this, "再按一次退出程序", 1);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    /**
     * Only defers to super. No field is saved here, including phoneNumber, codeSent and the
     * countdown.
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
