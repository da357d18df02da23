/*
 * Lets the user record a voice clip and upload it as an MLVoice tagged with the theme from the
 * launching intent. The save click checks the recorder's state and duration, wraps the local sound
 * file as an AVFile kept in Main.avatarFile, then saves the voice in the background behind a
 * loading dialog. On success it marks the current user as having a voice, appends the voice to
 * Main.voiceList, broadcasts action_voice and closes. On failure it turns the buttons back on so
 * the user can retry. Cancel and the back key both stop the recorder before the activity goes
 * away.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.RecordButtonView;
import com.ralvolia.util.UiUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

@ContentView(R.layout.dialog_audio)
public class DialogAudio extends BaseActivity {

    @ViewInject(R.id.btnCancel)
    private Button cancelButton;

    @ViewInject(R.id.btnSave)
    private Button saveButton;

    @ViewInject(R.id.btnRecord)
    private RecordButtonView recordButton;

    @ViewInject(R.id.framDialogVoice)
    private FrameLayout voiceFrame;

    /**
     * Created afresh on each accepted save click and dismissed from the save callback on both
     * success and failure.
     */
    private LoadingDialog waitingDialog;
    private String theme;
    /**
     * One MLVoice per activity instance; the success callback adds this same object to
     * Main.voiceList once it has been saved.
     */
    private MLVoice voice = new MLVoice();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Null when the launcher put no theme extra; it is copied onto the voice as is.
        theme = getIntent().getStringExtra("theme");
    }

    @OnClick(R.id.btnSave)
    public void onBtnOkClick(View view) {

        int time = recordButton.getTime();
        // Only the first entry of the recorder's sound path list is uploaded.
        String soundPath = (String) recordButton.getSoundPath().get(0);
                    // The checks run in order: a recording still in progress, then nothing
                    // recorded yet, and only then the upload path.
                    if (recordButton.isRecording()) {
                        UiUtils.showToast(DialogAudio.this, "录音还没完成哦，请暂停后再保存");
                    } else if (!recordButton.isRecorded()){
                        UiUtils.showToast(DialogAudio.this, "您还没有上传语音哦");
                    } else {
                        try {
                        AVFile avFile = AVFile.withAbsoluteLocalPath("order_audio.amr", soundPath);
                        Main.avatarFile = avFile;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Accepted times run from 3 to 120 inclusive: a time of 2 is rejected as too
                    // short, 120 passes, and 121 is rejected as too long.
                    if (time <= 2) {
                        UiUtils.showToast(DialogAudio.this, "您上传的语言小于2s，无法提交");
                        return;
                    } else if(time > 120){
                        UiUtils.showToast(DialogAudio.this, "您上传的语言大于120s，请重新录音");
                        return;
                    }
                    // Both buttons stay disabled while the save is in flight so a second click
                    // cannot start a duplicate upload; each branch of the callback turns them back
                    // on.
                    saveButton.setClickable(false);
                    recordButton.setClickable(false);
                    waitingDialog = UiUtils.createLoadingDialog(this, "提交中..");
                    waitingDialog.show();
                    voice.setVoice(Main.avatarFile);
                    voice.setTime(time);
                    voice.setTheme(theme);
                        voice.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    waitingDialog.dismiss();
                                    saveButton.setClickable(true);
                                    recordButton.setClickable(true);

                                    // A bare MLUser that carries only the current user's id, so
                                    // this save writes just the hasVoice flag onto that user's
                                    // record.
                                    MLUser selfUser = new MLUser();
                                    selfUser.setObjectId(UserHelper.getCurrentUserId());
                                    selfUser.setHasVoice(true);
                                    selfUser.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            //刷新自己的用户数据，以便更新用户缓存
                                            UserHelper.getCurrentUser().refreshInBackground(null);
                                        }
                                    });
                                    // 更新本地的话题列表.
                                    Main.voiceList.add(voice);
                                    UiUtils.showToast(DialogAudio.this, "上传成功");
                                    // 发送通知
                                    Intent intent = new Intent();
                                    // Receivers registered for action_voice learn that a new voice
                                    // was added.
                                    intent.setAction("action_voice");
                                    sendBroadcast(intent);
                                    DialogAudio.this.finish();
                                } else {
                                    // Failure leaves the activity open with its recording, so
                                    // pressing save again retries the same file.
                                    saveButton.setClickable(true);
                                    recordButton.setClickable(true);
                                    waitingDialog.dismiss();
                                    UiUtils.showToast(DialogAudio.this, "上传失败");
                                }
                            }
                        });
                    }
    }

    /**
     * Stops the recorder before finishing so recording does not go on after the dialog closes.
     */
    @OnClick(R.id.btnCancel)
    public void onBtnCancelClick(View view) {
        recordButton.stopAll();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {

            // Back stops the recorder first, then lets the superclass handle the key as usual.
            case KeyEvent.KEYCODE_BACK:
                recordButton.stopAll();
                result = super.onKeyDown(keyCode, event);
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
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
