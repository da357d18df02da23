/*
 * Runs the sign-up screen: a phone number and password are entered, checked locally, and sent to
 * the backend through UserHelper.signUp, after which the SMS verification screen opens. onCreate
 * injects the annotated views before initHeader and bindListeners run, because both work on those
 * fields. Text watchers on the two inputs show or hide a clear button and a password-visibility
 * toggle. The header's right action submits and its left action returns to the login screen. A
 * back key press is intercepted, so the screen closes only when back is pressed twice within two
 * seconds.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

@ContentView(R.layout.activity_register_1)
public class Register extends Activity {

    @ViewInject(R.id.etPhoneNumber)
    private EditText phoneInput;
    @ViewInject(R.id.etPassword)
    private EditText passwordInput;
    @ViewInject(R.id.mainHeader)
    private HeaderLayout header;
    @ViewInject(R.id.btnClose)
    private ImageView closeButton;
    @ViewInject(R.id.btnShowPwd)
    private ImageView showPasswordButton;
    /**
     * Created anew on every submit click rather than once, and shown only after validation passes.
     */
    private LoadingDialog progressDialog;
    @ViewInject(R.id.tvProtocol)
    private TextView protocolText;
    /**
     * Overwritten on each submit with the trimmed text of the password field.
     */
    private String password;
    /**
     * Read at click time by the toggle listener; false means the field is in its masked state.
     */
    private boolean passwordVisible = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: until it does, every @ViewInject field is null and the listener setup
        // below would throw.
        ViewUtils.inject(this);
        initHeader();
        bindListeners();
    }
    
    private void bindListeners() {
        protocolText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent protoIntent = new Intent(Register.this, TopicActivity.class);
                protoIntent.putExtra("url", "http://www.app.example/protocol");
                startActivity(protoIntent);
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Reads the field itself rather than s; once the text becomes blank the clear
                // button is hidden again.
                if (!StringUtils.isBlank(phoneInput.getText().toString())) {
                    closeButton.setVisibility(View.VISIBLE);  
                    // A new listener replaces the previous one on every text change. Clearing the
                    // text fires this watcher again, which then hides the button.
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            phoneInput.setText("");
                        }
                    });
                } else {
                    closeButton.setVisibility(View.GONE);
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
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Same pattern as the phone field: the toggle appears only while the password is
                // not blank, and its listener is rebound on each change.
                if (!StringUtils.isBlank(passwordInput.getText().toString())) {
                    showPasswordButton.setVisibility(View.VISIBLE);
                    showPasswordButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Flips between masked and plain text, swapping the icon and
                            // transformation together so the icon always matches what is shown.
                            if (passwordVisible) {
                                passwordVisible = false;
                                showPasswordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pwd_unshow));
                                passwordInput.setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                                // Changing the transformation method can move the cursor, so it is
                                // put back at the end; the length check skips this when the field
                                // is empty.
                                if (passwordInput.length() > 0) {
                                    passwordInput.setSelection(passwordInput.length());
                                }
                            } else {
                                passwordVisible = true;
                                showPasswordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                                passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                                if (passwordInput.length() > 0) {
                                    passwordInput.setSelection(passwordInput.length());
                                }
                            }
                        }
                    });
                }
                else {
                    showPasswordButton.setVisibility(View.GONE);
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
    
    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("下一步");

        header.setMiddleText("注册");
        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

            @Override
            public void onClick() {
                // Built before validation, so a rejected submit still creates a dialog that is
                // simply never shown.
                progressDialog = UiUtils.createLoadingDialog(Register.this, "验证中...");
                progressDialog.setMessage("请稍等");
                // Both inputs are trimmed first, so a phone field holding only spaces counts as
                // empty.
                String phoneNumber = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // The phone number is only checked for emptiness. The trimmed password must be 6
                // to 16 characters inclusive: "abc12" (5) and a 17-character value are rejected
                // with the password hint, while 6 or 16 characters pass.
                if (TextUtils.isEmpty(phoneNumber)) {
                    UiUtils.showToast(Register.this, "手机号码不能为空");
                } else if (TextUtils.isEmpty(password)
                        || password.length() < 6 || password.length() > 16) {
                    UiUtils.showToast(Register.this, R.string.password_hint);
                } else {
                    // Both branches of the callback below dismiss this dialog.
                    progressDialog.show();                    
                    try {
                        // The phone number is passed as both the first and the third argument.
                        UserHelper.signUp(phoneNumber, password, phoneNumber, new SignUpCallback() {

                            @Override
                            public void done(AVException e) {
                                if (e != null) {
                                    progressDialog.dismiss();                                    
                                    // Only a taken username is shown as "account already exists";
                                    // every other error code is reported as a generic failure.
                                    if (e.getCode() == AVException.USERNAME_TAKEN) {
                                        UiUtils.showToast(Register.this, "账号已存在,请直接登录");
                                    } else {
                                        UiUtils.showToast(Register.this, "注册失败，请稍后重试");
                                    }
                                } else {
                                    // On success the dialog is dismissed but this screen is not
                                    // finished, so pressing back from verification returns here.
                                    progressDialog.dismiss();
                                    // No extras are attached; the verification screen receives
                                    // neither the phone number nor the password from here.
                                    Intent intent = new Intent(Register.this, VerifySmsCode.class);
                                    startActivity(intent);
                                    UiUtils.showToast(Register.this, R.string.verify_sms_code_send);
                                }
                            }
                        });
                    } catch (AVException e) {                        
                        // A thrown AVException is only printed; no toast is shown.
                        e.printStackTrace();
                    }
                }
            }
        });
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                // Opens the login screen and finishes this one, so back from login does not return
                // here.
                Intent intent = new Intent(Register.this, Login.class);
                startActivity(intent);
                Register.this.finish();
            }
        });
    }
    

    /**
     * Shows a fixed long toast and touches no state.
     */
    public void showCopyRightMessage() {
        Toast.makeText(this, "onCopyRightClick", Toast.LENGTH_LONG).show();
    }

    /**
     * 保存退出时间，用于双击退出
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; the base handler is skipped for it, so handleBackPress
        // alone decides whether the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 双击退出函数
     */
    private void handleBackPress() {
        // Uses a 2000 ms window. The first press always shows the toast, because the stored time
        // starts at 0. A second press 1500 ms later finishes the screen. A press 2500 ms later
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG);
            // Places the toast at the bottom, raised 150 pixels.
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the base state is saved; password and passwordVisible are not written to the
        // bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only what the base class saved.
        super.onRestoreInstanceState(savedInstanceState);
    }
}
