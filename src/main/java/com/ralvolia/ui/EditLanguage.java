/*
 * An Android activity for editing the current user's list of languages as removable tags, chosen
 * from preset tags or typed into a text field. On creation it copies the current user's id and
 * languages into a separate MLUser, then shows those languages as tags. Each add or delete updates
 * selectedTags, removedTags and that MLUser, and sets modified. Leaving through the header's left
 * button or the hardware back key saves the MLUser in the background only when modified is set,
 * then refreshes the current user and notifies ProfileEdit. The activity finishes whether or not
 * the network calls succeed.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.ui.uilib.TagLayout;
import com.ralvolia.ui.uilib.TagView;

import java.util.ArrayList;
import java.util.LinkedList;

@ContentView(R.layout.activity_edit_language)
public class EditLanguage extends BaseActivity implements View.OnClickListener {

    private HeaderLayout header;
    /**
     * A separate object that carries only the current user's id and the edited languages. Every
     * add and delete goes here, and it is saved on exit, after which the shared current user is
     * refreshed from the server.
     */
    private MLUser user = new MLUser();

    /**
     * Set by any add or delete. It decides whether leaving the screen triggers a save or just
     * finishes.
     */
    private boolean modified = false;

    private ArrayList<String> tagList = new ArrayList<String>();
    /**
     * The languages currently held as tags. Both duplicate checks search it, and it is passed
     * whole to addLanguage after each add.
     */
    private ArrayList<String> selectedTags = new ArrayList<String>();
    /**
     * Holds the languages deleted and not added back; each removeLanguage call passes all of
     * them.
     */
    private ArrayList<String> removedTags = new ArrayList<String>();

    /**
     * Tapping one of these follows the same duplicate check and addTag path as typed text.
     */
    private String[] presetLanguages = {"粤语","普通话","上海话","湖南话",
            "四川话","湖北话","英语","日语","西班牙语","韩语","俄罗斯语"};

    @ViewInject(R.id.edtLanguage)
    private EditText languageEditText;

    @ViewInject(R.id.tagLanguage)
    private TagLayout tagLayout;

    @ViewInject(R.id.RecommandTag)
    private FlowLayout recommendTagLayout;

    @ViewInject(R.id.btnAdd)
    private TextView addButton;


    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initState and setupTagViews, which read the injected languageEditText,
        // tagLayout, recommendTagLayout and addButton fields.
        ViewUtils.inject(this);
        user.setObjectId(UserHelper.getCurrentUserId());
        // When the current user has no language list, the copy stays empty and initState skips
        // loading tags.
        if (UserHelper.getCurrentUser().getLanguage() != null) {
            user.addLanguage(UserHelper.getCurrentUser().getLanguage());
        }
        initState();

        setupTagViews();
        setupHeader();
        // Created here so the dialog exists before either exit handler can call show().
        loadingDialog = UiUtils.createLoadingDialog(this,"登陆中...");
        loadingDialog.setMessage("加载中");
    }

    private void initState() {
        // loadUserTags runs only when the copied user has at least one language.
        if (user.getLanguage() != null && user.getLanguage().size() > 0) {
            loadUserTags();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard and drops focus so the screen opens without the text field active.
        imm.hideSoftInputFromWindow(languageEditText.getWindowToken(), 0);
        languageEditText.clearFocus();
    }

    /**
     * 绘制顶部导航栏
     */
    public void setupHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setMiddleText("语言");
        header.setRightText("");
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                // Without changes the screen closes at once and makes no network call.
                if (modified) {
                    loadingDialog.show();
                    // The save comes first. On success the shared current user is refreshed so
                    // other screens read the new list, and ProfileEdit is told the profile
                    // changed. Any failure shows a network toast. Every branch dismisses the
                    // dialog and finishes.
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (null == e) {
                                UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException e) {
                                        loadingDialog.dismiss();
                                        if (null == e) {
                                            ProfileEdit.notifyProfileChanged();
                                            languageEditText.setText("");
                                            finish();
                                        } else {
                                            UiUtils.showToast(EditLanguage.this,"请检查网络");
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                loadingDialog.dismiss();
                                UiUtils.showToast(EditLanguage.this,"请检查网络");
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


    /**
     * 标签初始化
     */
    private void setupTagViews() {

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = languageEditText.getText().toString();
                // Whitespace-only input is ignored, but other text is kept untrimmed, so " 英语"
                // does not match "英语" in the duplicate check.
                if (TextUtils.isEmpty(language.trim())) {
                    return;
                } else {
                    // An exact equals match against an existing tag stops the add and shows an
                    // already-added toast.
                    for (int i = 0; i < selectedTags.size(); i++) {
                        if (selectedTags.get(i).equals(language)) {
                            UiUtils.showToast(EditLanguage.this,"已添加过");
                            return;
                        }
                    }
                }
                // addTag may reject the text for length or count. The next two lines still run, so
                // the unchanged list is passed and modified is set.
                addTag(language);
                user.addLanguage(selectedTags);
                modified = true;
            }
        });

        for (int i = 0; i < presetLanguages.length; i++) {
            RandomColorTagView tag = new RandomColorTagView(this);
            tag.setText(presetLanguages[i]);
            // A final copy, because the listener cannot capture the changing loop index.
            final String language = presetLanguages[i];
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Replaces the listener set just above, so this one handles taps.
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < selectedTags.size(); i++) {
                        if (selectedTags.get(i).equals(language)) {
                            UiUtils.showToast(EditLanguage.this,"已添加过");
                            return;
                        }
                    }
                    addTag(language);
                    user.addLanguage(selectedTags);
                    modified = true;
                }
            });
            recommendTagLayout.addView(tag);
        }
    }

    /**
     * 标签长度
     */
    private long getDisplayLength(CharSequence s) {
        // ASCII codes 1 to 126 count as half a unit and every other character counts as one. For
        // example, "English" gives 7 × 0.5 = 3.5, which rounds to 4, and "西班牙语" gives 4.
        double len = 0;
        for (int i = 0; i < s.length(); i++) {
            int tmp = s.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        // Math.round rounds halves up, so 11 ASCII characters give 5.5, which becomes 6.
        return Math.round(len);
    }


    /**
     *添加标签
     */
    protected void addTag(final String language) {
        // With a limit of 5 units, up to 5 CJK characters or 10 ASCII characters are accepted.
        if (getDisplayLength(language) > 5) {
            UiUtils.showToast(this,"超出字数限制");
        } else if (tagLayout.tags.size() >= 8) {
            UiUtils.showToast(this,"您已经添加了8个标签了");
        } else {
            selectedTags.add(language);
            // Re-adding a deleted language takes it off removedTags, so later removeLanguage calls
            // no longer include it.
            removedTags.remove(language);
            final TagView tagView = new TagView(this);
            tagView.setName(language);
            tagView.getDelet().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(EditLanguage.this, R.anim.unzoom_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view is removed only after the shrink animation ends, so the
                            // animation plays on a visible tag.
                            tagLayout.removeTag(tagView.getTag().toString());
                            // Only the first entry equal to the captured language is dropped, and
                            // the loop stops after it.
                            for (int i = 0; i < selectedTags.size(); i++) {
                                if (selectedTags.get(i).equals(language)) {
                                    selectedTags.remove(i);
                                    removedTags.add(language);
                                    // Passes the whole accumulated removedTags list, not just this
                                    // language.
                                    user.removeLanguage(removedTags);
                                    modified = true;
                                    break;
                                }
                            }
                        }
                    });
                    tagView.startAnimation(animation);
                }
            });
            tagLayout.addView(tagView);
            // The field is cleared only after a successful add, so rejected text stays for
            // editing.
            languageEditText.setText("");
        }
    }

    /**
     *显示历史标签
     */
    protected void loadUserTags() {
        // This local list shadows the field of the same name. Its views are handed to tagLayout in
        // a single setTags call at the end.
        LinkedList<View> tagList = new LinkedList<View>();
        for (final String language : user.getLanguage()) {
            if (getDisplayLength(language) > 5) {
                UiUtils.showToast(this,"超出字数限制");
                return;
            } else if (tagLayout.tags.size() >= 8) {
                UiUtils.showToast(this,"您已经添加了8个标签了");
                return;
            }
            // Filling selectedTags here lets both duplicate checks see the languages that were
            // already stored.
            selectedTags.add(language);
            final TagView tagView = new TagView(this);
            tagView.setName(language);
            tagView.getDelet().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(EditLanguage.this, R.anim.unzoom_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The delete handling matches addTag: it removes the view after the
                            // animation, drops the first matching entry, records the language in
                            // removedTags and marks the screen modified.
                            tagLayout.removeTag(tagView.getTag().toString());
                            for (int i = 0; i < selectedTags.size(); i++) {
                                if (selectedTags.get(i).equals(language)) {
                                    selectedTags.remove(i);
                                    removedTags.add(language);
                                    user.removeLanguage(removedTags);
                                    modified = true;
                                    break;
                                }
                            }
                        }
                    });
                    tagView.startAnimation(animation);
                }
            });

            tagList.add(tagView);
        }
        tagLayout.setTags(tagList);
    }

    /**
     * 保存数据
     */
    private void saveLanguages() {
        // The same save-then-refresh sequence as the exit handlers, but with no dialog and no
        // finish. A failed save shows no toast here, and only a failed refresh shows one.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (null == e) {
                    UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (null == e) {
                                ProfileEdit.notifyProfileChanged();
                                languageEditText.setText("");
                            } else {
                                UiUtils.showToast(EditLanguage.this,"请检查网络");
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

    /**
     * 返回按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held back key starts the save.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (modified) {
                loadingDialog.show();
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (null == e) {
                            UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                @Override
                                public void done(AVObject avObject, AVException e) {
                                    loadingDialog.dismiss();
                                    if (null == e) {
                                        ProfileEdit.notifyProfileChanged();
                                        languageEditText.setText("");
                                        finish();
                                    } else {
                                        UiUtils.showToast(EditLanguage.this,"请检查网络");
                                        finish();
                                    }
                                }
                            });
                        } else {
                            loadingDialog.dismiss();
                            UiUtils.showToast(EditLanguage.this,"请检查网络");
                            finish();
                        }
                    }
                });
            } else {
                finish();
            }
            // Consuming the key stops the default back handling from closing the activity before
            // the background save finishes.
            return true;
        }
        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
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
