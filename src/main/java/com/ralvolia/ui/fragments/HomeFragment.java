/*
 * Runs the home screen: a two-page ViewPager (page 0 lists new-online users, page 1 lists
 * recommendations) under a header owned by Main, with two tab views in the activity layout that
 * drive it. onActivityCreated sets the header style and the right image, installs the header's
 * right-button toggle for Main.screenLayout, wires tab touches, and builds the pager last. Tab
 * taps move the pager. MyOnPageChangeListener1 then updates the header cursor and the right
 * content, hides the screen layout, and records the page in the static currentTab. A second tap on
 * the current tab within 1000 ms scrolls that page's list to the top.
 */
package com.ralvolia.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.MyFragmentPagerAdapter;
import com.ralvolia.ui.uilib.MyViewPager;
import com.ralvolia.ui.uilib.TitlePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 约女神 || 约男神
 */
public class HomeFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

	private View contentView;
	private LinearLayout recommendTab;
	private LinearLayout newOnlineTab;
	private RelativeLayout loverTipLayout;
	/**
	 * Public and static so other classes can reach it; every setupViewPager call replaces it with
	 * the pager found in the current activity layout.
	 */
	public static MyViewPager viewPager;
	private List<Fragment> pageFragments;//存放fragment的list
	/**
	 * Index of the page last reported selected: 0 for the new-online list, 1 for recommend. It is
	 * static, so onActivityCreated sees the value left by an earlier instance before
	 * setupViewPager resets it.
	 */
	public static int currentTab = 0;
	private MLApplication app;
	static Context hostActivity;
	
	// 右侧顶部布局
	private static TitlePopup titlePopup;
	/**
	 * Set from the current user's gender in onActivityCreated: gender 1 gives 2, any other value
	 * gives 1; 0 is only the initial value.
	 */
	private static int rightImgState = 0; // 首页右侧按钮的图状态
	private static int spareState = 0;
	/**
	 * clickCount, lastClickTime and secondClickTime form the tap state for onTouch; all three go
	 * back to 0 after each second tap or after a gap over 1000 ms.
	 */
	private int clickCount = 0;           // 处理标签页多次点击事件
	private int lastClickTime = 0;
	private int secondClickTime = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    // Kept in a static field shared by all instances of this class.
	    hostActivity = this.getActivity();

		setupLoverTip();

        // Header setup runs before the pager exists, because setupViewPager resets currentTab to 0
        // and the check below must read the earlier value.
        Main.getInstance().getHeaderLayout().setTitleStyle(HeaderLayout.TitleStyle.TEXT_TITLE_IMG);

        // 只有当前在首页的时候才重置HeaderLayout 
        if(currentTab == 0) {
    		// Example: gender 1 gives rightImgState 2, while gender 0 gives 1; the same state is
    		// consulted again each time page 0 is selected.
    		int tempSex = UserHelper.getCurrentUser().getGender();
    		if (tempSex == 1) {
    			rightImgState = 2;
    		} else {
    			rightImgState = 1;
    		}
        	if (rightImgState == 0) {
        		Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
    		} else if (rightImgState == 1){                 
        		Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
    		} else if (rightImgState == 2) {
        		Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
    		}
        }
        
        // 设置全画面右侧按钮事件
        setupRightListener();

		// 处理标签点击
		setupTabTouch();
		
        // 初始化视图
		setupViewPager();
	}

	
	
	private void setupLoverTip(){
		// The tip is looked up in the activity layout, not in this fragment's own view.
		loverTipLayout = (RelativeLayout) getActivity().findViewById(R.id.rlLoverTip);
		// Only a value of 0 from StateCache shows the tip; tapping it hides it and records that
		// through markLoverTip, so later calls leave it as the layout set it.
		if(StateCache.getLoverTip()==0){
			loverTipLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loverTipLayout.setVisibility(View.GONE);
                    StateCache.markLoverTip();
                }
			});
			loverTipLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
    /**
     * 设置标题右侧按钮
     */
	public static void setupRightListener() {
		// Each tap on the header's right container flips Main.screenLayout between VISIBLE and
		// GONE; calling this again just installs an equivalent listener.
		Main.getInstance().getHeaderLayout().setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick() {
				if (Main.screenLayout.getVisibility() == View.VISIBLE) {
					Main.screenLayout.setVisibility(View.GONE);
				} else {
					Main.screenLayout.setVisibility(View.VISIBLE);
				}
				}
		});
	}
	/**
	 * 初始化viewPager
	 */
	private void setupViewPager() {
		viewPager = (MyViewPager) getActivity().findViewById(R.id.vPager);
		pageFragments = new ArrayList<Fragment>();
		
		// List order fixes the page indices: 0 is NewOnlineFragment and 1 is RecommendFragment,
		// matching the tab ids in onClick and onTouch. New page instances are built on every call.
		pageFragments.add(new NewOnlineFragment());
		pageFragments.add(new RecommendFragment());
		viewPager.setAdapter(new MyFragmentPagerAdapter(getFragmentManager(), pageFragments));
		// The page listener is attached after this, so the initial selection does not run
		// onPageSelected.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener1());
		// currentTab is static; the new pager starts on page 0.
		currentTab = 0;
	}

	/**
	 * 处理TAB页点击事件
	 */
	private void setupTabTouch() {
		View newOnlineView = getActivity().findViewById(R.id.linNewOnline); //新上线
		View recommendView = getActivity().findViewById(R.id.linRecomend); //推荐
		
		// Both tabs share this fragment as touch listener, and onTouch tells them apart by view
		// id.
		newOnlineView.setOnTouchListener(this);
		recommendView.setOnTouchListener(this);
	}
	
	/**
	 * TAB页点击事件
	 */
	public void onClick(View v) {
		// Each tab moves the pager and sets the header's right content to 0 for page 0 or 4 for
		// page 1, the same values onPageSelected uses.
		switch (v.getId()) {
		case R.id.linNewOnline:
			// 新上线
			viewPager.setCurrentItem(0);
        	if (rightImgState == 0) {
        		Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
    		} else if (rightImgState == 1){                 
        		Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
    		} else if (rightImgState == 2) {
    			Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
    		}

			Main.getInstance().getHeaderLayout().setRightContentShow(0);
			break;
		case R.id.linRecomend:
			// 推荐
			viewPager.setCurrentItem(1);
			Main.getInstance().getHeaderLayout().setRightContentShow(4);
			break;
		}
	}
	
	private void selectNewOnlineTab() {
		viewPager.setCurrentItem(0);
    	if (rightImgState == 0) {
    		Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
		} else if (rightImgState == 1){                 
    		Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
		} else if (rightImgState == 2) {
			Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
		}

		Main.getInstance().getHeaderLayout().setRightContentShow(0);
	}
	
	private void selectRecommendTab() {
		viewPager.setCurrentItem(1);
		Main.getInstance().getHeaderLayout().setRightContentShow(4);
	}
	
	/**
	 * 用户对标签的触摸事件
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN counts as a tap; returning true for every event consumes it, so the
		// views' own touch handling, click delivery included, does not run.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A gap over 1000 ms since the first tap clears the state, so this tap counts as a new
			// first tap; for example, taps at 5000 and 6500 ms are two single taps.
			if ((int) System.currentTimeMillis() - lastClickTime > 1000) {
				clickCount = 0;
				lastClickTime = 0;
				secondClickTime = 0;
			}
			
			clickCount++;		
			// A first tap selects its tab at once rather than waiting for a possible second tap.
			if (clickCount == 1) {
				lastClickTime = (int) System.currentTimeMillis();
				if (v.getId() == R.id.linNewOnline) {
					// 新上线
					selectNewOnlineTab();
				} else if (v.getId() == R.id.linRecomend) {
					// 推荐
					selectRecommendTab();
				}
			} else if (clickCount == 2) {
				secondClickTime = (int) System.currentTimeMillis();
				// For a double tap, the second tap must come within 1000 ms and land on the tab
				// whose page currentTab names. Example: taps at 5000 and 5400 ms on the new-online
				// tab while currentTab is 0 move NewOnlineFragment.listView to row 0. Any other
				// second tap acts as a single tap.
				if (secondClickTime - lastClickTime < 1000
						&& ((currentTab == 0 && v.getId() == R.id.linNewOnline)
								|| (currentTab == 1 && v.getId() == R.id.linRecomend))) {
					// 双击事件
					if (currentTab == 0) {
						// 新上线
						NewOnlineFragment.listView.setSelection(0);
					} else if (currentTab == 1) {
						// 推荐
						RecommendFragment.listView.setSelection(0);
					}	
				} else {
					// 单击事件
					if (v.getId() == R.id.linNewOnline) {
						// 新上线
						selectNewOnlineTab();
					} else if (v.getId() == R.id.linRecomend) {
						// 推荐
						selectRecommendTab();
					}
				}
				
				// 计数器归0
				clickCount = 0;
				lastClickTime = 0;
				secondClickTime = 0;
			}
	
	    }
		return true;
	}

	/**
	 * 主界面滑动事件
	 */
	public class MyOnPageChangeListener1 implements ViewPager.OnPageChangeListener {
		
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				// currentTab still holds the previous page here, since it is assigned only after
				// the switch, so the cursor animates only when coming from the other page.
				if (currentTab == 1) {
					// 得到新上线 动画 
					Main.getInstance().getHeaderLayout().animateCursorToNewOnline();
				}

				if (rightImgState == 0) {
					Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
				} else if (rightImgState == 1){                 
					Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
				} else if (rightImgState == 2) {
					Main.getInstance().getHeaderLayout().setRightImg(R.drawable.icon_screen);
				}
				Main.getInstance().getHeaderLayout().setRightContentShow(0);
			    // Selecting either page closes an open screen layout.
			    if(Main.screenLayout.getVisibility() == View.VISIBLE) {
			    	Main.screenLayout.setVisibility(View.GONE);
			    }
				break;
			case 1:
				if (currentTab == 0) {
					// 得到推荐 动画 
					Main.getInstance().getHeaderLayout().animateCursorToRecommend();
				}

				Main.getInstance().getHeaderLayout().setRightContentShow(4);
				if(Main.screenLayout.getVisibility() == View.VISIBLE) {
					Main.screenLayout.setVisibility(View.GONE);
			    }
				break;
			}
			// Only this and setupViewPager change currentTab; the double-tap handling reads it.
			currentTab = position;
		}

		/**
		 * position :当前页面，及你点击滑动的页面 positionOffset:当前页面偏移的百分比 positionOffsetPixels:当前页面偏移的像素位置
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		public void onPageScrollStateChanged(int state) {
		}
	}

}
