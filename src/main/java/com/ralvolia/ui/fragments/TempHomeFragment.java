/*
 * Hosts two fragment pages, TempNewOnlineFragment and TempRecommendFragment, in a view pager under
 * TempMain's shared header, and keeps the header's cursor and right container in step with the
 * selected page. After the activity is created it styles the header, wires the right container to
 * toggle TempMain.screenLayout, attaches clicks to the two tab views and builds the pager. A page
 * change can come from a swipe or from a tab tap, which calls setCurrentItem. currentPage still
 * holds the previous page while onPageSelected runs, so the cursor animates only on a real switch.
 * The right container is visible on the first page and invisible on the second, and the screen
 * layout is closed on each page change.
 */
package com.ralvolia.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.ralvolia.R;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.MyFragmentPagerAdapter;
import com.ralvolia.ui.uilib.MyViewPager;
import com.ralvolia.ui.uilib.TitlePopup;

import java.util.ArrayList;
import java.util.List;

public class TempHomeFragment extends Fragment implements
        android.view.View.OnClickListener {

    /**
     * Store the index of current page
     */
    public int currentPage = 0;

    /**
     * Static, shared by all instances; assigned in initPager from the activity's vPager view.
     */
    public static MyViewPager viewPager;

    /**
     * The list order fixes the page numbers: 0 is TempNewOnlineFragment, 1 is
     * TempRecommendFragment.
     */
    private List<Fragment> pages;

    private LinearLayout newOnlineLayout;

    private LinearLayout recommendLayout;

    static Context appContext;

    private View rootView;

    /**
     * Selects the image shown in the header's right container on the first tab
     */

    private static int rightImageMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a local, so the rootView field is not set here.
        View rootView = inflater.inflate(R.layout.fragment_home, null);

        ViewUtils.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext = getActivity();
        // The header and views come from TempMain and the activity, so this setup runs here rather
        // than in onCreateView; currentPage is 0 on a new instance, so the right image for the
        // first tab is set.
        TempMain.getInstance().getHeaderLayout()
                .setTitleStyle(HeaderLayout.TitleStyle.TEXT_TITLE_IMG);
        if (currentPage == 0) {
            if (rightImageMode == 0) {
                TempMain.getInstance().getHeaderLayout()
                        .setRightImg(R.drawable.icon_screen);
            } else if (rightImageMode == 1) {
                TempMain.getInstance().getHeaderLayout()
                        .setRightImg(R.drawable.icon_screen);
            } else if (rightImageMode == 2) {
                TempMain.getInstance().getHeaderLayout()
                        .setRightImg(R.drawable.icon_screen);
            }
        }

        TempMain.getInstance().getHeaderLayout().setupCursorForTempMain();
        bindRightButton();
        bindTabClicks();
        initPager();
    }

    /**
     * Each tap flips TempMain.screenLayout between VISIBLE and GONE; any state other than VISIBLE,
     * including INVISIBLE, counts as hidden and becomes VISIBLE.
     */
    public static void bindRightButton() {
        TempMain.getInstance().getHeaderLayout()
                .setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
                    @Override
                    public void onClick() {
                        if (TempMain.screenLayout.getVisibility() == View.VISIBLE) {
                            TempMain.screenLayout.setVisibility(View.GONE);
                        } else {
                            TempMain.screenLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Creates new fragments on every call and hands them to this fragment's fragment manager. The
     * listener is set after setCurrentItem(0), so that first selection does not reach it.
     */
    private void initPager() {
        viewPager = (MyViewPager) getActivity().findViewById(R.id.vPager);
        pages = new ArrayList<Fragment>();
        pages.add(new TempNewOnlineFragment());
        pages.add(new TempRecommendFragment());
        viewPager.setAdapter(new MyFragmentPagerAdapter(
                getFragmentManager(), pages));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener1());
    }

    /**
     * Both tabs share this fragment's onClick, which tells them apart by view id.
     */
    private void bindTabClicks() {
        View newOnlineView = getActivity()
                .findViewById(R.id.linNewOnline);
        View recommendView = getActivity().findViewById(
                R.id.linRecomend);
        newOnlineView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
    }

    public class MyOnPageChangeListener1 implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    // currentPage is the page being left, so moving from 1 to 0 animates the
                    // cursor back, while reselecting 0 leaves it alone.
                    if (currentPage == 1) {
                        TempMain.getInstance().getHeaderLayout()
                                .animateCursorToNewOnline();
                    }
                    if (rightImageMode == 0) {
                        TempMain.getInstance().getHeaderLayout()
                                .setRightImg(R.drawable.icon_screen);
                    } else if (rightImageMode == 1) {
                        TempMain.getInstance().getHeaderLayout()
                                .setRightImg(R.drawable.icon_screen);
                    } else if (rightImageMode == 2) {
                        TempMain.getInstance().getHeaderLayout()
                                .setRightImg(R.drawable.icon_screen);
                    }
                    // Shown on page 0 and hidden on page 1 with INVISIBLE, which keeps its space
                    // in the header.
                    TempMain.getInstance().getHeaderLayout()
                            .setRightContentShow(View.VISIBLE);
                    // An open screen layout is closed whenever the selected page changes.
                    if (TempMain.screenLayout.getVisibility() == View.VISIBLE) {
                        TempMain.screenLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (currentPage == 0) {
                        TempMain.getInstance().getHeaderLayout()
                                .animateCursorToRecommend();
                    }
                    TempMain.getInstance().getHeaderLayout()
                            .setRightContentShow(View.INVISIBLE);
                    if (TempMain.screenLayout.getVisibility() == View.VISIBLE) {
                        TempMain.screenLayout.setVisibility(View.GONE);
                    }
                    break;
            }
            // Updated last so the checks above compare against the previous page.
            currentPage = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    private static TitlePopup titlePopup;

    @Override
    public void onClick(View view) {
        // setCurrentItem also fires onPageSelected when the page actually changes, so the header
        // updates here repeat the listener's; tapping the tab already shown still applies them.
        switch (view.getId()) {
            case R.id.linNewOnline:
                viewPager.setCurrentItem(0);
                if (rightImageMode == 0) {
                    TempMain.getInstance().getHeaderLayout()
                            .setRightImg(R.drawable.icon_screen);
                } else if (rightImageMode == 1) {
                    TempMain.getInstance().getHeaderLayout()
                            .setRightImg(R.drawable.icon_screen);
                } else if (rightImageMode == 2) {
                    TempMain.getInstance().getHeaderLayout()
                            .setRightImg(R.drawable.icon_screen);
                }
                TempMain.getInstance().getHeaderLayout()
                        .setRightContentShow(View.VISIBLE);
                break;
            case R.id.linRecomend:
                viewPager.setCurrentItem(1);
                TempMain.getInstance().getHeaderLayout()
                        .setRightContentShow(View.INVISIBLE);
                break;
        }
    }
}
