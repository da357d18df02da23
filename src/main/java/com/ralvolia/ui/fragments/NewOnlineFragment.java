/*
 * Lists other users in pages of PAGE_SIZE with pull-to-refresh and load-more. The list is filtered
 * by the sex and type choices held in Main and leaves out users already matched through
 * SweetheartManager. Every load goes through loadUsers, which starts from the list cached in
 * MLApplication, queries _User when it must, and on success writes the result back to that cache
 * and to the adapter. A broadcast receiver restarts loading when the filter changes, and a slide
 * listener closes a previously opened row when another one slides. Several fields are public
 * static, so other classes read and change the list, adapter and click state directly.
 */
package com.ralvolia.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.SweetheartManager;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.LoginService;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.uilib.MixListView;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.SlideView;
import com.ralvolia.ui.uilib.adapter.OnlineUserAdapter;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class NewOnlineFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	/**
	 * LOAD_INIT is used for the first load, for filter changes and as the target of nothing else;
	 * LOAD_REFRESH for pull, for resume and for the retry after a failed first load; LOAD_MORE
	 * only for paging.
	 */
	public static final int PAGE_SIZE = 30;
	public static final int LOAD_INIT = -1;
	public static final int LOAD_REFRESH = 0;
	public static final int LOAD_MORE = 1;

	private static OnlineUserAdapter listAdapter;
	private LinearLayout blankView;
	public static MixListView listView = null;
	private PullToRefreshLayout refreshLayout;
	public static List<MLUser> users = new ArrayList<MLUser>();

	private LoginService loginService;

	private boolean firstDraw = true;
	/**
	 * This is the offset of the next page; it is advanced by PAGE_SIZE on each load-more and reset
	 * to zero for any other load.
	 */
	public int skipCount = 0;
	/**
	 * This flag is set for refresh and load-more so that loadUsers queries even when a cached list
	 * exists; it is cleared when a query returns users, or when a refresh or load-more fails.
	 */
	private boolean loading = false;

	final int rowTypeNormal = 0;
	final int rowTypeSlide = 1;

	public static SlideView.OnSlideListener slideListener;
	private SlideView openSlideView;
	private LinearLayout footerView;

	public static boolean clickBlocked = false;
	public MLUser selectedUser;
	public OnlineUserAdapter.OnlineUserHolder itemHolder;
	private boolean needsRefresh = false;
	private MLApplication appContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newonline, null);
		this.appContext = (MLApplication) getActivity().getApplication()
				.getApplicationContext();
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (MixListView) getView().findViewById(R.id.content_view);
		refreshLayout = ((PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view));
		blankView = (LinearLayout) getView().findViewById(R.id.linBlank);
		this.loginService = new LoginService(getActivity());

		// Later results reach the adapter through setItems in the query callback.
		this.listAdapter = new OnlineUserAdapter(getActivity(), users);
		listView.setAdapter(this.listAdapter);
		this.listAdapter.notifyDataSetChanged();
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		loadUsers(LOAD_INIT);

		slideListener = new SlideView.OnSlideListener() {

			@Override
			public void onSlide(View view, int status) {
				// Sliding any row closes the row tracked as open, unless it is that same row; a
				// row reporting status 2 then becomes the tracked one.
				if (openSlideView != null && openSlideView != view) {
					openSlideView.close();
				}

				if (status == 2) {
					openSlideView = (SlideView) view;
				}
			}

		};

		// auto refresh on first draw
		getView().getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The flag limits the auto-refresh to the first pre-draw; the listener
						// stays registered, and returning true lets each draw go ahead.
						if (firstDraw) {
							refreshLayout.autoRefresh();
							firstDraw = false;
						}
						return true;
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_choose_change");
		filter.addAction("action_like_people_refresh");
		// The receiver is registered on the host activity, so onDestroy must unregister it from
		// that same activity.
		getActivity().registerReceiver(changeReceiver, filter);
	}

	@Override
	public void onResume() {
		needsRefresh = false;
		super.onResume();
		if (Main.locationRequested) {
			loadUsers(LOAD_REFRESH);
		}
		// itemHolder is set by onItemClick when a profile is opened; on return it refreshes that
		// row's like state for the selected user once and is then cleared.
		if (itemHolder != null) {
			itemHolder.refreshLike(this.selectedUser);
			itemHolder = null;
		}
	}

	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("action_choose_change")) {
				// All three filter values set the same header icon.
				if (Main.appliedSexFilter == 0) {
					Main.getInstance().getHeaderLayout()
							.setRightImg(R.drawable.icon_screen);
				} else if (Main.appliedSexFilter == 1) {
					Main.getInstance().getHeaderLayout()
							.setRightImg(R.drawable.icon_screen);
				} else if (Main.appliedSexFilter == 2) {
					Main.getInstance().getHeaderLayout()
							.setRightImg(R.drawable.icon_screen);
				}

				// After the list is cleared, loadUsers re-reads the application cache, so this
				// LOAD_INIT queries only when that cache is empty or the loading flag is still
				// set.
				if (users != null)
					users.clear();

				refreshLayout.autoRefresh();
				listAdapter.notifyDataSetChanged();
				listView.setAdapter(listAdapter);
				loadUsers(LOAD_INIT);
			}

			if (intent.getAction().equals("action_like_people_refresh")) {
				listAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered once, when the fragment is created, and unregistered only here.
		getActivity().unregisterReceiver(changeReceiver);
	}

	private void loadUsers(final int loadType) {
		// The in-memory list is taken from the application cache first; for LOAD_INIT with a
		// non-empty cache and no load in flight, nothing else happens.
		users = this.appContext.getMatchedUsers();
		if (loadType != LOAD_INIT) {
			loading = true;
		}

		// Any load except load-more lets the list page again.
		if (loadType != LOAD_MORE) {
			listView.setIsLoadFull(false);
		}

		if (users != null && users.size() > 0 && !loading) {
		} else {
			AVQuery<MLUser> userQuery = new AVQuery<MLUser>("_User");
			// skipCount is advanced first and then reset for loads that are not paging. For
			// example, the first page skips 0, two load-mores skip 30 and then 60, a refresh goes
			// back to 0, and a failed load-more subtracts 30 again.
			skipCount += PAGE_SIZE;

			if (loadType != LOAD_MORE) {
				skipCount = 0;
				AVAnalytics.onEvent(getActivity(), "空闲恋人刷新");
			}

			// A sex filter of 0 adds no constraint, and 1 or 2 match that value. A type filter of
			// 0, 1 or 2 matches that value, and any other type value adds no constraint.
			if (Main.appliedSexFilter == 0) {
				// no sex filter
			} else if (Main.appliedSexFilter == 1) {
				userQuery.whereEqualTo(MLUser.SEX, 1);
			} else if (Main.appliedSexFilter == 2) {
				userQuery.whereEqualTo(MLUser.SEX, 2);
			}

			if (Main.appliedTypeFilter == 2) {
				userQuery.whereEqualTo(MLUser.TYPE, 2);
			} else if (Main.appliedTypeFilter == 1) {
				userQuery.whereEqualTo(MLUser.TYPE, 1);
			} else if (Main.appliedTypeFilter == 0) {
				userQuery.whereEqualTo(MLUser.TYPE, 0);
			}

			// Users with status 1 or 3 are left out, as are the ids from getOpponentIds and users
			// whose isUserInited is not 1; results are ordered with the most recent online time
			// first.
			userQuery.whereNotEqualTo(MLUser.STATUS, 1);
			userQuery.whereNotEqualTo(MLUser.STATUS, 3);

			// 排除已匹配到的对象
			List<String> matchedUserIds = new ArrayList<String>();
			matchedUserIds = SweetheartManager.getInstance().getOpponentIds();
			if (matchedUserIds.size() > 0) {
				userQuery.whereNotContainedIn("objectId", matchedUserIds);
			}

			blankView.setVisibility(View.GONE);
			userQuery.setSkip(skipCount);
			userQuery.limit(PAGE_SIZE);
			userQuery.orderByDescending(MLUser.ONLINE_TIME);
			userQuery.whereEqualTo("isUserInited", 1);

			userQuery.findInBackground(new FindCallback<MLUser>() {

				@Override
				public void done(List<MLUser> getUsers, AVException e) {
					if (e == null) {
						// An empty page shows a toast only for a first load or a refresh; for
						// load-more it ends paging by marking the list full.
						if (getUsers.size() == 0) {
							if (loadType != LOAD_MORE) {
								UiUtils.showToast(getActivity(), "无搜索结果");
							}

							switch (loadType) {
							case LOAD_INIT:
								refreshLayout.refreshFinish(0);
								break;
							case LOAD_REFRESH:
								refreshLayout.refreshFinish(0);
								break;
							case LOAD_MORE:
								refreshLayout.loadMoreFinish(0);
								listView.setIsLoadFull(true);
								break;
							}
						} else if (getUsers.size() != 0) {
							switch (loadType) {
							case LOAD_INIT:
								users = getUsers;
								refreshLayout.refreshFinish(0);

								// Server time is synced after a first or refreshed page unless the
								// sweetheart count is exactly 3.
								if (SweetheartManager.getInstance()
										.getSweetheartCount() != 3) {
									loginService.syncServerTime();
								}
								break;
							case LOAD_REFRESH:
								users = getUsers;
								refreshLayout.refreshFinish(0);

								if (SweetheartManager.getInstance()
										.getSweetheartCount() != 3) {
									loginService.syncServerTime();
								}
								break;
							case LOAD_MORE:
								refreshLayout.loadMoreFinish(0);

								// Load-more appends only the users that the list's contains check
								// does not already find, and that check goes by MLUser's equals.
								for (MLUser newUser : getUsers) {
									if (!users.contains(newUser)) {
										users.add(newUser);
									}
								}
								break;
							}

							// A short page, for example 12 of 30, marks the list as fully loaded.
							if (getUsers.size() < PAGE_SIZE) {
								listView.setIsLoadFull(true);
							}

							blankView.setVisibility(View.GONE);
							// The merged list goes back to the application cache, so later
							// loadUsers calls, including a LOAD_INIT, start from it.
							appContext.setMatchedUsers(users);
							listAdapter.setItems(users);
							listAdapter.notifyDataSetChanged();

							loading = false;
						}

					} else {
						// A failed initial load retries once, as a refresh. Failures on refresh or
						// load-more finish the spinner and clear the loading flag.
						if (loadType == LOAD_INIT) {
							UiUtils.showToast(getActivity(),
									"error:" + e.getMessage());
							blankView.setVisibility(View.VISIBLE);
							loadUsers(LOAD_REFRESH);
						} else {
							loading = false;
							if (loadType == LOAD_MORE) {
								skipCount -= PAGE_SIZE;
								refreshLayout.loadMoreFinish(0);
							} else {
								refreshLayout.refreshFinish(0);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are ignored only while blocking is on and the tapped user's slide view is open;
		// tapping a type 0 user turns blocking off first.
		if (position >= 0) {

			if (listAdapter.getCount() > 0) {
				selectedUser = (MLUser) listAdapter.getItem(position);

				if (selectedUser.getType() == 0) {
					clickBlocked = false;
				}

				if (clickBlocked && this.selectedUser.slideView.isOpen) {

				} else {
					
					// The holder over the tapped row is kept so that onResume can refresh its like
					// state on return from Profile.
					itemHolder = listAdapter.new OnlineUserHolder(view);
					String userId = ((MLUser) listAdapter.getItem(position))
							.getObjectId();

					Intent profileIntent = new Intent(getActivity(),
							Profile.class);

					// Profile receives the object id and nickname as extras named userId and
					// nickname; userId is the same extra name LoveSkillFragment reads from its
					// host intent.
					profileIntent.putExtra("userId", userId);
					profileIntent.putExtra("nickname", selectedUser.getNickname());
					getActivity().startActivity(profileIntent);
					
				}

			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadUsers(LOAD_REFRESH);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadUsers(LOAD_MORE);
	}
}
