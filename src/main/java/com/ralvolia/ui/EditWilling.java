/*
 * Lets the current user edit a list of "willing" tag names, shown as removable TagViews in a
 * TagLayout, and saves the changes when the screen is left. Tags come from three sources: the
 * user's stored tags at startup, text typed into the edit field and confirmed with the add button,
 * and names passed to onTabSelected. Every addition goes through addTag, which allows a weighted
 * length of at most 6 and at most 8 tags. Each addition and removal is mirrored onto a separate
 * MLUser, which saveTags() sends in the background when the header's left button or the back key
 * is pressed.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.ralvolia.ui.fragments.WillingApperenceFragment;
import com.ralvolia.ui.fragments.WillingHotFragment;
import com.ralvolia.ui.fragments.WillingMoodFragment;
import com.ralvolia.ui.fragments.WillingSpecificFragment;
import com.ralvolia.ui.fragments.WillingVoiceFragment;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.OnTabSelectedListener;
import com.ralvolia.ui.uilib.SimpleViewPagerIndicator;
import com.ralvolia.ui.uilib.TagLayout;
import com.ralvolia.ui.uilib.TagView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_edit_like)
public class EditWilling extends BaseActivity implements View.OnClickListener, OnTabSelectedListener {
    /**
     * Carries only the current user's objectId and the tag changes made here; saveTags() saves
     * this object rather than the cached current user from UserHelper.
     */
    private MLUser user = new MLUser();
    private HeaderLayout header;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private SimpleViewPagerIndicator indicator;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Five titles; getCount() uses this length, so the fragment list built in initViewPager must
     * keep the same five entries in the same order.
     */
    private String[] titles = new String[] {"热门", "情感", "个性", "声音", "外貌"};

    @ViewInject(R.id.edtLike)
    private EditText likeEdit;
    public String selectedTagName;
    @ViewInject(R.id.tagLike)
    private TagLayout tagLayout;
    @ViewInject(R.id.btnAdd)
    private TextView addButton;

    /**
     * Tag names currently shown, in insertion order. addTag does not reject duplicates itself; the
     * add button and onTabSelected check this list first.
     */
    public ArrayList<String> selectedTags = new ArrayList<String>();
    /**
     * This collects removed tags while the screen is open, minus any added back, and the whole
     * list is passed to removeWillingTags() on every removal.
     */
    private ArrayList<String> removedTags = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Setting the objectId makes the background save apply to the existing user record.
        user.setObjectId(UserHelper.getCurrentUserId());

        // Seeds the MLUser with the stored tags so they are kept on save; initTags() shows the
        // same list.
        if (UserHelper.getCurrentUser().getWillingTags() != null) {
            user.addWillingTags(UserHelper.getCurrentUser().getWillingTags());
        }

        initTags();
        initViewPager();
        initAddButton();
        initHeader();
    }

    /**
     * Each stored tag goes through addTag, so its length and count checks apply; a tag that fails
     * them is toasted and not shown, although onCreate has already given it to user.
     */
    private void initTags() {
        if (UserHelper.getCurrentUser().getWillingTags() != null
                && UserHelper.getCurrentUser().getWillingTags().size() > 0) {
            for (String tagName : UserHelper.getCurrentUser().getWillingTags()) {
                addTag(tagName);
            }
        }
        // Hides the soft keyboard so that opening the screen does not raise it for the edit field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(likeEdit.getWindowToken(), 0);
    }

    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setMiddleText("我希望你");
        header.setRightText("");

        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                // Saving starts before finish() and runs in the background, so its callback may
                // arrive after the activity has closed.
                saveTags();
                EditWilling.this.finish();
            }
        });

    }

    private void initViewPager() {
        indicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        indicator.setTitles(titles);
        // Indicator taps move the pager, and the page change listener below moves the indicator,
        // so the two stay in step.
        indicator.setOnTextClickListener(new SimpleViewPagerIndicator.onTextClickListener() {
            @Override
            public void onTextClick(View view, int position) {
                viewPager.setCurrentItem(position);
            }
        });

        fragments = new ArrayList<Fragment>();
        fragments.add(new WillingHotFragment());
        fragments.add(new WillingMoodFragment());
        fragments.add(new WillingSpecificFragment());
        fragments.add(new WillingVoiceFragment());
        fragments.add(new WillingApperenceFragment());
        // getItem hands back the prebuilt fragment at each position; because the count comes from
        // titles, a titles array longer than fragments would make getItem throw
        // IndexOutOfBoundsException.
        pagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.selectPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void initAddButton() {
        // This is the same limit of 8 that addTag checks against tagLayout.tags.
        tagLayout.setLimitCount(8);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tagName;
                // trim() only decides whether the input is blank; the untrimmed text is what is
                // compared and added, so "tea" and "tea " count as different tags.
                if (!TextUtils.isEmpty((tagName = likeEdit.getText().toString()).trim())) {
                    for (int i = 0; i < selectedTags.size(); i++) {
                        // Matching is exact and case-sensitive; a duplicate shows a toast and
                        // changes nothing.
                        if (selectedTags.get(i).equals(tagName)) {
                            UiUtils.showToast(EditWilling.this, "已添加过");
                            return;
                        }
                    }
                    addTag(tagName);
                    // Passes the whole selectedTags list, not only the new name; if addTag
                    // rejected the name, the unchanged list is still passed.
                    user.addWillingTags(selectedTags);
                }
            }
        });
    }

    // ASCII characters count as half a character
    private long countWeightedLength(CharSequence cs) {
        double result = 0;
        for (int i = 0; i < cs.length(); i++) {
            char chr = cs.charAt(i);
            // Only chars 1 to 126 get half weight; 0, 127 and everything from 128 up, such as CJK
            // characters, count as one.
            if (chr > 0 && chr < 127) {
                result += 0.5;
            } else {
                result++;
            }
        }
        // Rounds half up. Thirteen ASCII letters give 6.5, which becomes 7 and fails addTag's
        // limit of 6, while twelve letters give exactly 6 and pass. Two CJK characters plus one
        // letter give 2.5, which rounds to 3.
        return Math.round(result);
    }

    /**
     * The length check runs before the count check, so an overlong name reports the length error
     * even when the layout is full. On success the name is recorded, the TagView is built and
     * wired for deletion, and the input is cleared; on failure the typed text stays in the field.
     */
    protected void addTag(final String tagName) {
        if (countWeightedLength(tagName) > 6) {
            UiUtils.showToast(this, "超出字数限制");
        } else if (tagLayout.tags.size() >= 8) {
            UiUtils.showToast(this, "您已经添加了8个标签了");
        } else {
            selectedTags.add(tagName);
            // A tag deleted earlier and added again must leave removedTags, otherwise the next
            // removal would pass it to removeWillingTags again.
            removedTags.remove(tagName);
            final TagView tagView = new TagView(EditWilling.this);
            tagView.setName(tagName);
            tagView.getDelet().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view is only removed in onAnimationEnd, so the shrink animation plays
                    // before the tag disappears.
                    Animation a = AnimationUtils.loadAnimation(EditWilling.this, R.anim.unzoom_out);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tagLayout.removeTag(tagView.getTag().toString());
                            // Removes only the first matching entry, then sends the whole
                            // accumulated removedTags list rather than this single name.
                            for (int i = 0; i < selectedTags.size(); i++) {
                                if (selectedTags.get(i).equals(tagName)) {
                                    selectedTags.remove(i);

                                    removedTags.add(tagName);
                                    user.removeWillingTags(removedTags);
                                    break;
                                }
                            }
                        }
                    });
                    tagView.startAnimation(a);
                }
            });

            tagLayout.addView(tagView);
            likeEdit.setText("");
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Save failures show a toast, and the input is cleared only on success.
     */
    public void saveTags() {
        // Called just before finish() on both exit paths; the activity does not wait for the
        // result.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException avE) {
                if (avE == null) {
                    likeEdit.setText("");
                } else {
                    UiUtils.showToast(getApplicationContext(), "保存失败");
                }
            }

        });

    }

    @Override
    public void onTabSelected(String selectedTag) {
        // Unlike the add button, this ignores a duplicate without a toast.
        for (int i = 0; i < selectedTags.size(); i++) {
            if (selectedTags.get(i).equals(selectedTag)) {
                return;
            }
        }
        addTag(selectedTag);
        user.addWillingTags(selectedTags);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Only the first press event (repeat count 0) saves, finishes and reports the key as
        // consumed; auto-repeat events from a held back key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveTags();
            finish();
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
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
