/*
 * Shows a paged list of published articles (status 1, newest publishTime first, ten per page) with
 * pull-to-refresh and load-more. loadArticles runs the article query and, only when it returns
 * rows, a topic query. The articles are applied only if the topic query also succeeds with at
 * least one topic, and those topics are stored in the static topics list. After a page loaded from
 * offset 0, the first article whose compareDate result is 1 is highlighted by rebuilding the
 * adapter. Articles, topics, adapter and highlight index are static, so a recreated view reuses
 * them. Tapping a row opens TopicArticle and keeps a holder so onResume can update that row's like
 * count.
 */
package com.ralvolia.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLTopic;
import com.ralvolia.ui.TopicArticle;
import com.ralvolia.ui.uilib.MyPagerGalleryView;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.RecommendArticleAdapter2;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class TempRecommendFragment extends android.support.v4.app.Fragment
		implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {
	public static final int PAGE_SIZE = 10;
	public static PullableListView listView = null;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Cached articles; when non-empty, an init load reuses them instead of querying.
	 */
	public static List<MLArticle> articles = new ArrayList<MLArticle>();
	private static RecommendArticleAdapter2 adapter;
	public static List<MLTopic> topics = new ArrayList<MLTopic>();
	public static boolean adsLoaded = false;
	/**
	 * Index of the first article whose compareDate returns 1. The adapter highlights it, and it is
	 * restored when cached data is reused.
	 */
	public static int adPosition = -1;
	private Context context;
	public static MLArticle selectedArticle;
	public RecommendArticleAdapter2.RecommendArticleHolder pendingHolder;
	public MyPagerGalleryView galleryView;

	private MyPagerGalleryView headerGallery;

	private LinearLayout blankView;

	public static final int MODE_INIT = -1;
	public static final int MODE_REFRESH = 0;
	public static final int MODE_LOAD_MORE = 1;

	private ArrayList<String> imageUrls = new ArrayList<String>();

	private View advertiseView;

	private boolean isLoading = false;

	/**
	 * Offset of the last requested page, stepping by PAGE_SIZE: 0, then 10, 20 and so on as more
	 * pages load.
	 */
	public int skipCount = 0;

	private LinearLayout emptyView;

	private boolean firstLoad = true;

	/**
	 * Replaces the shared topic list with the list fetched in loadArticles.
	 */
	public static void setTopics(List<MLTopic> topics) {
		TempRecommendFragment.topics = topics;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, null);
		advertiseView = inflater.inflate(R.layout.item_recommend_advertise,
				null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		initViews(MODE_INIT);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Updates the tapped row's like count from selectedArticle once, then drops the holder so
		// later resumes skip it.
		if (pendingHolder != null) {
			pendingHolder.updateLikeCount(selectedArticle);
			pendingHolder = null;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	private void initViews(final int mode) {

		listView = (PullableListView) getView().findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		blankView = (LinearLayout) getView().findViewById(R.id.linBlank);
		// Starts with no highlighted row (-1); loadArticles sets the highlight once the first page
		// is known.
		adapter = new RecommendArticleAdapter2(getActivity(), articles, -1);
		listView.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		loadArticles(mode);
	}

	/**
	 * Loads one page for the given mode. Init with cached articles only restores the highlight
	 * index and returns; refresh and load-more always query. The topic query runs inside the
	 * article callback, so both results are in hand before the list changes.
	 */
	private void loadArticles(final int mode) {
		if (mode != MODE_INIT) {
			isLoading = true; // Force a query even when data is already cached
		}
		// If "load more" is not active, reset "load full" flag to hide
		// blank
		// cell
		if (mode != MODE_LOAD_MORE) {
			listView.setIsLoadFull(false);
		}
		if (articles != null && articles.size() > 0) {
			if (isLoading == false) {
				adapter.highlightIndex = adPosition;
				return;
			}
		}

		final AVQuery<MLArticle> query = new AVQuery<MLArticle>("MLArticle");
		final AVQuery<MLTopic> topicQuery = new AVQuery<MLTopic>("MLTopic");
		// The offset advances for load-more and is reset for init and refresh; e.g. 10 becomes 20
		// on load-more, 0 on refresh.
		skipCount += PAGE_SIZE;
		if (mode != MODE_LOAD_MORE) {
			skipCount = 0;
			AVAnalytics.onEvent(getActivity(), "梦想恋人页面刷新");
		}
		query.setSkip(skipCount);
		query.orderByDescending("publishTime");
		query.limit(PAGE_SIZE);
		query.whereEqualTo("status", 1);
		query.findInBackground(new FindCallback<MLArticle>() {
			@Override
			public void done(List<MLArticle> result, AVException e) {
				if (e == null && result.size() != 0) {
					topicQuery.orderByDescending("priority");
					topicQuery.whereEqualTo("status", 1);
					topicQuery.findInBackground(new FindCallback<MLTopic>() {

						@Override
						public void done(List<MLTopic> list, AVException e) {
							if (e == null) {
								if (list.size() > 0) {
									// Update local list data
									TempRecommendFragment.setTopics(list);
									// Init and refresh replace the list with the new page;
									// load-more appends it.
									switch (mode) {
									case MODE_INIT:
										articles = result;
										refreshLayout.finishRefresh(0);
										break;
									case MODE_REFRESH:
										articles = result;
										refreshLayout.finishRefresh(0);
										break;
									case MODE_LOAD_MORE:
										refreshLayout.finishLoadMore(0);
										articles.addAll(result);
										break;
									}
									// Hide blank cell if no more data in
									// remote
									if (result.size() < PAGE_SIZE) {
										listView.setIsLoadFull(true);
									}

									adapter.setItems(articles);
									adapter.notifyDataSetChanged();
									// Only a page loaded from offset 0 picks the highlighted
									// article. The scan stops at the first article whose publish
									// time makes compareDate return 1, and a new adapter with that
									// index is attached.
									if (skipCount == 0) {
										for (int i = 0; i < articles.size(); i++) {
											int rs = UiUtils
													.compareDate(articles
															.get(i)
															.getPublishTime(),
															null);
											if (1 == rs) {
												adapter = new RecommendArticleAdapter2(
														getActivity(),
														articles, i);
												adPosition = i;
												listView.setAdapter(adapter);
												adapter.notifyDataSetChanged();
												break;
											}
										}
									}
									blankView.setVisibility(View.GONE);
									isLoading = false; // Reset loading
														// flag

								} else {

									// With no topics, the fetched articles are not applied;
									// outside load-more the user is told there are no results.
									if (mode != MODE_LOAD_MORE) {
										UiUtils.showToast(getActivity(),
												"无搜索结果");
									}

									// Hide blank cell if no more data in
									// both
									// remote
									switch (mode) {
									case MODE_INIT:
										refreshLayout.finishRefresh(0);
										break;
									case MODE_REFRESH:
										refreshLayout.finishRefresh(0);
										break;
									case MODE_LOAD_MORE:
										refreshLayout.finishLoadMore(0);
										// Rolls the offset back so the same page is asked for
										// again; e.g. 20 back to 10.
										skipCount -= PAGE_SIZE;
										listView.setIsLoadFull(true);
										break;
									}
								}

							} else {
								// A topic query error finishes the pending refresh or load-more
								// and clears the loading flag.
								if (mode == MODE_LOAD_MORE) {
									refreshLayout.finishLoadMore(0);
									skipCount -= PAGE_SIZE;
								} else {
									refreshLayout.finishRefresh(0);
								}
								isLoading = false;
								blankView.setVisibility(View.VISIBLE);
							}
						}
					});

				} else {

					// Hide blank cell if no more data in both remote
					switch (mode) {
					case MODE_INIT:
						refreshLayout.finishRefresh(0);
						break;
					case MODE_REFRESH:
						refreshLayout.finishRefresh(0);
						break;
					case MODE_LOAD_MORE:
						refreshLayout.finishLoadMore(0);
						skipCount -= PAGE_SIZE;
						listView.setIsLoadFull(true);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadArticles(MODE_REFRESH);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadArticles(MODE_LOAD_MORE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps on an empty adapter. Otherwise the article id and the row position, sent as
		// a string, go to TopicArticle.
		if (position >= 0 && adapter.getCount() > 0) {
			Intent intent = new Intent(getActivity(), TopicArticle.class);

			selectedArticle = articles.get(position);
			// Holder for the tapped row, used by onResume to refresh its like count.
			pendingHolder = adapter.new RecommendArticleHolder(view);

			intent.putExtra("articleId", selectedArticle.getObjectId());
			intent.putExtra("position", String.valueOf(position));
			getActivity().startActivity(intent);

		}
	}
}
