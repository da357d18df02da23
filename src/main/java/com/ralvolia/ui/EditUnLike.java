/*
 * Lets the signed-in user edit a list of disliked tags, starting from the current user's saved
 * tags and saving them back when the screen is left. A fresh MLUser holds the pending changes.
 * Additions reach it through addDislikeTags with the whole selected list, and deletions through
 * removeDislikeTags with every tag removed this session. selectedTags mirrors the tags shown in
 * tagLayout, and removedTags drops a tag again when it is re-added. Typed input and the fixed
 * suggestions both go through addTag, which caps the list at 4 tags of at most 6 measured
 * characters. Leaving through the header or the back key starts a background save and finishes at
 * once.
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

import java.util.ArrayList;
import java.util.LinkedList;

@ContentView(R.layout.activity_edit_language)
public class EditUnLike extends BaseActivity implements View.OnClickListener {

  private HeaderLayout headerLayout;
  /**
   * Only the object id and the dislike tag changes made on this screen are set on this object
   * before it is saved.
   */
  private MLUser user = new MLUser();

  @ViewInject(R.id.tagLanguage)
  private TagLayout tagLayout;

  @ViewInject(R.id.RecommandTag)
  private FlowLayout recommendTagLayout;

  @ViewInject(R.id.edtLanguage)
  private EditText languageInput;

  @ViewInject(R.id.btnAdd)
  private TextView addButton;

  @ViewInject(R.id.tvTips)
  private TextView tipsText;

  /**
   * Tags currently shown in the editor, in insertion order; both duplicate checks and every
   * addDislikeTags call read this list.
   */
  private ArrayList<String> selectedTags = new ArrayList<String>();

  /**
   * Tags deleted during this session and not added back since; the whole list is handed to
   * removeDislikeTags on each delete.
   */
  private ArrayList<String> removedTags = new ArrayList<String>();

  private String[] recommendTags = new String[] {"没有", "小气男", "绿茶婊", "下雨天", "一个人", "猥琐大叔", "死宅", "约约约约约", "打雷", "衣衫不整"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewUtils.inject(this);
    user.setObjectId(UserHelper.getCurrentUserId());
    // The existing tags are copied in first so that later addDislikeTags calls build on them.
    if (UserHelper.getCurrentUser().getDislikeTags() != null) {
      user.addDislikeTags(UserHelper.getCurrentUser().getDislikeTags());
    }
    initTags();
    initInputHint();
    initHeader();
  }

  private void initInputHint() {
    // The 4 and 6 in the hint match the limits that addTag enforces.
    tipsText.setText("最多可添加" + 4 + "个标签，每个标签最多" + 6 + "个字");
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the soft keyboard and drops focus so the screen opens without the input active.
    imm.hideSoftInputFromWindow(languageInput.getWindowToken(), 0);
    languageInput.clearFocus();// 失去焦点
  }

  /**
   * 初始化headerLayout
   */
  public void initHeader() {
    headerLayout = (HeaderLayout) findViewById(R.id.mainHeader);
    headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
    headerLayout.setMiddleText("不喜欢的");
    headerLayout.setRightText("");
    headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
      @Override
      public void onClick() {
        // The save is started before finish and is not awaited, so its callback can arrive after
        // the activity has closed.
        saveUser();
        EditUnLike.this.finish();
      }
    });
  }

  private void initTags() {
    // The same cap of 4 that addTag checks through tagLayout.tags.
    tagLayout.setLimitCount(4);
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String tag = languageInput.getText().toString();
        // Whitespace-only input is ignored, but the untrimmed text is what gets compared and
        // stored, so "a" and " a" count as different tags.
        if (!TextUtils.isEmpty(tag.trim())) {
          for (int i = 0; i < selectedTags.size(); i++) {
            if (selectedTags.get(i).equals(tag)) {
              UiUtils.showToast(EditUnLike.this, "已添加过");
              return;
            }
          }
          addTag(tag);
          // Runs even when addTag rejected the tag for length or count, and then passes the
          // unchanged selected list.
          user.addDislikeTags(selectedTags);
        }
      }
    });
    // Saved tags are loaded only when the list exists and is non-empty.
    if (UserHelper.getCurrentUser().getDislikeTags() != null && UserHelper.getCurrentUser().getDislikeTags().size() > 0)
      loadSavedTags();
    for (int i = 0; i < recommendTags.length; i++) {
      RandomColorTagView tv = new RandomColorTagView(this);
      tv.setText(recommendTags[i]);
      final String tagName = recommendTags[i];
      tv.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
      });
      // Each suggestion goes through the same duplicate check and addTag path as typed text.
      tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          for (int i = 0; i < selectedTags.size(); i++) {
            if (selectedTags.get(i).equals(tagName)) {
              UiUtils.showToast(EditUnLike.this, "已添加过");
              return;
            }
          }
          addTag(tagName);
          user.addDislikeTags(selectedTags);
        }
      });

      recommendTagLayout.addView(tv);
    }
  }

  /**
   * 判断输入字串的字符长度
   */
  private long measureLength(CharSequence value) {
    // ASCII characters 1 to 126 count 0.5 and all others count 1, and the total is rounded half
    // up. The limit of 6 therefore allows 12 ASCII letters or 6 Chinese characters. For example,
    // "abc" plus 5 Chinese characters gives 1.5 + 5 = 6.5, which rounds to 7 and is rejected by
    // addTag.
    double valueLength = 0;
    /* ASCII字符计0.5，其他字符计1，结果四舍五入 */
    for (int i = 0; i < value.length(); i++) {
      char temp = value.charAt(i);
      if ((temp > 0) && (temp < 127)) {
        valueLength += 0.5;
      } else {
        valueLength++;
      }
    }
    return Math.round(valueLength);
  }

  /**
   * 添加标签
   */
  protected void addTag(final String tag) {
    // Length is checked before count, so a tag that fails both shows only the length message.
    if (measureLength(tag) > 6) {
      UiUtils.showToast(this, "超出字数限制");
      return;
    }
    // The count comes from the layout's own tag list, not from selectedTags.
    if (tagLayout.tags.size() >= 4) {
      UiUtils.showToast(this, "您已经添加了4个标签了");
      return;
    }
    selectedTags.add(tag);
    // Re-adding a deleted tag takes it off the pending removals, so the next removeDislikeTags
    // call does not drop it again.
    removedTags.remove(tag);
    final TagView iv = new TagView(this);
    iv.setName(tag);
    iv.getDelet().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The view is removed only when the zoom-out animation ends, so the tag stays in
        // selectedTags until then.
        Animation animation =
            AnimationUtils.loadAnimation(EditUnLike.this, R.anim.unzoom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            tagLayout.removeTag(iv.getTag().toString());
            // Only the first equal entry is removed.
            for (int i = 0; i < selectedTags.size(); i++) {
              if (selectedTags.get(i).equals(tag)) {
                selectedTags.remove(i);
                removedTags.add(tag);
                // removedTags keeps every tag deleted in this session and not added back, and the
                // whole list is passed each time.
                user.removeDislikeTags(removedTags);
                break;
              }
            }
          }
        });
        iv.startAnimation(animation);
      }
    });
    tagLayout.addView(iv);
    // The input is cleared only after a successful add; rejected text stays for the user to
    // correct.
    languageInput.setText("");
  }

  /**
   * 加载存储的标签
   */
  protected void loadSavedTags() {
    // Builds every saved tag view first and hands them all to the layout at once through setTags.
    LinkedList<View> views = new LinkedList<View>();
    for (final String tag : UserHelper.getCurrentUser().getDislikeTags()) {
      // A saved tag that is too long, or a full layout, returns before setTags is reached.
      if (measureLength(tag) > 6) {
        UiUtils.showToast(this, "超出字数限制");
        return;
      }
      if (tagLayout.tags.size() >= 4) {
        UiUtils.showToast(this, "您已经添加了4个标签了");
        return;
      }
      // Saved tags are not checked for duplicates here and are not taken off removedTags.
      selectedTags.add(tag);
      final TagView iv = new TagView(this);
      iv.setName(tag);
      iv.getDelet().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Animation animation =
              AnimationUtils.loadAnimation(EditUnLike.this, R.anim.unzoom_out);
          animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              // Same delete flow as in addTag: animate, remove the view, then move the tag from
              // selectedTags to removedTags.
              tagLayout.removeTag(iv.getTag().toString());
              for (int i = 0; i < selectedTags.size(); i++) {
                if (selectedTags.get(i).equals(tag)) {
                  selectedTags.remove(i);
                  removedTags.add(tag);
                  user.removeDislikeTags(removedTags);
                  break;
                }
              }
            }
          });
          iv.startAnimation(animation);
        }
      });
      views.add(iv);
    }
    tagLayout.setTags(views);
  }


  private void saveUser() {

    // Only a successful save clears the input; a failure is ignored.
    user.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException arg0) {
        if (arg0 == null) {
          languageInput.setText("");
        }
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A repeat count of 0 means that holding the back key saves only once. Returning true consumes
    // the event, so the default back handling does not also run.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
      saveUser();
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onClick(View view) {}

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

}
