/*
 * Shows, in a pull-to-refresh list, the users the current user has liked, read page by page from
 * the MLUserLike class of the AVOS cloud backend. loadData runs in refresh mode from
 * onActivityCreated, from a pull down and from a broadcast with action_like_people_refresh, and in
 * load-more mode from a pull up. Each answer is merged into allUsers without duplicates and handed
 * to the adapter. When the first page is empty or fails, a blank layout takes the list's place. A
 * tap on a row opens Profile for that user.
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
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.LikePeopleAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;
import com.ralvolia.util.UiUtils;
import com.ralvolia.service.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class LikePeopleFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener 
{

	/**
	 * Reset comes only from a tap on the network-error blank view and leaves loading unchanged;
	 * refresh reads again from the first page; load more asks for the page after the last one.
	 */
	public static final int MODE_RESET = -1;
	public static final int MODE_REFRESH = 0;
	public static final int MODE_LOAD_MORE = 1;
	/**
	 * Rows asked for per query; an answer shorter than this marks the list as fully loaded.
	 */
	public static final int PAGE_SIZE = 20;

	/**
	 * Every liked user gathered so far, with no two equal entries; refresh and reset clear it
	 * before merging their page.
	 */
	private List<MLUser> allUsers = new ArrayList<MLUser>();
	public static PullableListView listView = null;
	private static PullToRefreshLayout refreshLayout = null;
	private LikePeopleAdapter adapter;
	/**
	 * Row offset of the last query: 0 for refresh and reset, raised by PAGE_SIZE for each load
	 * more, so the offsets run 0, 20, 40.
	 */
	private int skip = 0;
	private MLApplication app;
	/**
	 * Set by loadData for refresh and load more, and cleared only when a non-empty page arrives;
	 * while it is true, loadData queries even if rows are shown.
	 */
	private boolean loading = false;
	private LoadingDialog loadingDialog;
	private LinearLayout blankLayout;
	private TextView blankTextView;
	private TextView blankSubTextView;
	private TextView blankBgView;
	// 是否第一次绘制View
	private boolean firstDraw = true;
	/**
	 * After a successful refresh or reset this is the same list object as allUsers, so clearing it
	 * also empties allUsers.
	 */
	private List<MLUser> displayedUsers = new ArrayList<MLUser>();;

	/**
	 * Lets other screens ask for a reload: the rows on show are dropped and a refresh query
	 * starts.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_like_people_refresh")) {
				displayedUsers.clear();
				loadData(MODE_REFRESH);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_like_poeple, null);
		ViewUtils.inject(this, view);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (MLApplication) getActivity().getApplication()
				.getApplicationContext();
		// Must run before loadData, which uses blankLayout, listView, refreshLayout and adapter.
		initViews();

		loadingDialog = UiUtils.createLoadingDialog(getActivity(), "登陆中...");
		loadingDialog.setMessage("加载中");

		// First load; the pre-draw listener below also calls autoRefresh on the layout once.
		loadData(MODE_REFRESH);
		getView().getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() 
				{
					@Override
					public boolean onPreDraw() {
						// firstDraw limits autoRefresh to the first pre-draw pass, and returning
						// true lets every draw go ahead.
						if (firstDraw) {
							refreshLayout.autoRefresh();
							firstDraw = false;
						}
						return true;
					}

				});
	}

	private void initViews() 
	{
		blankLayout = (LinearLayout ) getView().findViewById(R.id.linBlankNoLove);
		listView = (PullableListView) getView().findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		blankTextView = (TextView) getView()
				.findViewById(R.id.tvBlankNoLove);
		blankBgView = (TextView) getView()
				.findViewById(R.id.tvBlankBg);
		blankSubTextView = (TextView) getView()
				.findViewById(R.id.tvBlankNoLover);
		// The adapter starts on allUsers; loadData later passes it displayedUsers through
		// setItems.
		adapter = new LikePeopleAdapter(getActivity(), allUsers);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_like_people_refresh");
		// Registered on the activity here and unregistered in onDestroy, so the receiver lives as
		// long as the fragment, not its view.
		getActivity().registerReceiver(refreshReceiver, filter);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshReceiver);
	}
	
	/**
	 * Runs one page query for the given mode and, when the answer comes, updates the rows, the
	 * blank layout and the pull state.
	 */
	private void loadData(final int mode) 
	{
		blankLayout.setVisibility(View.GONE);
		if (mode != MODE_RESET) 
		{
			loading = true;
		}
		if (mode != MODE_LOAD_MORE) 
		{
			// Refresh and reset reopen loading more, which an earlier short page may have closed.
			listView.setIsLoadFull(false);
		}
		// Refresh and load more always reach the query, since loading was just set; only a reset
		// while rows are shown and no load is pending falls to the else branch.
		if (null == displayedUsers || displayedUsers.size() <= 0 || loading)
		{
			AVQuery<MLUserLike> query = new AVQuery<MLUserLike>("MLUserLike");
			// With skip at 20, a load more asks for rows from 40; refresh and reset set it back to
			// 0.
			skip += PAGE_SIZE;
			if (mode != MODE_LOAD_MORE) 
			{
				skip = 0;
			}
			// A bare MLUser carrying only the current user's id is enough to match the user
			// pointer.
			MLUser user = new MLUser();
			user.setObjectId(UserHelper.getCurrentUserId());
			query.whereEqualTo("user", user);
			// Makes each answer carry the full liked user, so getLikeUser returns a filled object.
			query.include("likeUser");
			query.setSkip(skip);
			query.limit(PAGE_SIZE);
			// Newest likes first, so growing offsets walk from newest to oldest.
			query.orderByDescending("createdAt");
			query.findInBackground(new FindCallback<MLUserLike>() {

				public void done(List<MLUserLike> ariticleLikes, AVException e) {
					// A page left while the query ran has nothing to show it on.
					if (!isAdded()) return;
					if (e == null) 
					{
						// An empty answer: on a first page the blank view shows the no-likes text;
						// on load more it only closes further loading.
						if (ariticleLikes.size() <= 0) 
						{
							if (mode != MODE_LOAD_MORE) 
							{
								blankBgView.setBackgroundResource(R.drawable.blank_no_like);
								blankTextView.setText(getResources().getString(R.string.blank_no_like_people));
								blankSubTextView.setText(getResources().getString(R.string.blank_no_like_people_else));
								blankLayout.setVisibility(View.VISIBLE);
								blankSubTextView.setVisibility(View.VISIBLE);
								blankTextView.setVisibility(View.VISIBLE);
							}
							switch (mode) 
							{
								case MODE_RESET:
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
						else
						{
							blankLayout.setVisibility(View.GONE);
							// A refresh or reset starts the list again from its first page, so
							// likes removed since are gone and the newest come first.
							if (mode != MODE_LOAD_MORE) allUsers.clear();
							// Liked users are added to allUsers only if not already there
							// (compared with equals), so overlapping pages do not duplicate rows.
							for (int i = 0; i < ariticleLikes.size(); i++) 
							{
								boolean isExist = false;
								if (allUsers.size() > 0)
								{
									for (int index = 0; index < allUsers.size(); index++)
									{
										if (allUsers.get(index).equals(ariticleLikes.get(i).getLikeUser())) 
										{
											isExist = true;
											break;
										}
									}
								}
								if (!isExist)
								{
									allUsers.add(ariticleLikes.get(i).getLikeUser());
								}
							}
							// Refresh and reset point displayedUsers at allUsers itself, so users
							// merged into allUsers by later pages are already in the shown list.
							switch (mode) 
							{
								case MODE_RESET:
									displayedUsers = allUsers;
									refreshLayout.finishRefresh(0);
									break;
								case MODE_REFRESH:
									displayedUsers = allUsers;
									refreshLayout.finishRefresh(0);
									break;
								case MODE_LOAD_MORE:
									refreshLayout.finishLoadMore(0);
									// displayedUsers 可能与 allUsers 是同一个列表
									if (displayedUsers != allUsers)
									{
										displayedUsers.addAll(allUsers);
									}
									break;
							}
							// A short page, for example 7 rows where 20 were asked, means nothing
							// is left, so loading more is closed.
							if (ariticleLikes.size() < PAGE_SIZE) 
							{
								listView.setIsLoadFull(true);
							}
							adapter.setItems(displayedUsers);
							adapter.notifyDataSetChanged();
							// Cleared here only; an empty or failed answer leaves loading as it
							// was.
							loading = false;
						}
					} 
					else 
					{
						// On failure the pull spinner matching the mode is stopped before anything
						// else changes.
						switch (mode) 
						{
							case MODE_RESET:
								refreshLayout.finishRefresh(0);
								break;
							case MODE_REFRESH:
								refreshLayout.finishRefresh(0);
								break;
							case MODE_LOAD_MORE:
								refreshLayout.finishLoadMore(0);
								break;
						}
						// With nothing on show, the error takes the whole view and a tap on it
						// retries in reset mode; with rows on show only a toast appears, so they
						// stay visible.
						if (displayedUsers.size() <= 0)
						{
							blankLayout.setVisibility(View.VISIBLE);
							blankSubTextView.setVisibility(View.GONE);
							blankBgView.setBackgroundResource(R.drawable.network_error);
							blankTextView.setText(getResources().getString(R.string.blank_network_error));
							blankLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									loadData(MODE_RESET);
								}
							});
						}
						else
						{
							UiUtils.showToast(getActivity(), "网络错误");
						}
					}
				}
			});
		}
		else
		{
			blankLayout.setVisibility(View.VISIBLE);
			blankSubTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is used unchanged as the adapter index.
		if (position >= 0 && adapter.getCount() > 0) 
		{
			final MLUser user = (MLUser) adapter.getItem(position);
			final String userId = user.getObjectId();
			Intent intent = new Intent(getActivity(), Profile.class);
			// Profile gets the liked user's id and nickname as extras.
			intent.putExtra("userId", userId);
			intent.putExtra("nickname", user.getNickname());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadData(MODE_REFRESH);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadData(MODE_LOAD_MORE);
	}

	

}
