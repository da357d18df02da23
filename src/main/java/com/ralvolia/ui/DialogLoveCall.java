/*
 * Shows the network-call dialog: when the current user's balance is at least 2.0 the confirm area
 * becomes clickable, otherwise it is greyed out as insufficient balance. Confirming saves a new
 * MLCustomizationRecord, then calls the sendCustomizationMsg cloud function and starts a countdown
 * of callDuration. When the countdown ends the record is deleted and updateViews restores the idle
 * layout. The static needRefresh flag lets other code ask for that layout to be rebuilt on the
 * next resume, and onDestroy deletes any record still held.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.coutdownView;
import com.ralvolia.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络电话弹窗界面
 */
@ContentView(R.layout.dialog_love_call)
@SuppressLint("ResourceAsColor")
public class DialogLoveCall extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the record made by the last confirm click; both the countdown listener and onDestroy
     * delete it, and neither sets the field back to null.
     */
    MLCustomizationRecord customizationRecord;

    /**
     * These views are injected for each instance when onCreate runs.
     */
    @ViewInject(R.id.btnOk)
    private TextView okButton;

    @ViewInject(R.id.imgCall)
    private TextView callText;

    @ViewInject(R.id.linOk)
    private LinearLayout okLayout;

    @ViewInject(R.id.tvClose)
    private ImageView closeImage;

    @ViewInject(R.id.tv_tips)
    private TextView tipsText;

    @ViewInject(R.id.countdownTimerLoveCall)
    private coutdownView countdownView;

    /**
     * Passed to the countdown view's initTime on each confirm, in whatever unit initTime expects.
     */
    private int callDuration = 180;

    /**
     * Static, so every instance shares it; updateViews clears it, and onResume rebuilds the views
     * only while it is set.
     */
    public static boolean needRefresh = false;

    /**
     * Captured once in onCreate; updateViews reads the balance from this object rather than
     * fetching the user again.
     */
    public MLUser user;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        user = UserHelper.getCurrentUser();

        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needRefresh){
            updateViews();
        }

    }

    private void updateViews() {
        needRefresh = false;
        // The threshold is inclusive: a balance of exactly 2.0 enables the call, while 1.99 shows
        // the insufficient-balance state.
        if(user.getBalance() >= 2.0) {
            okButton.setText("确定");
            okButton.setVisibility(View.VISIBLE);
            okButton.setTextColor(getResources().getColor(R.color.white));
            okLayout.setBackgroundResource(R.drawable.shape_btn_login);
            okLayout.setClickable(true);
            callText.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
            okLayout.setOnClickListener(this);
        }else{
            okButton.setText("余额不足");
            okButton.setTextColor(getResources().getColor(R.color.main_text_color_pink));
            okLayout.setBackgroundResource(R.drawable.shape_btn_sure_grey);
            okLayout.setClickable(false);
            callText.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
        }

        // The close button and the tips text are set in both branches, so every refresh leaves the
        // dialog closable.
        closeImage.setOnClickListener(this);
        tipsText.setText(getResources().getString(R.string.loveCall_tips));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                finish();
                break;
            case R.id.linOk:
                // Disabled at once so repeated taps cannot create more than one record while the
                // save is pending.
                okLayout.setClickable(false);
                // 发消息
                customizationRecord = new MLCustomizationRecord();
                customizationRecord.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if(e == null){
                            Map<String, Object> params = new HashMap<>();
                            // Gender 2 sends type 1; any other gender value, such as 1, sends type
                            // 2.
                            if(user.getGender() == 2){
                                params.put("type", 1);
                            }else{
                                params.put("type", 2);
                            }
                            // No callback is passed, so the UI switches to the calling state
                            // without waiting for the cloud function's result.
                            AVCloud.callFunctionInBackground("sendCustomizationMsg", params, null);
                            callText.setVisibility(View.VISIBLE);
                            okButton.setTextColor(getResources().getColor(R.color.main_text_color_pink));
                            okLayout.setBackgroundResource(R.drawable.shape_btn_sure_grey);
                            tipsText.setText(getResources().getString(R.string.loveCalling_tips));
                            countdownView.initTime(callDuration);
                            countdownView.setVisibility(View.VISIBLE);
                            okButton.setVisibility(View.GONE);
                            countdownView.start();

                            // 倒计时结束后删除记录并恢复界面
                            countdownView.setOnTimeCompleteListener(new coutdownView.OnTimeCompleteListener() {
                                @Override
                                public void onTimeComplete() {
                                    customizationRecord.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            updateViews();
                                        }
                                    });

                                }
                            });

                        }else{
                            // After a failed save the confirm area stays unclickable until
                            // updateViews runs again, for example through needRefresh on the next
                            // resume.
                            UiUtils.showToast(DialogLoveCall.this, "请检查你的网络");
                        }
                    }
                });

                break;
        }
    }




    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any record made by a confirm click is deleted here without a callback, so no view is
        // touched after the activity is destroyed.
        if(customizationRecord != null){
            customizationRecord.deleteInBackground();

        }
        if(countdownView.isActivated()){
            countdownView.stop();
        }

    }
}
