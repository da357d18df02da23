/*
 * Shows a paged list of users from the cloud "_User" class, most recent login first, filtered by
 * the status, gender and type choices held in TempMain's static fields. Every fetch goes through
 * loadUsers, with a mode that decides whether the result replaces or extends onlineUsers. The
 * callers are the first load, pull-to-refresh (onRefresh), scroll-to-bottom (onLoadMore), a resume
 * while TempMain.needsRefresh is set, and an "action_choose_change" broadcast. The list and
 * adapter are static, so a recreated view starts from the cached users. Tapping a row opens
 * TempProfile and keeps a holder so onResume can redraw that row's like state.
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
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.TempProfile;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.SlideView;
import com.ralvolia.ui.uilib.adapter.OnlineUserAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class TempNewOnlineFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	private LinearLayout blankView;

	public static final int PAGE_SIZE = 30;
	public static PullableListView listView = null;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Shared cached result list; while it is non-empty, loadUsers(MODE_INIT) returns without
	 * querying.
	 */
	public static List<MLUser> onlineUsers = new ArrayList<MLUser>();
	private static OnlineUserAdapter adapter;
	/**
	 * Offset of the page last requested, stepping by PAGE_SIZE: 0 after init or refresh, 30 after
	 * one load-more, 60 after two.
	 */
	public int skipCount = 0;

	public static SlideView.OnSlideListener slideListener;
	private SlideView openSlideView;
	private LinearLayout bottomLayout;
	/**
	 * When true, a row tap opens the profile only if that user's slide view is not open; tapping a
	 * user of type 0 clears it first.
	 */
	public static boolean clickLocked = false;

	public MLUser selectedUser;

	/**
	 * Holder built for the tapped row; onResume uses it once to redraw the like state of
	 * selectedUser, then clears it.
	 */
	public OnlineUserAdapter.OnlineUserHolder pendingItemHolder;

	public static final int MODE_INIT = -1;
	public static final int MODE_REFRESH = 0;
	public static final int MODE_LOAD_MORE = 1;

	private boolean resumeHandled = false;
	private boolean needsFirstRefresh = true;

	/**
	 * True while a refresh or load-more has been asked for, letting loadUsers query even though
	 * cached users exist.
	 */
	private boolean isLoading = false;

	// Reloads the list when the filter choice changes
	private BroadcastReceiver chooseChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("action_choose_change")) {

				if (TempMain.appliedSex == 0) {
					TempMain.getInstance().getHeaderLayout()
							.setRightImg(R.drawable.icon_screen);
				} else if (TempMain.appliedSex == 1) {
					TempMain.getInstance().getHeaderLayout()
							.setRightImg(R.drawable.icon_screen);
				} else if (TempMain.appliedSex == 2) {
					TempMain.getInstance().getHeaderLayout()
							.setRightImg(R.drawable.icon_screen);
				}
				// Emptying the list makes the MODE_INIT load below query again; with cached users
				// and no load in progress, loadUsers would return early.
				if (onlineUsers != null) {
					onlineUsers.clear();
				}
				refreshLayout.autoRefresh();
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				loadUsers(MODE_INIT);
			}
		}
	};
	final int refreshCode = 0;
	final int loadMoreCode = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newonline, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (PullableListView) getView().findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		blankView = (LinearLayout) getView().findViewById(R.id.linBlank);

		adapter = new OnlineUserAdapter(getActivity(), onlineUsers);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		refreshLayout.setOnRefreshListener(this);

		listView.setOnItemClickListener(this);
		loadUsers(MODE_INIT);

		// Keeps at most one row swiped open: when another row slides, the previously opened one is
		// closed, and a status of 2 records the sliding row as the open one.
		slideListener = new SlideView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				if (openSlideView != null && openSlideView != view) {
					openSlideView.close();
				}
				if (status == 2) {
					openSlideView = (SlideView) view;
				}
			}
		};

		// Show the refresh animation once, when the view is first drawn
		getView().getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (needsFirstRefresh) {
							refreshLayout.autoRefresh();
							needsFirstRefresh = false;
						}
						// Returning true lets every draw go ahead; the flag limits the listener to
						// triggering the first animation.
						return true;
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_choose_change");
		// Registered once, when the fragment is created, and unregistered in onDestroy.
		getActivity().registerReceiver(chooseChangeReceiver, filter);
	}

	@Override
	public void onResume() {
		resumeHandled = false;
		super.onResume();

		// While TempMain.needsRefresh is true, each resume reloads the list from offset 0.
		if (TempMain.needsRefresh) {
			loadUsers(MODE_REFRESH);
		}

		// Redraws the tapped row's like state from selectedUser once, then drops the holder so
		// later resumes do not repeat it.
		if (pendingItemHolder != null) {
			pendingItemHolder.refreshLike(selectedUser);
			pendingItemHolder = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(chooseChangeReceiver);
	}

	/**
	 * Builds and runs one page query for the given mode. MODE_INIT with cached users returns
	 * without querying; refresh and load-more always query. Results arrive asynchronously in the
	 * callback, which ends the pull-to-refresh animation matching the mode.
	 */
	private void loadUsers(final int mode) {
		if (mode != MODE_INIT) {
			isLoading = true; // Force a query even when data is already cached
		}
		// If "load more" is not active, reset "load full" flag to hide blank
		// cell
		if (mode != MODE_LOAD_MORE) {
			listView.setIsLoadFull(false);
		}
		if (onlineUsers != null && onlineUsers.size() > 0) {
			if (isLoading == false) {
				return;
			}
		}
		final AVQuery<MLUser> query = new AVQuery<MLUser>("_User");
		// The offset advances for load-more and is reset to 0 for init and refresh; e.g. skipCount
		// 30 becomes 60 on load-more but 0 on refresh.
		skipCount += PAGE_SIZE;
		if (mode != MODE_LOAD_MORE) {
			skipCount = 0;
			AVAnalytics.onEvent(getActivity(), "空闲恋人刷新");
		}
		// Users whose status is 1 or 3 are never listed.
		query.whereNotEqualTo(MLUser.statusKey, 1);
		query.whereNotEqualTo(MLUser.statusKey, 3);
		// appliedSex 0 adds no gender filter, and 1 or 2 match that gender value. appliedType 0, 1
		// or 2 match that type, and any other value adds no type filter.
		if (TempMain.appliedSex != 0) {
			if (TempMain.appliedSex == 1) {
				query.whereEqualTo(MLUser.genderKey, 1);
			} else if (TempMain.appliedSex == 2) {
				query.whereEqualTo(MLUser.genderKey, 2);
			}
		}
		if (TempMain.appliedType == 2) {
			query.whereEqualTo(MLUser.typeKey, 2);
		} else if (TempMain.appliedType == 1) {
			query.whereEqualTo(MLUser.typeKey, 1);
		} else if (TempMain.appliedType == 0) {
			query.whereEqualTo(MLUser.typeKey, 0);
		}
		blankView.setVisibility(View.GONE);
		query.setSkip(skipCount);
		query.limit(PAGE_SIZE);
		query.orderByDescending(MLUser.lastLoginKey);
		query.whereEqualTo("isUserInited", 1);
		query.findInBackground(new FindCallback<MLUser>() {
			@Override
			public void done(List<MLUser> result, AVException e) {
				if (e == null) {
					if (result.size() != 0) {
						// Init and refresh replace the list with the new page; load-more appends
						// the page to the rows already shown.
						switch (mode) {
						case MODE_INIT:
							onlineUsers = result;
							refreshLayout.finishRefresh(0);
							break;
						case MODE_REFRESH:
							onlineUsers = result;
							refreshLayout.finishRefresh(0);
							break;
						case MODE_LOAD_MORE:
							refreshLayout.finishLoadMore(0);
							onlineUsers.addAll(result);
							break;
						}
						if (result.size() < PAGE_SIZE) { // All data pages
															// have been
															// loaded
							listView.setIsLoadFull(true);
						}

						blankView.setVisibility(View.GONE);
						// The list object may have been replaced above, so the adapter gets the
						// current reference before redrawing.
						adapter.setItems(onlineUsers);
						adapter.notifyDataSetChanged();
						isLoading = false; // Reset loading flag
					} else if (result.size() == 0) {

						// An empty first page tells the user there are no results; an empty
						// load-more instead marks the list as fully loaded.
						if (mode != MODE_LOAD_MORE) {
							UiUtils.showToast(getActivity(), "无搜索结果");
						}

						switch (mode) {
						case MODE_INIT:
							refreshLayout.finishRefresh(0);
							break;
						case MODE_REFRESH:
							refreshLayout.finishRefresh(0);
							break;
						case MODE_LOAD_MORE:
							refreshLayout.finishLoadMore(0);
							listView.setIsLoadFull(true);
							break;
						}
					}
				} else {
					// On any query error the blank view is shown and the pending refresh or
					// load-more is finished.
					blankView.setVisibility(View.VISIBLE);
					isLoading = false;
					if (mode == MODE_LOAD_MORE) {
						// Rolls the offset back so the next load-more asks for the same page
						// again; e.g. 60 back to 30.
						skipCount -= PAGE_SIZE;
						refreshLayout.finishLoadMore(0);
					} else {
						refreshLayout.finishRefresh(0);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position >= 0 && adapter.getCount() > 0) {
			selectedUser = (MLUser) adapter.getItem(position);

			if (selectedUser.getType() == 0) {
				clickLocked = false;
			}

			if (!clickLocked || !selectedUser.slideView.opened) {
				pendingItemHolder = adapter.new OnlineUserHolder(view);

				// The tapped user's id and nickname go to the profile screen as extras.
				String objectId = ((MLUser) adapter.getItem(position))
						.getObjectId();
				Intent intent = new Intent(getActivity(), TempProfile.class);
				intent.putExtra("userId", objectId);
				intent.putExtra("nickname", selectedUser.getNickname());
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadUsers(MODE_REFRESH);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadUsers(MODE_LOAD_MORE);
	}
}
