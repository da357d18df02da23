/*
 * Lets the signed-in user apply for recommendation with a contact field and a story of at least 50
 * characters, saved in the cloud as an MLAuthentication record. On creation it queries the
 * MLAuthentication records whose sponsor is the current user and shows a toast if one with status
 * 0 is still pending. The header's right button runs that same query again before each submit and
 * calls submitApplication only when no status-0 record turns up. The left header button asks for
 * confirmation before leaving if either field holds text, while the back key finishes at once. The
 * loadingDialog field is shared between the submit click and the callbacks that end the attempt.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLAuthentication;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.List;

/**
 * xUtils applies this layout and fills every ViewInject field when ViewUtils.inject runs in
 * onCreate.
 */
@ContentView(R.layout.activity_apply_for_recommend)
public class ApplyForRecommend extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.mainHeader)
    private HeaderLayout mHeadLayout;
    /**
     * Carries only an object id, set in onCreate, so it can serve as the sponsor value in both
     * queries.
     */
    private MLUser mMLUser = new MLUser();
    @ViewInject(R.id.edtContact)
    private EditText mEdtContact;
    @ViewInject(R.id.edtArticle)
    private EditText mEdtArticle;
    /**
     * Replaced on each valid submit click and dismissed by whichever callback ends that attempt:
     * the query callback on an error or a pending record, otherwise the save callback.
     */
    public LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The id has to be set before the pending check below, or the sponsor condition would not
        // match the current user.
        mMLUser.setObjectId(UserHelper.getCurrentUserId());
        // Runs before initHeader because it fills the view fields the header listeners
        // read.
        checkPendingApplication();
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets IdentificationPhoto's static dialog and photo-path fields when this screen
        // closes, so a later visit starts without them; each is cleared only when it is set.
        if (IdentificationPhoto.loadingDialog != null)
            IdentificationPhoto.loadingDialog = null;
        if (IdentificationPhoto.photoDialog != null)
            IdentificationPhoto.photoDialog = null;
        if (!StringUtils.isBlank(IdentificationPhoto.photoPath))
            IdentificationPhoto.photoPath = null;
    }

    /**
     * Looks up the three views by id again, then queries this user's records in the background;
     * the result only produces a toast and never blocks editing or submitting.
     */
    private void checkPendingApplication() {
        mHeadLayout = ((HeaderLayout) findViewById(R.id.mainHeader));
        mEdtContact = (EditText) findViewById(R.id.edtContact);
        mEdtArticle = (EditText) findViewById(R.id.edtArticle);
        AVQuery<MLAuthentication> _query = new AVQuery<>("MLAuthentication");
        _query.whereEqualTo("sponsor", mMLUser);
        _query.findInBackground(new FindCallback<MLAuthentication>() {
            @Override
            public void done(List<MLAuthentication> avObjects, AVException e) {
                if (e == null) {
                    if (avObjects.size() > 0) {
                        for (int i = 0; i < avObjects.size(); ++i) {
                            // Status 0 counts as under review; the first such record shows the
                            // toast and ends the scan.
                            if (avObjects.get(i).getStatus() == 0) {
                                UiUtils.showToast(ApplyForRecommend.this, "您已有申请资料在审核中");
                                return;
                            }
                        }
                    } else {
                        // No records at all means there is nothing to warn about.
                        return;
                    }
                } else {
					// Any query error is reported to the user as a lost network connection.
					UiUtils.showToast(ApplyForRecommend.this, "网络似乎断开了");
                }
            }
        });
    }

    /***
     * 初始化标题栏
     */
    public void initHeader() {
        mHeadLayout = (HeaderLayout) findViewById(R.id.mainHeader);
        mHeadLayout.setTitleStyle(HeaderLayout.HeaderStyle.IMG_TITLE_TEXT);
        mHeadLayout.setRightText("提交");
        mHeadLayout.setMiddleText("申请");
        mHeadLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                // Both fields blank means there is no edit to lose, so the screen closes without
                // asking.
                if (StringUtils.isBlank(mEdtArticle.getText().toString()) && StringUtils.isBlank(mEdtContact.getText().toString())) {
                    finish();
                } else {
                    // The negative button's listener does nothing of its own, so choosing cancel
                    // keeps the screen and its text.
                    final MyAlertDialog dialog = new MyAlertDialog(ApplyForRecommend.this).builder()
                            .setMsg("如果放弃，此次的编辑内容将不会保存，确定放弃？")
                            .setTitle("提示")
                            .setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        });
        mHeadLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
            @Override
            public void onClick() {
                // A submit needs both fields non-blank and a story of at least 50 characters; a
                // 49-character story goes to the "complete the information" toast instead.
                if (!StringUtils.isBlank(mEdtContact.getText().toString()) && !StringUtils.isBlank(mEdtArticle.getText().toString())
                        && mEdtArticle.getText().length() >= 50) {
                    loadingDialog = UiUtils.showLoadingDialog(ApplyForRecommend.this, "提交中..");
                    loadingDialog.setMessage("加载中");
                    loadingDialog.show();
                    // The pending check runs again here because the onCreate result is not stored
                    // anywhere.
                    AVQuery<MLAuthentication> _query = new AVQuery<>("MLAuthentication");
                    _query.whereEqualTo("sponsor", mMLUser);
                    _query.findInBackground(new FindCallback<MLAuthentication>() {
                        @Override
                        public void done(List<MLAuthentication> avObjects, AVException e) {
                            if (e == null) {
                                if (avObjects.size() > 0) {
                                    // i is declared outside the loop so the test below can tell a
                                    // break (i < size) from a full scan (i == size); with 3
                                    // records and the second pending, i stops at 1 and nothing is
                                    // saved.
                                    int i = 0;
                                    for (i = 0; i < avObjects.size(); ++i) {
                                        if (avObjects.get(i).getStatus() == 0) {
                                            loadingDialog.dismiss();
                                            UiUtils.showToast(ApplyForRecommend.this, "您已有申请资料在审核中");
                                            break;
                                        }
                                    }
                                    if (i >= avObjects.size()) {
                                        submitApplication();
                                    }
                                } else {
                                    // A user with no earlier records submits straight away.
                                    submitApplication();
                                }
                            } else {
                                // The dialog must be closed here because submitApplication, whose
                                // callback would close it, does not run on this path.
                                loadingDialog.dismiss();
								UiUtils.showToast(ApplyForRecommend.this, "网络似乎断开了");
                            }
                        }
                    });
                } else {
                    UiUtils.showToast(ApplyForRecommend.this, "请完善信息");
                }
            }
        });
    }

    /**
     * Builds a new MLAuthentication from the current field text with needRecommend set to 1 and
     * saves it in the background. The callback dismisses the loading dialog first. On success it
     * logs an analytics event and shows a confirmation whose button finishes the screen; on
     * failure it shows the network toast and leaves the form filled so the user can try again.
     */
    private void submitApplication() {
        MLAuthentication authentication = new MLAuthentication();
        authentication.setContact(mEdtContact.getText().toString());
        authentication.setStory(mEdtArticle.getText().toString());
        authentication.setNeedRecommend(1);
        authentication.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                loadingDialog.dismiss();
                if (e == null) {
                    AVAnalytics.onEvent(ApplyForRecommend.this, "申请成为梦想恋人");
                    final MyAlertDialog dialog = new MyAlertDialog(ApplyForRecommend.this).builder().setMsg("你已成功提交认证资料，正在审核中").setTitle("提示");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            finish();
                        }
                    }).show();
                } else {
					UiUtils.showToast(ApplyForRecommend.this, "网络似乎断开了");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Opens the photo or profile screen for views with id relPhoto or relProfile; clicks from
        // any other id are ignored.
        switch (v.getId()) {
            case R.id.relPhoto:
                startActivity(new Intent(this, IdentificationPhoto.class));
                break;
            case R.id.relProfile:
                startActivity(new Intent(this, ProfileEdit.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here, finishing without the discard prompt that the
        // header's left button shows; repeated key events fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    /**
     * 保存Activty的状态
     */
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing beyond what super stores.
        super.onSaveInstanceState(outState);
    }

    @Override
    /**
     * 恢复Activity的状态
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Restores only what super restores.
        super.onRestoreInstanceState(savedInstanceState);
    }

}
