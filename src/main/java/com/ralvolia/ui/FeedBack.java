/*
 * Sends the text typed into the feedback field as an MLFeedback record when the header's right
 * button is tapped. The record also carries the current user's email, a user reference built from
 * the current user's objectId, status 0, the device model and Android release, and the app's
 * versionName, and it is saved in the background. The left button just closes the screen.
 */
package com.ralvolia.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLFeedback;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;

@ContentView(R.layout.activity_feedback)
public class FeedBack extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.edtFeedback)
    private EditText feedbackEdit;
    /**
     * packageManager and packageInfo are only filled inside the send handler, once per tap.
     */
    private PackageInfo packageInfo = null;
    private HeaderLayout header;

    private PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setupViews();

        initHeader();

    }

    private void setupViews() {

    }

    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);

        header.setRightText("发送");
        header.setMiddleText("意见反馈");

        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
            @Override
            public void onClick() {
                String feedback = feedbackEdit.getText().toString();
                MLFeedback mlFeedback = new MLFeedback();
                // A fresh MLUser holding only the objectId serves as the reference to the current
                // user.
                MLUser user = new MLUser();
                user.setObjectId(UserHelper.getCurrentUserId());
                
                mlFeedback.setEmail(UserHelper.getCurrentUser().getEmail());
                mlFeedback.setAdvise(feedback);
                mlFeedback.setStatus(0);
                mlFeedback.setUser(user);
                // Joins the model and the OS release with " - ".
                mlFeedback.setSysInfo(Build.MODEL + " - " + Build.VERSION.RELEASE);
                
                packageManager = getPackageManager();
                // If the app's own package cannot be found, the exception is printed, the version
                // stays unset, and the save below still runs.
                try {
                    packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    mlFeedback.setVersion(packageInfo.versionName.toString());

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                
                // Each tap builds and saves a new record, so two taps before the first save
                // finishes send two records.
                mlFeedback.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException avE) {
                        // Only success is handled: the field is emptied, its hint is reset from
                        // resources and a toast is shown; a failed save gives no message on
                        // screen.
                        if(avE==null){
                            feedbackEdit.setText("");
                            feedbackEdit.setHint(getResources().getString(R.string.feedback));
                            UiUtils.showToast(FeedBack.this, "反馈成功");
                        }
                        
                    }
                   
                });

            }
        });

        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                // Closes without sending anything typed.
                FeedBack.this.finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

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
