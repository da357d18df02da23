/*
 * Lets the signed-in user choose up to four "called" tags, typed or picked from preset
 * suggestions, and store them on their cloud user record. It matches EditCall in flow: the click
 * handlers check for duplicates, addTag applies the length and count limits and keeps selectedTags
 * in line with the chips, and each change is copied into the local user object. The differences
 * are a modified flag, so leaving without changes skips the network save, and a removedTags list
 * that keeps building up. When modified is set, the header's left button and the back key both
 * save, refresh the cached current user, notify ProfileEdit and finish, showing the loading dialog
 * while they wait.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.ui.uilib.TagLayout;
import com.ralvolia.ui.uilib.TagView;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.ArrayList;

/**
 * The xUtils annotation supplies the layout; the ViewInject fields are bound by ViewUtils.inject
 * in onCreate.
 */
@ContentView(R.layout.activity_edit_language)
public class EditCalled extends BaseActivity implements OnClickListener {

    private HeaderLayout header;

    private LoadingDialog loadingDialog;
    @ViewInject(R.id.tagLanguage)
    private TagLayout tagLayout;

    @ViewInject(R.id.RecommandTag)
    private FlowLayout recommendTags;

    @ViewInject(R.id.btnAdd)
    private TextView addButton;

    @ViewInject(R.id.edtLanguage)
    private EditText languageInput;

    @ViewInject(R.id.tvTips)
    private TextView tipsView;

    /**
     * The accepted tags in the order they were added, one for each chip; it drives the duplicate
     * checks and is passed whole to user.addCalledTags.
     */
    private ArrayList<String> selectedTags = new ArrayList<String>();
    /**
     * Holds tags deleted and not added again; each delete passes the whole list, not just the
     * latest removal.
     */
    private ArrayList<String> removedTags = new ArrayList<String>();

    private String[] presetTags = {"欧巴", "阿扎西", "亲爱的", "baby", "darling", "sweet", "宝宝", "靓女", "dear", "先生"};

    /**
     * Carries only the current user's object id and the tags copied in onCreate, so a save targets
     * that user's record; the cached current user is refreshed separately after a save succeeds.
     */
    private MLUser user = new MLUser();

