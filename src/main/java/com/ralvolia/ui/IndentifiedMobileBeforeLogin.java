/*
 * Binds a verified notification phone number to the current user; leaving this screen means
 * logging out or exiting the app. A retry click records the typed number and checks the _User
 * class for an existing notifyPhoneNum match. If there is none, it requests an SMS code and starts
 * a Timer whose ticks run a 60-second lockout in countdownHandler. The right header action
 * verifies the code for the recorded number, saves it on the user and refreshes the cached user
 * twice, closing only after the second refresh succeeds. The left action unsubscribes push
 * channels and registers a chat callback that, on success, clears local state and restarts at
 * TempMain.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.EMCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.MLApplication;
import com.ralvolia.OrderTimerRegistry;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.StateCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.LoginService;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_indentification_mobile)
public class IndentifiedMobileBeforeLogin extends BaseActivity {
    @ViewInject(R.id.etSmsCode)
    private EditText smsCodeInput;

    @ViewInject(R.id.etPhoneNumber)
    private EditText phoneNumberInput;

    @ViewInject(R.id.mainHeader)
    private HeaderLayout header;
    /**
     * Shown before each network step, and dismissed by every callback branch that ends one.
     */
    private LoadingDialog loadingDialog;

    @ViewInject(R.id.btn_sms_retry)
    private TextView smsRetryButton;
    /**
     * Created for each SMS request and canceled at the end of the countdown or on a successful
     * bind. It is null until the first request, hence the null check on the bind path.
     */
    private Timer countdownTimer;
    @ViewInject(R.id.btnClose)
    private ImageView closeButton;
    private LoginService loginService;

    /**
     * Time of the last back press that showed the exit hint. The starting value of 0 makes the
     * first press show the hint.
     */
    private long lastBackPressTime = 0;
    private final int tickMessage = 0x1;
    /**
     * Lowered by one on each tick, and reset to 60 once it has reached zero.
     */
    private int secondsRemaining = 60;
    /**
     * True while a code request is outstanding or the lockout is running. While it is true, retry
     * clicks only record the number.
     */
    private boolean codeSent = false;
    /**
     * Recorded on each retry click. The right action requires the input to still equal it, and it
     * is null before the first click, so the check fails until then.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the @OnClick method. It must run before anything reads
        // those fields.
        ViewUtils.inject(this);
        loginService = new LoginService(this);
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
                // The three checks run in order; only when the number and code are both present,
                // and the number is unchanged since the request, is the code sent for
                // verification.
                if (StringUtils.isBlank(phoneNumberInput.getText().toString())) {
                    UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "手机号不能为空");
                } else if (StringUtils.isBlank(smsCodeInput.getText().toString())) {
                    UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "验证码不能为空");
                } else if (!phoneNumberInput.getText().toString().equals(phoneNumber)) {
                    UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "手机号与刚刚填写不一致");
                } else {
                    String code = smsCodeInput.getText().toString();

                    if (TextUtils.isEmpty(code)) {
                        UiUtils.showToast(IndentifiedMobileBeforeLogin.this, R.string.sms_code_empty);
                    } else {
                        loadingDialog.show();
                        // Verification, save and the refreshes are chained through callbacks, so
                        // each step starts only after the previous one has succeeded.
                        AVOSCloud.verifySMSCodeInBackground(code, phoneNumber, new AVMobilePhoneVerifyCallback() {
                            public void done(AVException e) {
                                if (e == null) {

                                    // update only the notify phone number of the current user
                                    MLUser user = new MLUser();
                                    // The current user's id points this save at that user's
                                    // record.
                                    user.setObjectId(UserHelper.getCurrentUserId());
                                    user.setNotifyPhoneNum(phoneNumber);

                                    user.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            if (e == null) {
                                                // The first refresh brings the cached user up to
                                                // date with the new number. The dialog stays up
                                                // until it completes.
                                                UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                                    public void done(AVObject t, AVException e) {
                                                        loadingDialog.dismiss();
                                                        if (e == null) {
                                                            // Stops further countdown ticks once the bind has
                                                            // succeeded.
                                                            if (countdownTimer != null) {
                                                                countdownTimer.cancel();
                                                            }
                                                            UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "绑定成功");
                                                            MLUser user = UserHelper.getCurrentUser();
                                                            // The screen closes only if this second refresh
                                                            // succeeds. If it fails, the screen stays open with
                                                            // the dialog already dismissed and the timer
                                                            // canceled, and no message is shown.
                                                            user.refreshInBackground(new RefreshCallback<AVObject>() {
                                                                @Override
                                                                public void done(AVObject t, AVException avException) {
                                                                    if(avException==null){
                                                                        IndentifiedMobileBeforeLogin.this.finish();
                                                                    }
                                                                }
                                                            }); // force update
                                                        } else {
                                                            UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "绑定失败,请检查网络");
                                                        }

                                                    }
                                                });

                                            } else {
                                                // Save error code 214 shows the number-already-used
                                                // message. Other save errors show a generic failure.
                                                if (e.getCode() == 214) {
                                                    loadingDialog.dismiss();
                                                    UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "绑定失败,此号码已被使用");
                                                } else {
                                                    loadingDialog.dismiss();
                                                    UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "绑定失败");
                                                }

                                            }
                                        }
                                    });
                                } else {
                                    loadingDialog.dismiss();
                                    UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "绑定失败,请检查网络");

                                }
                            }
                        });
                    }
                }
            }
        });
        // The left header action logs out rather than simply closing.
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                // Runs before the logout that onSuccess performs. The result of the installation
                // save that follows is not awaited.
                unsubscribePush();
                AVInstallation.getCurrentInstallation().saveInBackground();
                // Outside touches do not close it. The callback dismisses it in both onSuccess and
                // onError.
                final ProgressDialog pd=new ProgressDialog(IndentifiedMobileBeforeLogin.this);
                pd.setMessage(getResources().getString(R.string.Are_logged_out));
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                // Local logout runs only in onSuccess. onError closes the progress dialog and
                // shows a message, leaving the user logged in.
                MLApplication.getInstance().setChatCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // runOnUiThread runs the logout steps on the UI thread, whichever thread
                        // delivers the callback.
                        IndentifiedMobileBeforeLogin.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Signs out the user, then clears the state, relation and
                                // order-timer caches before navigating away.
                                MLUser.logOut();
                                StateCache.clearAll();
                                new RelationCache(IndentifiedMobileBeforeLogin.this).reset();
                                OrderTimerRegistry.getInstance().clear();
                                pd.dismiss();
                                MLApplication.getInstance().setForeground(false);

                                // Every tracked activity is finished, then TempMain is started
                                // from this one. Main is finished on its own when it is not
                                // already finishing.
                                Intent i = new Intent(IndentifiedMobileBeforeLogin.this, TempMain.class);
                                MLApplication.getInstance().finishAllActivities();
                                startActivity(i);
                                if(!Main.getInstance().isFinishing())Main.getInstance().finish();


                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        IndentifiedMobileBeforeLogin.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "退出失败,请检查网络");
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Always unsubscribes the channel named by the user id. For user types 1 or 2 it also drops
     * one gender channel: gender 1 gives "SweetMale" and gender 2 gives "SweetFemale". Other types
     * or genders drop only the id channel. It reads the current user and runs before the
     * callback's logout.
     */
    private void unsubscribePush() {
        String curUserId = UserHelper.getCurrentUserId();
        PushService.unsubscribe(IndentifiedMobileBeforeLogin.this, curUserId);
        if(UserHelper.getCurrentUser().getType()==1 || UserHelper.getCurrentUser().getType()==2){
            if(UserHelper.getCurrentUser().getGender()==1){
                PushService.unsubscribe(IndentifiedMobileBeforeLogin.this, "SweetMale");
            }else if(UserHelper.getCurrentUser().getGender()==2){
                PushService.unsubscribe(IndentifiedMobileBeforeLogin.this, "SweetFemale");
            }
        }

    }


    /**
     * Created on the main thread with the activity, so ticks posted from the Timer thread are
     * handled on the UI thread, where the button label can change.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case tickMessage:
                    // Trace: starting at 60, the first tick shows 59 and the 60th shows 0. The
                    // 61st, about 60 s after the request, cancels the timer, clears codeSent,
                    // restores the label and resets the count.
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
        // Overwritten on every click, even during the countdown.
        phoneNumber = phoneNumberInput.getText().toString();
        if (StringUtils.isBlank(phoneNumber)) {
            UiUtils.showToast(this, "手机号不能为空");

        } else {
            if (!codeSent) {
                loadingDialog.show();
                // Any user whose notifyPhoneNum already equals this number blocks the SMS request.
                AVQuery<MLUser> query = new AVQuery<MLUser>("_User");
                query.whereEqualTo("notifyPhoneNum", phoneNumber);
                query.findInBackground(new FindCallback<MLUser>() {
                    public void done(List<MLUser> avObjects, AVException e) {
                        if (e == null) {
                            // Dismissed before the branch, so both query outcomes leave the dialog
                            // closed.
                            loadingDialog.dismiss();
                            if (avObjects.size() > 0) {
                                //此号码已经被使用
                                UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "绑定失败,此号码已被使用");
                            } else {
                                // Set before the request is sent, so repeated clicks cannot start
                                // a second request or timer. It stays true even if the request
                                // fails, until the countdown ends.
                                codeSent = true;
                                AVOSCloud.requestSMSCodeInBackground(phoneNumber, new RequestMobileCodeCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if (e != null) {
                                            UiUtils.showToast(IndentifiedMobileBeforeLogin.this, e.getMessage());
                                        } else {
                                            UiUtils.showToast(IndentifiedMobileBeforeLogin.this, R.string.verify_sms_code_send);
                                        }
                                    }
                                });
                                //倒数60秒
                                countdownTimer = new Timer();
                                // A delay of 0 and a period of 1000 ms give the first tick at
                                // once, then one each second on the Timer's thread.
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
                            UiUtils.showToast(IndentifiedMobileBeforeLogin.this, "绑定失败,请检查网络");
                            // Cleared so another attempt is possible after a failed query. No
                            // timer was started on this path.
                            codeSent = false;
                        }
                    }
                });

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes to exitOnBackPress instead of super. Other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnBackPress();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void exitOnBackPress() {
        // Example: a press at time t shows the hint and records t. A press at t+1500 ms calls
        // exitApp on the application instead of only finishing this screen, while one at t+2500 ms
        // shows the hint again.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast toast = Toast.makeText(this, "再按一次退出程序", 1);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MLApplication.getInstance().exitApp();
        }
    }


    /**
     * Only defers to super. No field is saved, including the recorded number and the countdown
     * state.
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
