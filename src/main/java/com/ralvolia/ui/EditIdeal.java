/*
 * A screen for editing the current user's "ideal" tags: at most four short labels, typed into a
 * text field or picked from a preset list, shown as deletable chips in a TagLayout. onCreate
 * copies the stored tags into a local MLUser that carries only the current user's id, and
 * initInput renders them. Every add or delete updates selectedTags and the local user and sets
 * modified. Leaving through the back key or the header's left container saves the local user only
 * when modified, then refreshes the shared current user and notifies ProfileEdit before finishing.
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
public class EditIdeal extends BaseActivity implements
        View.OnClickListener {

    /**
     * Kept apart from UserHelper.getCurrentUser(): it receives the current user's id and stored
     * tags in onCreate and every later tag add or remove, and it is the object saved on exit.
     */
    private MLUser user = new MLUser();

    /**
     * Set by any add or delete and never reset to false; the exit paths read it to choose between
     * saving first and finishing at once.
     */
    private boolean modified = false;
    @ViewInject(R.id.edtLanguage)
    private EditText languageInput;
    private HeaderLayout header;
    @ViewInject(R.id.tagLanguage)
    private TagLayout tagLayout;
    @ViewInject(R.id.RecommandTag)
    private FlowLayout recommendLayout;
    @ViewInject(R.id.btnAdd)
    private TextView addButton;
    @ViewInject(R.id.tvTips)
    private TextView tipsText;

    private LoadingDialog loadingDialog;

    //已选中的标签和被删除的标签
    private ArrayList<String> selectedTags = new ArrayList<String>();
    /**
     * Names deleted this session and not selected again; passed to removeIdealTags as a whole
     * list.
     */
    private ArrayList<String> removedTags = new ArrayList<String>();

    //推荐预设的提示标签
    private String presetTags[] = new String[]{
            "180以上",
            "幽默",
            "小鲜肉",
            "声音好听",
            "唱歌好听",
            "体贴",
            "长腿偶巴",
            "长发飘飘",
            "高挑",
            "童颜",
            "有安全感",
            "大胆说出爱",
            "萌萌哒",
            "娇小可爱",
            "有马甲线",
            "浪漫",
            "威武雄壮",
            "干净",
            "身材棒棒哒",
            "成熟大叔",
            "阳光暖男"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Giving the local object the current user's id makes its later save target that same user
        // record.
        user.setObjectId(UserHelper.getCurrentUserId());
        // 装入初始值
        if (UserHelper.getCurrentUser().getIdealTags() != null) {
            // A null stored list is skipped, so the local user then starts with no ideal tags.
            user.addIdealTags(UserHelper.getCurrentUser().getIdealTags());
        }
        // Must run after the tags are copied in, because showSavedTags reads them back from the
        // local user.
        initInput();
        initRecommendTags();
        initHeader();
        // The dialog is created with one message and then switched to "加载中"; it is shown only
        // while the exit save is running.
        loadingDialog = UiUtils.createLoadingDialog(EditIdeal.this, "登陆中...");
        loadingDialog.setMessage("加载中");
    }


    private void initInput() {
        if ((user.getIdealTags() != null) && (user.getIdealTags().size() > 0)) {
            showSavedTags();
        }
        // Hiding the keyboard and clearing focus makes the screen open on the tags rather than on
        // typing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(languageInput.getWindowToken(), 0);
        languageInput.clearFocus();
        tipsText.setText("最多可以添加4个标签，每个标签最多6个字");
    }

    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setMiddleText("理想的你");
        header.setRightText("");
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                // With no change there is nothing to send, so the screen closes without any
                // network call.
                if (modified) {
                    loadingDialog.show();
                    // Chain: save the local user, then refresh the shared current user so it holds
                    // the new tags, then notify ProfileEdit. Every branch, success or failure,
                    // dismisses the dialog and finishes, so one attempt always closes the screen.
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException e) {
                                        loadingDialog.dismiss();
                                        if (e == null) {
                                            ProfileEdit.notifyProfileChanged();
                                            languageInput.setText("");
                                            finish();
                                        } else {
                                            UiUtils.showToast(EditIdeal.this, "请检查网络");
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                loadingDialog.dismiss();
                                UiUtils.showToast(EditIdeal.this, "请检查网络");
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

    //初始化推荐的标签和添加按钮
    private void initRecommendTags() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness test uses the trimmed text, but the duplicate check and the stored
                // tag use the raw text, so "幽默 " and "幽默" are treated as different tags.
                String name = languageInput.getText().toString();
                if (!TextUtils.isEmpty(name.trim())) {
                    for (int i = 0; i < selectedTags.size(); i++)
                        if (selectedTags.get(i).equals(name)) {
                            UiUtils.showToast(EditIdeal.this, "已添加过");
                            return;
                        }
                    addTag(name);
                    // Passes the whole selectedTags list, not only the new name. If addTag refused
                    // the name (too long or already four tags), the list is unchanged but modified
                    // still becomes true.
                    user.addIdealTags(selectedTags);
                    modified = true;
                }
            }
        });

        int childCount = presetTags.length;
        for (int i = 0; i < childCount; i++) {
            RandomColorTagView tagView = new RandomColorTagView(this);
            tagView.setText(presetTags[i]);

            // A final copy is needed because the click listener cannot capture the loop variable.
            final String tagName = presetTags[i];
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Same duplicate rule as typed input: an exact match on the preset text is
                    // rejected with a toast before addTag is reached.
                    for (int i = 0; i < selectedTags.size(); i++) {
                        if (selectedTags.get(i).equals(tagName)) {
                            UiUtils.showToast(EditIdeal.this, "已添加过");
                            return;
                        }
                    }
                    addTag(tagName);
                    user.addIdealTags(selectedTags);
                    modified = true;
                }
            });
            // Presets are added in array order, so the recommended row always shows the same
            // sequence.
            recommendLayout.addView(tagView);
        }
    }

    //计算标签长度，ASCII字符算半个字，结果四舍五入
    private long calcTagLength(CharSequence name) {
        // Each character counts as 0.5 if it is in 1..126 and as 1 otherwise. Example: "180以上"
        // gives 3 × 0.5 + 2 = 3.5, which rounds to 4.
        double len = 0;
        for (int i = 0; i < name.length(); i++) {
            char tmp = name.charAt(i);
            // The strict bounds make char 0 and char 127 count as full characters.
            if (tmp > (char) 0 && tmp < (char) 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        // Math.round rounds halves up. Twelve ASCII letters give exactly 6 and pass, while
        // thirteen give 6.5, round to 7 and are rejected.
        return Math.round(len);
    }

    /**
     * Callers have already rejected duplicates; this method checks the length limit first and then
     * the count. The count comes from the chips in tagLayout, not from selectedTags.
     */
    protected void addTag(final String name) {
        //限制6个字
        if (calcTagLength(name) > 6) {
            UiUtils.showToast(EditIdeal.this, "超出字数限制");
        } else if (tagLayout.tags.size() < 4) {
            // The name enters selectedTags before its chip exists, so the list and the layout grow
            // together only on this branch.
            selectedTags.add(name);
            //这是一个标签
            final TagView tagView = new TagView(this);
            tagView.setName(name);
            // 用于控制这个标签可以被删除
            tagView.getDelet().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    //删除标签的动画
                    final Animation anim = AnimationUtils.loadAnimation(
                            EditIdeal.this, R.anim.unzoom_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The chip is removed from the layout by the view's tag value, while
                            // the list update below matches on the captured name.
                            tagLayout.removeTag(tagView.getTag().toString());
                            //更新标签
                            for (int i = 0; i < selectedTags.size(); i++)
                                if (selectedTags.get(i).equals(name)) {
                                    selectedTags.remove(i);
                                    removedTags.add(name);
                                    removedTags.removeAll(selectedTags);
                                    // The whole pruned list is passed each time, so earlier
                                    // deletions are sent again along with the new one.
                                    user.removeIdealTags(removedTags);
                                    modified = true;
                                    break;
                                }
                        }
                    });
                    // The data change waits for onAnimationEnd, so selectedTags and modified still
                    // show the tag while the animation plays.
                    tagView.startAnimation(anim);
                }
            });
            tagLayout.addView(tagView);
            // The input is cleared only on a successful add; rejected text stays so the user can
            // edit it.
            languageInput.setText("");
        } else
            UiUtils.showToast(EditIdeal.this, "您已经添加了4个标签了");
    }


    //显示用户已保存的标签
    protected void showSavedTags() {
        // Chips are collected here and handed to tagLayout in one setTags call at the end, instead
        // of being added one by one.
        LinkedList<View> tags = new LinkedList<View>();
        for (final String name : user.getIdealTags()) {
            // An over-long stored tag returns before setTags, so no saved chips are shown at all,
            // even though earlier names were already put into selectedTags.
            if (calcTagLength(name) > 6) {
                UiUtils.showToast(EditIdeal.this, "超出字数限制");
                return;
            } else if (tagLayout.tags.size() < 4) {
                selectedTags.add(name);
                //这是一个标签
                final TagView tagView = new TagView(this);
                tagView.setName(name);
                // 用于控制这个标签可以被删除
                tagView.getDelet().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        //删除标签的动画
                        final Animation anim = AnimationUtils.loadAnimation(
                                EditIdeal.this, R.anim.unzoom_out);
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                tagLayout.removeTag(tagView.getTag().toString());
                                //更新标签
                                for (int i = 0; i < selectedTags.size(); i++)
                                    if (selectedTags.get(i).equals(name)) {
                                        selectedTags.remove(i);
                                        removedTags.add(name);
                                        removedTags.removeAll(selectedTags);
                                        user.removeIdealTags(removedTags);
                                        modified = true;
                                        break;
                                    }
                            }
                        });
                        tagView.startAnimation(anim);
                    }
                });
                tags.add(tagView);
            } else {
                // A stored list with more than four entries that fit returns early in the same
                // way, skipping setTags.
                UiUtils.showToast(EditIdeal.this, "您已经添加了4个标签了");
                return;
            }
        }
        // Each chip's delete handler matches the name captured for it, the same way as chips made
        // by addTag.
        tagLayout.setTags(tags);
    }

    /**
     * The same save-then-refresh chain as the exit paths, but with no dialog and no finish. On a
     * failed save nothing is reported.
     */
    private void saveProfile() {
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e == null) {
                                ProfileEdit.notifyProfileChanged();
                                languageInput.setText("");
                            } else {
                                UiUtils.showToast(EditIdeal.this, "请检查网络");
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
        boolean flag = true;
        // Only the first back event (repeat count 0) is handled here. A held key's repeats also
        // return true without reaching super, so repeats cannot start a second save.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Returning true stops the default back handling, which would otherwise close the
            // screen before the save callback runs.
            if (modified) {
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
                                        ProfileEdit.notifyProfileChanged();
                                        languageInput.setText("");
                                        finish();
                                    } else {
                                        UiUtils.showToast(EditIdeal.this, "请检查网络");
                                        finish();
                                    }
                                }
                            });
                        } else {
                            loadingDialog.dismiss();
                            UiUtils.showToast(EditIdeal.this, "请检查网络");
                            finish();
                        }
                    }
                });
            } else {
                finish();
            }
        } else {
            // Keys other than back go to the normal activity handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Activity管理的数据的回收(现场保留)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // No tag state is written to the bundle; a recreated screen rebuilds its tags from the
        // current user in onCreate.
        super.onSaveInstanceState(outState);
    }

    /**
     * Activity管理的数据恢复
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the framework's view-state restore runs here; selectedTags and removedTags are not
        // restored.
        super.onRestoreInstanceState(savedInstanceState);
    }
}