    /**
     * Set by every accepted add path and by every delete; loading the stored tags in initTagViews
     * does not set it, so opening and leaving the screen makes no network call.
     */
    private boolean modified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // This must run before initTagViews, which reads the tags back from user to draw the
        // starting chips.
        user.setObjectId(UserHelper.getCurrentUserId());
        if(UserHelper.getCurrentUser().getCalledTags() != null) {
            user.addCalledTags(UserHelper.getCurrentUser().getCalledTags());
        }
        // Created before initHeader here, though the header listener only uses it later, on click.
        loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
        loadingDialog.setMessage("加载中");
        initTagViews();
        initInputView();
        initHeader();
    }

    private void initInputView() {
        tipsView.setText("最多可添加4个标签，每个标签最多6个字");
        // Closes the soft keyboard and clears focus so the screen does not open in typing mode.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(languageInput.getWindowToken(), 0);
        languageInput.clearFocus();
    }

    public void initHeader() {
        header = (HeaderLayout)findViewById(R.id.mainHeader);

        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);

        header.setMiddleText("我想你叫我");
        header.setRightText("");
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                // With no changes the screen just closes; otherwise the dialog covers the save and
                // refresh, and every outcome dismisses it and finishes, with the network toast on
                // either failure.
                if(modified) {
                    loadingDialog.show();
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException e) {
                                        loadingDialog.dismiss();
                                        if (e == null) {
                                            languageInput.setText("");
                                            ProfileEdit.notifyProfileChanged();
                                            finish();
                                        } else {
                                            UiUtils.showToast(EditCalled.this, "请检查网络");
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                loadingDialog.dismiss();
                                UiUtils.showToast(EditCalled.this, "请检查网络");
                                finish();
                            }
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    private void initTagViews() {
        tagLayout.setLimitCount(4);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tagText = languageInput.getText().toString();
                // Whitespace-only input is ignored, while the duplicate test and the stored tag
                // keep the untrimmed text.
                if (TextUtils.isEmpty(tagText.trim())) {
                    return;
                }
                for(int i=0; i<selectedTags.size(); i++){
                    if(selectedTags.get(i).equals(tagText)){
                        UiUtils.showToast(EditCalled.this, "已添加过");
                        return;
                    }
                }
                addTag(tagText);
                // Both lines run after addTag even if it rejected the text, so a rejected add
                // still sets modified and forces a save on exit.
                user.addCalledTags(selectedTags);
                modified = true;
            }
        });

        // Stored tags are replayed through addTag, so they face the same limits; for example, a
        // stored tag measuring 7 is dropped from view with a toast.
        if(user.getCalledTags() != null && user.getCalledTags().size() > 0) {
            for(String tag : user.getCalledTags()){
                addTag(tag);
            }
        }

        for(int i=0; i<presetTags.length; i++) {
            final RandomColorTagView tagView = new RandomColorTagView(this);
            tagView.setText(presetTags[i]);
            final String tag = presetTags[i];
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // A preset tap adds its fixed text; a second tap on the same preset is stopped by the
            // duplicate check.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int j=0; j<selectedTags.size(); j++){
                        if(selectedTags.get(j).equals(tag)){
                            UiUtils.showToast(EditCalled.this, "已添加过");
                            return;
                        }
                    }
                    addTag(tag);
                    user.addCalledTags(selectedTags);
                    modified = true;
                }
            });
            recommendTags.addView(tagView);
        }
    }

    // ASCII characters count as half a character, all others as one
    private long measureLength(CharSequence str) {
        // Worked example: "亲爱的" is three non-ASCII characters, giving 3.0, which rounds to 3.
        double count = 0.0;
        for (int i = 0; i < str.length(); i++) {
            char tmp = str.charAt(i);

            // Codes 1 through 126 count half; NUL, DEL and anything outside ASCII count one.
            if (tmp > 0x00 && tmp < 0x7F) {
                count += 0.5;
            } else {
                count += 1;
            }
        }
        // Rounding is half-up: 13 ASCII characters (6.5) become 7 and are refused, while 12 become
        // 6 and pass.
        return Math.round(count);
    }

    protected void addTag(final String tagText) {
        // In measureLength units, six means six CJK characters or up to twelve ASCII ones; this
        // check runs before the count check.
        if (measureLength(tagText) > 6) {
            UiUtils.showToast(this, "超出字数限制");
        } else if(tagLayout.tags.size() >= 4){
            UiUtils.showToast(this, "您已经添加了4个标签了");
        } else {
            selectedTags.add(tagText);
            // Re-adding a deleted tag takes it out of removedTags, so later deletes no longer pass
            // it to removeCalledTags.
            removedTags.remove(tagText);
            final TagView tagView = new TagView(this);
            tagView.setName(tagText);
            tagView.getDelet().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chip plays its shrink animation first, and the state changes happen only
                    // when it ends.
                    Animation a = AnimationUtils.loadAnimation(EditCalled.this, R.anim.unzoom_out);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) { }
                        @Override public void onAnimationRepeat(Animation animation) { }
                        @Override public void onAnimationEnd(Animation arg0) {
                            tagLayout.removeTag(tagView.getTag().toString());
                            // Only the first equal entry is removed; the duplicate checks keep a
                            // text from being listed twice.
                            for(int j=0; j<selectedTags.size(); j++){
                                if(selectedTags.get(j).equals(tagText)){
                                    selectedTags.remove(j);
                                    removedTags.add(tagText);
                                    // The whole list of deleted tags is passed each time, for
                                    // example both "baby" and "dear" after two deletes.
                                    user.removeCalledTags(removedTags);
                                    modified = true;
                                    break;
                                }
                            }
                        }
                    });
                    tagView.startAnimation(a);
                }
            });
            tagLayout.addView(tagView);
            // Clearing happens only on a successful add, so a rejected text stays editable.
            languageInput.setText("");
        }
    }

    /**
     * Does the same save and refresh as the exit paths, with no dialog and without closing;
     * failures of either step show nothing.
     */
    private void saveProfileAndRefresh() {
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e == null) {
                                languageInput.setText("");
                                ProfileEdit.notifyProfileChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the first key-down of a held back key is handled, so holding the key does not start
        // repeated saves.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(modified) {
                loadingDialog.show();
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                @Override
                                public void done(AVObject avObject, AVException e) {
                                    loadingDialog.dismiss();
                                    if (e == null) {
                                        languageInput.setText("");
                                        ProfileEdit.notifyProfileChanged();
                                        finish();
                                    } else {
                                        UiUtils.showToast(EditCalled.this, "请检查网络");
                                        finish();
                                    }
                                }
                            });
                        } else {
                            loadingDialog.dismiss();
                            UiUtils.showToast(EditCalled.this, "请检查网络");
                            finish();
                        }
                    }
                });
            } else {
                finish();
            }
            // The key is consumed either way; finish is called directly when nothing changed, or
            // from the save callbacks otherwise.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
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
