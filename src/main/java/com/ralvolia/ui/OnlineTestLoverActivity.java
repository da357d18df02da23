/*
 * Lists users from the cloud store in pages of 50, filtered by gender, and opens a profile when a
 * row is tapped. loadUsers is the single loading path. NONE_MODE shows the users cached in
 * MLApplication when there are any, while first-page and next-page modes always query the server,
 * then cache and display the result. The gender filter lives in the static
 * MLApplication.currentIndex. The header popup changes it and sends a broadcast, and this
 * activity's receiver answers by resetting the icon and reloading. A double tap on the header
 * scrolls the list back to the top, and returning from a profile refreshes the like view of the
 * row that was tapped.
 */
package com.ralvolia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.LoginService;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.AutoListView;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.SlideView;
import com.ralvolia.ui.uilib.TextIcon;
import com.ralvolia.ui.uilib.TitlePopup;
import com.ralvolia.ui.uilib.adapter.OnlineUserAdapter2;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线
 *
 */
@ContentView(R.layout.activity_newonline)
public class OnlineTestLoverActivity extends Activity implements View.OnTouchListener,AdapterView.OnItemClickListener,AutoListView.OnLoadListener,AutoListView.OnRefreshListener{
	/**
	 * Static, so the receiver and the load callbacks all update the one adapter built in
	 * initViews.
	 */
	private static OnlineUserAdapter2 adapter;
	private LinearLayout emptyView;
	private LinearLayout footerLayout; 
	private AutoListView listView = null;
	private static TitlePopup sexPopup;
	private HeaderLayout header;
	
	private MLApplication app;

	private MLUser selectedUser;
	
	/**
	 * Used both as the list's page size and as the query limit.
	 */
	private static final int PAGE_SIZE = 50;
	/**
	 * Number of rows skipped on the server. It is reset to 0 for any non-next-page load and moves
	 * by PAGE_SIZE for each next page.
	 */
	private int pageOffset = 0;
	/**
	 * When true, loadUsers skips the cache and queries the server; it is set for every mode except
	 * NONE_MODE.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Mode for the first load and for filter changes; it may be served from the app cache.
	 */
	private static final int NONE_MODE = -1;
	final int MODE_FIRST_PAGE = 0;
	final int MODE_NEXT_PAGE = 1;
	
