/*
 * A two-tab screen of liked people and liked articles, built from a view pager holding one
 * fragment per tab. Tapping a header tab sets the pager's page, and page changes slide the header
 * cursor, using currentPage to tell which way it moved. onCreate stores the activity in a static
 * field that getInstance returns.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.LikePeopleFragment;
import com.ralvolia.ui.fragments.LikeRecommendFragment;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyFragmentPagerAdapter;
import com.ralvolia.ui.uilib.MyViewPager;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_like)
public class MyLike extends BaseActivity implements View.OnClickListener {
    private MyViewPager pager;
    private List<Fragment> fragments;


    private MLUser user = new MLUser();

    private int currentPage = 0;

    private String title;

    private HeaderLayout header;

    private LoadingDialog loadingDialog;

    /**
     * Points to the most recently created instance; it is set in onCreate and nothing here clears
     * it.
     */
    private static MyLike instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        // Must run before initHeader, initTabClicks and initPager, which all look up views in the
        // injected layout.
        ViewUtils.inject(this);
        user.setObjectId(UserHelper.getCurrentUserId());


        initHeader();
        initTabClicks();
        initPager();

        loadingDialog = UiUtils.createLoadingDialog(MyLike.this, "登陆中...");
        loadingDialog.setMessage("加载中");


    }

    public void initHeader() {
        // 需在setContentView之后调用

        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("");
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                finish();
            }
        });
        // The cursor starts on the first tab, matching pager.setCurrentItem(0) in initPager.
        header.setupCursorForMyLike(false);
        header.setTvNewOnline("喜欢的人");
        header.setTvRecomend(" 喜欢的文章");
    }


    public static MyLike getInstance() {
        return instance;
    }


    private void initPager() {

        pager = (MyViewPager) findViewById(R.id.vPager);
        // The order of insertion fixes the page indices: 0 is the liked people and 1 the liked
        // articles, matching onClick and onPageSelected.
        fragments = new ArrayList<Fragment>();
        fragments.add(new LikePeopleFragment());
        fragments.add(new LikeRecommendFragment());


        pager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments));
        pager.setCurrentItem(0);

        pager.setOnPageChangeListener(new PageChangeListener());

    }

    private void initTabClicks() {
        View linNewOline = findViewById(R.id.linNewOnline);
        View linRecomend = findViewById(R.id.linRecomend);
        linNewOline.setOnClickListener(this);

        linRecomend.setOnClickListener(this);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.linNewOnline:
                // Changing the page also fires onPageSelected, which moves the header cursor, so
                // the tabs need no animation of their own.
                pager.setCurrentItem(0);
                break;

            case R.id.linRecomend:
                pager.setCurrentItem(1);
                break;

            default:
                break;
        }

    }

    /**
     * Animates the cursor only when the selected page really changes between 0 and 1.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // The cursor moves only when coming from the other tab; reselecting the
                    // current page leaves it alone.
                    if (currentPage == 1) {
                        header.animateCursorToNewOnline();
                    }
                    break;
                case 1:
                    if (currentPage == 0) {
                        header.animateCursorToRecommend();
                    }
                    break;

            }
            // Must be updated after the switch, because the switch compares against the previous
            // page.
            currentPage = position;
        }
    }
}
