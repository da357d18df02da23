/*
 * Runs a screen where the current user reports another user, named by the reporteeId intent extra,
 * with a written reason and a screenshot picked from the album. The image path runs from onClick
 * through CameraUtil.openAlbum and back into onActivityResult, which compresses the image and
 * prepares screenshotFile. Submitting from the header chains three background steps: a query for
 * an open record from the same reporter against the same reportee, a save of the record, and the
 * reportUser cloud function. Only when all three succeed is a system message requested, an
 * analytics event logged and the screen closed. The loading dialog is dismissed once the save
 * finishes or an earlier step fails.
 */
package com.ralvolia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.config.AppSettings;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.BitmapUtils;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_report)
public class Report extends BaseActivity implements View.OnClickListener {

    private HeaderLayout header;
    private PackageManager packageManager;
    private PackageInfo packageInfo = null;
    @ViewInject(R.id.imgAdd)
    private ImageView addImageView;
    @ViewInject(R.id.edtFeedback)
    private EditText feedbackInput;
    private static final int FIRST_OPTION = 1;
    private static final int SECOND_OPTION = 2;
    /**
     * Path of the compressed copy of the picked image; it stays null until an image is picked, and
     * submit refuses to proceed while it is blank.
     */
    private String screenshotPath;
    /**
     * Stays null if building the AVFile throws, even though screenshotPath is set.
     */
    private AVFile screenshotFile;
    private Uri screenshotUri;
    /**
     * Replaced with a fresh object on every submit that passes the query step.
     */
    private MLReportRecord reportRecord;
    /**
     * Holds only an objectId, taken from the reporteeId extra; that id is null when the extra is
     * absent.
     */
    private MLUser reportee;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
        initHeader();

    }

    /**
     * 添加数据
     */
    private void initData() {

        addImageView.setOnClickListener(this);
        if (!StringUtils.isBlank(screenshotPath)) {
            UserHelper.displayIcon(screenshotPath, addImageView);
        }
        reportee = new MLUser();
        reportee.setObjectId(getIntent().getStringExtra("reporteeId"));
        // Created once and reused across submits.
        progressDialog = UiUtils.createLoadingDialog(this, "登陆中...");
        progressDialog.setMessage("上传中");
    }

    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("提交");

        header.setMiddleText("举报");
        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

            @Override
            public void onClick() {

                // Not trimmed; the reason is sent exactly as typed once the blank check passes.
                final String reason = feedbackInput.getText().toString();
                // The reason is checked before the screenshot, so with both missing only the
                // reason toast appears.
                if (StringUtils.isBlank(reason)) {

                    UiUtils.showToast(Report.this, "请填写理由");
                } else if (StringUtils.isBlank(screenshotPath)) {
                    UiUtils.showToast(Report.this, "请上传截图 ");
                } else {
                    progressDialog.show();
                    // Looks for records of class MLReportRecord that match all three conditions:
                    // this reportee, the current user as reporter, and status 0.
                    AVQuery<MLReportRecord> AVQuery = new AVQuery<MLReportRecord>(
                            "MLReportRecord");
                    MLUser reporteeUser = new MLUser();
                    // Despite its name, this object carries the current user's id and is matched
                    // as the reporter.
                    reporteeUser.setObjectId(UserHelper.getCurrentUserId());
                    AVQuery.whereEqualTo("reportee", reportee);
                    AVQuery.whereEqualTo("reporter", reporteeUser);
                    AVQuery.whereEqualTo("status", 0);
                    AVQuery.findInBackground(new FindCallback<MLReportRecord>() {

                        @Override
                        public void done(List<MLReportRecord> resultReportRealtions,
                                AVException e) {

                            if (e == null) {
                                reportRecord = new MLReportRecord();
                                // If an open record already exists, the first one's objectId is
                                // copied in, so the save updates that record instead of creating a
                                // second one. For example, a repeated report replaces the earlier
                                // remark and image.
                                if (resultReportRealtions.size() > 0) {
                                    reportRecord.setObjectId(resultReportRealtions.get(0).getObjectId());
                                } else {
                                    reportRecord = new MLReportRecord();
                                }
                                // Fresh user objects carrying only objectIds are used as the
                                // pointer values for reporter and reportee.
                                final MLUser reporter = new MLUser();
                                reporter.setObjectId(UserHelper.getCurrentUserId());
                                reportRecord.setType(0);
                                reportRecord.setRemark(reason);
                                reportRecord.setReporter(reporter);
                                final MLUser reportee2 = new MLUser();
                                reportee2.setObjectId(reportee.getObjectId());
                                reportRecord.setReportee(reportee2);
                                reportRecord.setImg(screenshotFile);
                                // Status 0 keeps the record matchable by the query on the next
                                // submit.
                                reportRecord.setStatus(0);
                                reportRecord.saveInBackground(new SaveCallback() {

                                    @Override
                                    public void done(AVException e) {

                                        if (e == null) {
                                            // The dialog closes before the cloud call, so a
                                            // failure there shows only a toast.
                                            progressDialog.dismiss();
                                            Map<String, Object> params = new HashMap<String, Object>();
                                            // The cloud function receives the reportee's id under
                                            // the key userId.
                                            params.put("userId", reportee.getObjectId());
                                            AVCloud.callFunctionInBackground("reportUser", params,
                                                    new FunctionCallback<Object>() {

                                                        @Override
                                                        public void done(Object arg0, AVException e) {

                                                            if (e == null) {
                                                                UiUtils.showToast(Report.this, "举报成功");
                                                                // Runs only after both the save and the cloud call
                                                                // succeed.
                                                                sendReportMessage();
                                                                AVAnalytics.onEvent(Report.this,
                                                                        "举报");
                                                                Report.this.finish();
                                                            } else {
                                                                UiUtils.showToast(Report.this,
                                                                        "网络错误，请稍后重试");
                                                            }
                                                        }
                                                    });
                                        } else {

                                            UiUtils.showToast(Report.this, "网络错误，请稍后重试");
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                progressDialog.dismiss();
                                UiUtils.showToast(Report.this, "网络错误，请稍后重试");
                            }
                        }
                    });

                }

            }
        });
        // Leaves without saving anything.
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                Report.this.finish();
            }
        });
    }

    /**
     * 举报成功后给当前用户发送系统消息
     */
    private void sendReportMessage() {
        // Addressed to the current user, with type 3 passed as given.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("touserId", UserHelper.getCurrentUserId());
        params.put("type", 3);

        AVCloud.callFunctionInBackground("sendSysMsg", params, new FunctionCallback<Object>() {

            @Override
            public void done(Object result, AVException e) {

                // The pending flag is cleared only on success; a failed call is silently ignored.
                if (e == null) {
                    AppSettings.getInstance(Report.this).setSysMsgPending(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // Opens the album; the picked image comes back through onActivityResult.
        case R.id.imgAdd:
            CameraUtil.openAlbum(this);
            break;

        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, so any screenshot chosen earlier remains.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
            // Only request code 5002 is handled; other results are ignored.
            case 5002:
                if (data != null) {
                    Uri uri = data.getData();
                    File file = CameraUtil.getFileFromUri(uri, this);
                    // The preview is loaded from the original URI, while the upload uses the
                    // compressed copy.
                    String userIconThumbURL = uri.toString();
                    UserHelper.displayIcon(userIconThumbURL, addImageView);

                    // The compressed copy is written beside the source. Picking /sdcard/DCIM/a.jpg
                    // gives /sdcard/DCIM, then /sdcard/DCIM/AndroidCompressPhoto.jpg, so each pick
                    // from that folder overwrites the same file.
                    screenshotPath = file.getAbsolutePath().substring(0,
                            file.getAbsolutePath().lastIndexOf("/"));
                    String sourceImgPath = file.getAbsolutePath();
                    screenshotPath += "/AndroidCompressPhoto.jpg";
                    BitmapUtils.compressLargeImage(sourceImgPath, screenshotPath);
                    try {
                        // The uploaded file takes the original file's name but the compressed
                        // file's contents.
                        screenshotFile = AVFile.withAbsoluteLocalPath(file.getName(),
                                screenshotPath);
                    } catch (IOException e) {
                        // On failure screenshotFile keeps its previous value, which may be null.
                        e.printStackTrace();
                    }

                }

                break;

            default:
                break;
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the base state; the picked screenshot fields are not stored.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only what the base class saved.
        super.onRestoreInstanceState(savedInstanceState);

    }

}
