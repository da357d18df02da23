/*
 * Lists, with pull to refresh and paging, the articles the current user has liked, read from the
 * MLArticleLike class of the AVOS cloud backend. loadData runs in refresh mode from
 * onActivityCreated, from a pull down and from a broadcast with action_like_recommend_refresh, and
 * in load-more mode from a pull up. Each answer's articles are merged into allArticles without
 * duplicates and handed to the adapter. When the first page is empty or fails, a blank layout
 * replaces the list. A tap opens TopicArticle with the article's id, texts and counts.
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
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLArticleLike;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.TopicArticle;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.RecommendArticleAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;
import com.ralvolia.util.UiUtils;
import com.ralvolia.service.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class LikeRecommendFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener 
{

	/**
	 * Reset is used only by the retry tap on the network-error view and does not touch loading;
	 * refresh starts from the first page; load more fetches the next one.
	 */
	public static final int MODE_RESET = -1;
	public static final int MODE_REFRESH = 0;
	public static final int MODE_LOAD_MORE = 1;
	/**
	 * Page length per query; an answer shorter than this ends paging.
	 */
	public static final int PAGE_SIZE = 20;

	/**
	 * All liked articles read so far, with no two equal entries; emptied by refresh and reset
	 * before their page is merged.
	 */
	private List<MLArticle> allArticles = new ArrayList<MLArticle>();
	public static PullableListView listView = null;
	private static PullToRefreshLayout refreshLayout = null;
	private RecommendArticleAdapter adapter;
	/**
	 * Offset of the latest query: 0 on refresh or reset, then 20, 40 and so on as load more is
	 * called.
	 */
	private int skip = 0;
	private MLApplication app;
	/**
	 * True from the start of a refresh or load more until a non-empty page comes back; while set,
	 * loadData queries even if articles are shown.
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
	 * Becomes the same list object as allArticles after a successful refresh or reset, so clearing
	 * one clears both.
	 */
	private List<MLArticle> displayedArticles = new ArrayList<MLArticle>();

	/**
	 * Receives reload requests from elsewhere in the app: shown articles are dropped and a refresh
	 * query is started.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_like_recommend_refresh"))
			{
				displayedArticles.clear();
				loadData(MODE_REFRESH);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_like_recommend, null);
		// Read here, before ViewUtils injection; the activity is attached by the time onCreateView
		// runs.
		app = (MLApplication) getActivity().getApplication().getApplicationContext();
		ViewUtils.inject(this, view);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Has to come before loadData, which reads blankLayout, listView, refreshLayout and
		// adapter.
		initViews();
		loadingDialog = UiUtils.createLoadingDialog(getActivity(), "登陆中...");
		loadingDialog.setMessage("加载中");
		// First load; the pre-draw listener then asks the layout to autoRefresh once.
		loadData(MODE_REFRESH);
		getView().getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The flag makes autoRefresh run only on the first pre-draw pass;
						// returning true never blocks a draw.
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
		listView = (PullableListView) getView().findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		blankLayout = (LinearLayout ) getView().findViewById(R.id.linBlankNoRecommend);
		blankBgView = (TextView) getView().findViewById(R.id.tvBlankBg);
		blankTextView = (TextView) getView().findViewById(R.id.tvBlankNoLove);
		blankSubTextView = (TextView) getView().findViewById(R.id.tvBlankNoLover);
		// Built over allArticles; loadData later swaps in displayedArticles through setItems.
		adapter = new RecommendArticleAdapter(getActivity(), allArticles);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_like_recommend_refresh");
		// Paired with the unregister in onDestroy, so the receiver follows the fragment's lifetime
		// rather than its view's.
		getActivity().registerReceiver(refreshReceiver, filter);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshReceiver);
	}
	
	/**
	 * Sends one page query for the mode and, in its callback, refreshes the rows, the blank layout
	 * and the pull-to-refresh state.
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
			// A new first page may hold more rows again, so a load-full flag from an earlier short
			// page is lifted.
			listView.setIsLoadFull(false);
		}
		// Refresh and load more always pass, as loading was just set; a reset with articles on
		// show and no load pending goes to the else branch.
		if (null == displayedArticles || displayedArticles.size() <= 0 || loading) 
		{
			AVQuery<MLArticleLike> query = new AVQuery<MLArticleLike>("MLArticleLike");
			// For example skip 20 becomes 40 on load more; refresh and reset then force 0.
			skip += PAGE_SIZE;
			if (mode != MODE_LOAD_MORE) 
			{
				skip = 0;
			}
			// An MLUser with only the current user's id set serves as the pointer value for the
			// user match.
			MLUser user = new MLUser();
			user.setObjectId(UserHelper.getCurrentUserId());
			query.whereEqualTo("user", user);
			// Makes the answer carry whole article objects, so getArticle returns a filled
			// MLArticle.
			query.include("article");
			query.setSkip(skip);
			query.limit(PAGE_SIZE);
			// Newest likes first, so each later offset reaches older likes.
			query.orderByDescending("createdAt");
			query.findInBackground(new FindCallback<MLArticleLike>() {

				public void done(List<MLArticleLike> ariticleLikes,AVException e) 
				{
					// A page left while the query ran has nothing to show it on.
					if (!isAdded()) return;
					if (e == null) 
					{
						// No rows: a first page shows the no-likes blank view; load more just
						// marks the list as full.
						if (ariticleLikes.size() <= 0)
						{
							if (mode != MODE_LOAD_MORE) 
							{
								blankBgView.setBackgroundResource(R.drawable.blank_no_like);
								blankTextView.setText(getResources().getString(R.string.blank_no_like));
								blankSubTextView.setText(getResources().getString(R.string.blank_no_like_else));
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
							if (mode != MODE_LOAD_MORE) allArticles.clear();
							// Each article is added only if no equal entry is already in
							// allArticles, which keeps overlapping pages from duplicating rows.
							for (int i = 0; i < ariticleLikes.size(); i++) 
							{
								boolean isExist = false;
								if (allArticles.size() > 0) 
								{
									for (int index = 0; index < allArticles.size(); index++)
									{
										if (allArticles.get(index).equals(ariticleLikes.get(i).getArticle())) {
											isExist = true;
											break;
										}
									}
								}
								if (!isExist) 
								{
									allArticles.add(ariticleLikes.get(i).getArticle());
								}
							}
							// After refresh or reset the shown list is allArticles itself, so
							// articles merged by later pages show without copying.
							switch (mode)
							{
								case MODE_RESET:
									displayedArticles = allArticles;
									refreshLayout.finishRefresh(0);
									break;
								case MODE_REFRESH:
									displayedArticles = allArticles;
									refreshLayout.finishRefresh(0);
									break;
								case MODE_LOAD_MORE:
									refreshLayout.finishLoadMore(0);
									// displayedArticles 可能与 allArticles 是同一个列表
									if (displayedArticles != allArticles)
									{
										displayedArticles.addAll(allArticles);
									}
									break;
							}
							// Fewer rows than asked, for example 12 of 20, means the last page was
							// reached.
							if (ariticleLikes.size() < PAGE_SIZE) {
								listView.setIsLoadFull(true);
							}
							adapter.setItems(displayedArticles);
							adapter.notifyDataSetChanged();
							// Only reset after rows arrive; failures and empty answers keep the
							// flag as it was.
							loading = false;
						}
					} 
					else 
					{
						// The spinner for the mode is stopped whatever the state of the list.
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
						// An empty list gets the network-error blank view with a tap-to-retry in
						// reset mode; a filled list keeps its rows and shows only a toast.
						if (displayedArticles.size() <= 0)
						{
							blankLayout.setVisibility(View.VISIBLE);
							blankSubTextView.setVisibility(View.GONE);
							blankBgView.setBackgroundResource(R.drawable.network_error);
							blankTextView.setText(getResources().getString(R.string.blank_network_error));
							blankLayout.setOnClickListener(new View.OnClickListener() 
							{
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Adapter index is position minus one: position 0 opens nothing and position 3 opens the
		// item at index 2.
		if (position - 1 >= 0 && adapter.getCount() > 0) {
			final MLArticle article = (MLArticle) adapter.getItem(position - 1);
			Intent intent = new Intent(getActivity(), TopicArticle.class);
			intent.putExtra("articleId", article.getObjectId());
			intent.putExtra("title", article.getTitle());
			intent.putExtra("intro", article.getIntro());
			// The counts are passed as strings through String.valueOf.
			intent.putExtra("likeCount", String.valueOf(article.getLikeCount()));
			intent.putExtra("shareCount",String.valueOf(article.getShareCount()));
			intent.putExtra("commentCount",String.valueOf(article.getCommentCount()));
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