	int selectedSex;
	private static final String ACTION_CHOOSE_CHANGE = "action_choose_change";
	private static SlideView.OnSlideListener slideListener;
	private SlideView openSlideView;
	private LoginService loginService;
	/**
	 * Static list shared with the adapter. loadUsers replaces it with the app cache or with server
	 * results.
	 */
	public static List<MLUser> users = new ArrayList<MLUser>();
	/**
	 * A click opens a profile only while this is false. Selecting a user of type 0 clears it.
	 */
	private static boolean itemClickLocked = false;
	/**
	 * Wraps the last tapped row so onResume can refresh its like view for selectedUser.
	 */
	private OnlineUserAdapter2.OnlineUserHolder lastHolder;
	/**
	 * Handles the broadcast sent when the gender choice changes: it updates the header icon,
	 * clears the list and reloads.
	 */
	private BroadcastReceiver sexChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_CHOOSE_CHANGE)) {
				// currentIndex 0, 1 and 2 match popup positions 0 (all), 1 (male) and 2 (female),
				// and also the gender value used in the query.
				if (MLApplication.currentIndex == 0) {
					header.setRightImg(R.drawable.icon_sex_all);
				} else if(MLApplication.currentIndex == 1){
					header.setRightImg(R.drawable.icon_sex_man);
				} else if(MLApplication.currentIndex == 2){
					header.setRightImg(R.drawable.icon_sex_female);
				}
				if (users != null) {
					users.clear();
				}
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				// NONE_MODE redisplays the app cache when it holds users; otherwise it queries the
				// first page.
				loadUsers(NONE_MODE);
			}
		}
	};

	/**
	 * Tap times are milliseconds truncated to int and are compared only as differences.
	 */
	private int tapCount = 0;
	private int firstTapTime = 0;
	private int secondTapTime = 0;
	
	private void initViews() {
		listView = (AutoListView) findViewById(R.id.testLoverListview);
		emptyView = (LinearLayout) findViewById(R.id.linBlank);
		loginService = new LoginService(this);
		adapter = new OnlineUserAdapter2(this, users);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setPageSize(PAGE_SIZE);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		// The first load runs before slideListener is assigned.
		loadUsers(NONE_MODE);
		// Keeps at most one row slid open: any other open row shrinks when a row slides, and a row
		// reporting status 2 becomes the open one.
		slideListener = new SlideView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				if (openSlideView != null) {
					if (openSlideView != view) {
						openSlideView.shrink();	
					}
				}
				// 2: 滑开状态
				if (status == 2) {
					openSlideView = (SlideView) view;
				}
			}
		};
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		app = MLApplication.getInstance();
		initHeader();
		initViews();
		
	}
	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.testLoverHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_IMG);
		header.setMiddleText("实习恋人");
		header.setOnTouchListener(this);
				
		// 显示切换异性
		if (MLApplication.currentIndex == -1) {
			if(UserHelper.getCurrentUser().getGender() == 1){
				MLApplication.currentIndex = 2;
			    header.setRightImg(R.drawable.icon_sex_female);
		    }else{
			    MLApplication.currentIndex = 1;
			    header.setRightImg(R.drawable.icon_sex_man);
		    }
		} else if(MLApplication.currentIndex == 2){
			header.setRightImg(R.drawable.icon_sex_female);
		} else if(MLApplication.currentIndex == 1){
			MLApplication.currentIndex = 1;
			header.setRightImg(R.drawable.icon_sex_man);
		} else if(MLApplication.currentIndex == 0){
			header.setRightImg(R.drawable.icon_sex_all);
		}
		
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			
			@Override
			public void onClick() {
				sexPopup = new TitlePopup(Main.getInstance(),LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				sexPopup.addAction(new TextIcon(Main.getInstance(), "  全部",R.drawable.icon_sex_all));
				sexPopup.addAction(new TextIcon(Main.getInstance(), "  男生", R.drawable.icon_sex_man));
				sexPopup.addAction(new TextIcon(Main.getInstance(), "  女生", R.drawable.icon_sex_female));
				sexPopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(TextIcon item, int position) {
						switch (position) {
							case 0:
								selectedSex = 0;
								break;
							case 1:
								selectedSex = 1;
								break;
							case 2:
								selectedSex = 2;
								break;
						}
						// Broadcasts only when the choice differs from the current one, so picking
						// the same entry does not reload.
						if(MLApplication.currentIndex != selectedSex){
							MLApplication.currentIndex = selectedSex;
							Intent intent = new Intent();
							intent.setAction(ACTION_CHOOSE_CHANGE);
							Main.getInstance().sendBroadcast(intent);
						}
					}
				});
				sexPopup.show(header.rightContainer);
			}
		});

		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();	
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CHOOSE_CHANGE);
		registerReceiver(sexChangeReceiver, intentFilter);
	}

	private boolean skipResume = false;
	@Override
	public void onResume() {
		skipResume = false;
		super.onResume();
		// While Main.locationRequested is true, resuming reloads the first page from the server.
		if (Main.locationRequested) {
			loadUsers(MODE_FIRST_PAGE);	
		}
		//回到此页面时更新上次点击的列表项
		if(lastHolder!=null){
			lastHolder.updateLikeView(selectedUser);
			lastHolder = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sexChangeReceiver);

	}

	private void loadUsers(final int mode) {
		// The app cache is read first on every call, whatever the mode.
		users = app.getAllUsers();
		if (mode != NONE_MODE) {
			isLoadingMore = true;
		}else{
			listView.showRefreshing();
		}

		// The cache is used only when it is non-empty and no first-page or next-page load is in
		// progress.
		if (users != null && users.size() > 0 && !isLoadingMore) {
			listView.setResultSize(users.size());
			adapter.setItems(users);
			adapter.notifyDataSetChanged();
			// Restores the scroll with MLApplication.unreadCount as the position and pendingCount
			// as the offset from the top.
			listView.setSelectionFromTop(MLApplication.unreadCount, MLApplication.pendingCount);
		} else {
			AVQuery<MLUser> query = new AVQuery<MLUser>("_User");
			
			//定义翻页的属性
			pageOffset += PAGE_SIZE;
			
			if (mode != MODE_NEXT_PAGE) {
				pageOffset = 0;		//换条件或者下拉刷新都是从0开始
				AVAnalytics.onEvent(this, "实习恋人页面刷新");
			}

			//根据切换按钮进行性别判断
			if (MLApplication.currentIndex != 0)
				query.whereEqualTo(MLUser.genderKey, MLApplication.currentIndex);
			// Only users with type 0 and isUserInited 1 are listed, most recently logged in first.
			query.whereEqualTo(MLUser.typeKey, 0);
			
			emptyView.setVisibility(View.GONE);
			query.setSkip(pageOffset);		// 跳过前面的数据页，获取下一页的数据
			query.limit(PAGE_SIZE);			// 每页只取50条
			query.orderByDescending(MLUser.lastLoginKey);
			query.whereEqualTo("isUserInited", 1);
			query.findInBackground(new FindCallback<MLUser>() {
				@Override
				public void done(List<MLUser> userList, AVException exception) {
					if (exception == null) {
						if (userList.size() != 0) {
							// First-load and refresh replace the list. Next page appends only
							// users the list does not already contain.
							switch (mode) {
							case NONE_MODE:
								users = userList;
								listView.onRefreshComplete();
								loginService.syncServerTime();
								break;

							case MODE_FIRST_PAGE:
								users = userList;
								listView.onRefreshComplete();
								loginService.syncServerTime();
								break;
							case MODE_NEXT_PAGE:
								listView.onLoadComplete();
								for (MLUser user : userList) {
									if (!users.contains(user)) {
										users.add(user);
									}
								}
								break;
							}

							//缓存已加载的所有用户
							app.setAllUsers(users);
							emptyView.setVisibility(View.GONE);

							listView.setResultSize(users.size());
							adapter.setItems(users);
							adapter.notifyDataSetChanged();

							// isLoadingMore is cleared here and on an error. After an empty page
							// it stays true, and later NONE_MODE loads then query the server
							// instead of using the cache.
							isLoadingMore = false;
						} else if (userList.size() == 0) {

							// Only a refresh or first load shows the no-results toast; an empty
							// next page only ends paging.
							if (mode != MODE_NEXT_PAGE) {
								UiUtils.showToast(OnlineTestLoverActivity.this, "无搜索结果");
							}
							listView.onNoMoreData();
						}
						
					} else {
						emptyView.setVisibility(View.VISIBLE);
						// On error the loading flag is cleared and the cached list, if any, is
						// shown again. No new query is made from here.
						isLoadingMore = false;
						List<MLUser> cachedUsers = app.getAllUsers();
						if (cachedUsers != null && cachedUsers.size() > 0) {
							loadUsers(NONE_MODE);
						}
						// Undoes the earlier offset step, so a failed load at offset 50 returns to
						// 0 and the same page is requested again next time.
						if (mode == MODE_NEXT_PAGE) {
							pageOffset -= PAGE_SIZE;
							listView.onLoadComplete();
						} else {
							listView.onRefreshComplete();
						}
					}
				}
			});
		}

	}
	
	@Override
	public void onLoad() {
		loadUsers(MODE_NEXT_PAGE);
	}

	@Override
	public void onRefresh() {
		loadUsers(MODE_FIRST_PAGE);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// Position 0 is skipped and the rest are shifted by one when indexing the adapter.
			if ((position - 1) >= 0 && adapter.getCount() > 0) {
				
				selectedUser = (MLUser) adapter.getItem(position-1);
				if (selectedUser.getType() == 0) {
					itemClickLocked = false;
				}
				
				if(!itemClickLocked){
					
					// Wraps the tapped row's view so its like state can be updated when this
					// screen resumes.
					lastHolder = adapter.new OnlineUserHolder(view);
					String userId = ((MLUser)adapter.getItem(position-1)).getObjectId();
					
					Intent intent = new Intent(this, Profile.class);
					intent.putExtra("userId", userId);
					intent.putExtra("nickname", selectedUser.getNickname());
					startActivity(intent);
				}
			}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 双击标题栏时列表回到顶部
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Example: a first tap at time t and a second tap at t+400 give 400, under 1000, so
			// the list jumps to row 0. A tap more than 1000 ms after the first tap starts the
			// count again.
			int buffer = (int) System.currentTimeMillis() - firstTapTime;
			if (buffer > 1000) {
				tapCount = 0;
				firstTapTime = 0;
				secondTapTime = 0;
			}

			tapCount++;
			if (tapCount == 1) {
				firstTapTime = (int) System.currentTimeMillis();
			} else if (tapCount == 2) {
				secondTapTime = (int) System.currentTimeMillis();

				buffer = secondTapTime - firstTapTime;
				if (buffer < 1000) {
					listView.setSelection(0);
				}
				tapCount = 0;
				firstTapTime = 0;
				secondTapTime = 0;
			}
		}
		// Returns true, so every touch on the header is consumed here.
		return true;
	}
}
