/*
 * Shows the recommended-article feed as a paged pull-to-refresh list backed by the cloud
 * `MLArticle` and `MLTopic` tables. Every load goes through `loadArticles`: the first load can be
 * served from the article list cached on `MLApplication`; refresh and load-more always query the
 * server. Topics are fetched only after a non-empty article page arrives, and the article list is
 * published only when topics come back too. Several fields are static, so other screens and
 * callbacks share `adapter`, `articles`, `topics` and `selectedArticle`. A tapped row's holder is
 * kept so its like count can be updated when the user comes back from the article screen.
 */
package com.ralvolia.ui.fragments;

import android.app.Activity;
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
import com.ralvolia.util.UiUtils;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLTopic;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.TopicArticle;
import com.ralvolia.ui.uilib.MyPagerGalleryView;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.RecommendArticleAdapter2;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    /**
     * Static and shared with the broadcast receiver and the static `getTopics`; it is replaced by
     * a new instance when a first-page load finds an article to highlight.
     */
    private static RecommendArticleAdapter2 adapter;
    private LinearLayout blankLayout;
    private Context context;
    /**
     * Offset of the page being requested. Each call first adds `PAGE_SIZE`, and init and refresh
     * then reset it to 0. So an initial load uses 0, the first load-more uses 10 and the second
     * uses 20; a failed topic query during load-more takes the 10 back.
     */
    public int skip = 0;
    public static final int PAGE_SIZE = 10;
    /**
     * `MODE_INIT` is the first load and may use the cache, `MODE_REFRESH` replaces the list, and
     * `MODE_LOAD_MORE` appends the next page.
     */
    public static final int MODE_INIT = -1;
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;

    private ArrayList<String> imageUrls = new ArrayList<String>();

    public static PullableListView listView = null;
    public static List<MLArticle> articles = new ArrayList<MLArticle>();

    public static List<MLTopic> topics = new ArrayList<MLTopic>();
    public static boolean loaded = false;
    public MyPagerGalleryView pagerGallery;
    private MyPagerGalleryView headerGallery;
    private LinearLayout bottomLayout;

    /**
     * Set on row click and read in `onResume` to push the article's like count into the tapped
     * row.
     */
    public static MLArticle selectedArticle;

    /**
     * Holder wrapping the row view that was last tapped; `onResume` consumes it once and sets it
     * to null.
     */
    public RecommendArticleAdapter2.RecommendArticleHolder pendingItem;

    private View advertiseView;

    private MLApplication app;
    private boolean isLoading = false;

    /**
     * Registered in `onCreate` and unregistered in `onDestroy`; on the like-refresh action it only
     * redraws the current rows, without reloading data.
     */
    private BroadcastReceiver likeRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_like_recommend_refresh")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Index chosen by the last first-page scan in `loadArticles`, or -1 if none was chosen; a
     * cached initial load reapplies it as the adapter's highlight.
     */
    public static int selectedIndex = -1;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recommend, null);
        advertiseView = inflater.inflate(R.layout.item_recommend_advertise, null);
        // Binds annotated fields of this fragment against the inflated layout.
        ViewUtils.inject(this, v);
        app = (MLApplication) getActivity().getApplication()
                .getApplicationContext();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = this.getActivity();
        initViews(MODE_INIT);
        // The listener is never removed and fires before every frame, so `firstDraw` makes the
        // auto-refresh happen only once; returning true lets each draw proceed.
        getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // start the first pull-to-refresh once the view is about to be drawn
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
        filter.addAction("action_like_recommend_refresh");
        // Registered against the host activity, so the receiver stays live until `onDestroy` even
        // while the view is gone.
        getActivity().registerReceiver(likeRefreshReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after returning from the article screen opened in `onItemClick`; clearing
        // `pendingItem` keeps a later resume from updating a row that may have been recycled.
        if (pendingItem != null) {
            pendingItem.updateLikeCount(selectedArticle);
            pendingItem = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(likeRefreshReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Must run after the view exists because it uses `getView()`. It wraps the shared static
     * `articles` list in a fresh adapter, wires both listeners to this fragment, and then starts a
     * load in the given mode.
     */
    private void initViews(int mode) {
        listView = (PullableListView) getView()
                .findViewById(R.id.content_view);
        refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        blankLayout = (LinearLayout) getView().findViewById(R.id.linBlank);
        adapter = new RecommendArticleAdapter2(getActivity(), articles);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        loadArticles(mode);
    }

    private boolean firstDraw = true;

    /**
     * Calling this also redraws the list, so `initViews` must already have created the adapter.
     */
    public static List<MLTopic> getTopics() {
        adapter.notifyDataSetChanged();
        return topics;
    }

    /**
     * Mirrors the new topic list into `ExploreFragment`, so both screens hold the same list
     * reference.
     */
    public static void setTopics(List<MLTopic> topics) {
        RecommendFragment.topics = topics;
        ExploreFragment.setTopics(topics);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Ignores positions outside the adapter's range, including any taps that arrive while the
        // list is empty.
        if (position >= 0 && adapter.getCount() > 0 && position < adapter.getCount()) {
            Intent intent = new Intent(getActivity(), TopicArticle.class);
            selectedArticle = articles.get(position);
            // Inner-class holder built around the tapped row's view, so `onResume` can update that
            // row in place.
            pendingItem = adapter.new RecommendArticleHolder(view);
            intent.putExtra("articleId", selectedArticle.getObjectId());
            // The position is sent as a string extra, not an int.
            intent.putExtra("position", String.valueOf(position));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Loads a page of articles with status 1, ordered by publish time,
     * together with the topics with status 1, ordered by priority.
     */
    private void loadArticles(final int mode) {
        // Only refresh and load-more mark a load in progress. `MODE_INIT` leaves the flag false,
        // which is what lets it take the cache path below.
        if (mode != MODE_INIT) isLoading = true;
        if (mode != MODE_LOAD_MORE) {
            // Clears the "no more pages" state for fresh loads so load-more works again
            // afterwards.
            listView.setIsLoadFull(false);
        }
        // Points the shared list at the application cache; any later replacement of `articles` in
        // the callbacks is written back with `setArticles`.
        articles = app.getArticles();
        // Cache hit only for a first load with a non-empty cache. For example, 25 cached articles
        // skip the network and just restore the highlight index.
        if (articles != null && articles.size() > 0 && !isLoading) {
            adapter.highlightIndex = selectedIndex;
        } else {
            final AVQuery<MLArticle> query = new AVQuery<MLArticle>("MLArticle");
            final AVQuery<MLTopic> topicQuery = new AVQuery<MLTopic>("MLTopic");
            skip += PAGE_SIZE;
            if (mode != MODE_LOAD_MORE) {
                skip = 0;
                AVAnalytics.onEvent(getActivity(), "梦想恋人页面刷新");
            }
            query.setSkip(skip);
            query.orderByDescending("publishTime");
            query.limit(PAGE_SIZE);
            query.whereEqualTo("status", 1);
            // Both queries run asynchronously. Topics are requested only when the article page
            // came back without error and with at least one row.
            query.findInBackground(new FindCallback<MLArticle>() {
                @Override
                public void done(final List<MLArticle> articleList, AVException e) {

                    if (e == null && articleList.size() != 0) {
                        topicQuery.orderByDescending("priority");
                        topicQuery.whereEqualTo("status", 1);
                        topicQuery.findInBackground(new FindCallback<MLTopic>() {

                            @Override
                            public void done(List<MLTopic> list, AVException e) {
                                if (e == null) {
                                    // With no topics, the fetched articles are discarded and the
                                    // list is left unchanged; only the refresh or load-more
                                    // indicator is closed.
                                    if (list.size() > 0) {
                                        setTopics(list);
                                        // Init and refresh replace the list with the new page;
                                        // load-more appends to the current list, which is the same
                                        // object held by the cache and the adapter.
                                        switch (mode) {
                                            case MODE_INIT:
                                                articles = articleList;
                                                refreshLayout
                                                        .finishRefresh(0);
                                                break;
                                            case MODE_REFRESH:
                                                articles = articleList;
                                                refreshLayout
                                                        .finishRefresh(0);
                                                // After a user-started refresh, the recommend count
                                                // kept by `Main` is cleared.
                                                Main.clearRecommendCount();
                                                break;
                                            case MODE_LOAD_MORE:
                                                refreshLayout
                                                        .finishLoadMore(0);
                                                articles.addAll(articleList);
                                                break;
                                        }
                                        // A short page means the server has no more rows; for
                                        // example, 7 rows is less than 10, so load-more is
                                        // disabled.
                                        if (articleList.size() < PAGE_SIZE) {
                                            listView.setIsLoadFull(true);
                                        }
                                        app.setArticles(articles);
                                        adapter.setItems(articles);
                                        adapter.notifyDataSetChanged();
                                        // Only on a first page (skip 0) does it look for the first
                                        // article whose publish time makes `compareDate(...,
                                        // null)` return 1. That index becomes `selectedIndex`, and
                                        // a new adapter is built with it and attached to the list.
                                        if (skip == 0) {
                                            for (int i = 0; i < articles
                                                    .size(); i++) {
                                                if (1 == UiUtils
                                                        .compareDate(articles.get(
                                                                        i).getPublishTime(),
                                                                null)) {
                                                    adapter = new RecommendArticleAdapter2(
                                                            getActivity(),
                                                            articles,
                                                            i);
                                                    selectedIndex = i;
                                                    listView.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        blankLayout.setVisibility(View.GONE);
                                        isLoading = false;
                                    } else {
                                        if (mode != MODE_LOAD_MORE) {
                                            UiUtils.showToast(getActivity(),
                                                    "无搜索结果");
                                        }
                                        switch (mode) {
                                            case MODE_INIT:
                                                refreshLayout
                                                        .finishRefresh(0);
                                                break;
                                            case MODE_REFRESH:
                                                refreshLayout
                                                        .finishRefresh(0);
                                                break;
                                            case MODE_LOAD_MORE:
                                                refreshLayout
                                                        .finishLoadMore(0);
                                                listView.setIsLoadFull(true);
                                                break;
                                        }
                                    }
                                } else {
                                    // A topic error during load-more subtracts `PAGE_SIZE` so the
                                    // next attempt asks for the same offset again; in every mode
                                    // the blank placeholder is shown.
                                    if (mode == MODE_LOAD_MORE) {
                                        skip -= PAGE_SIZE;
                                        refreshLayout.finishLoadMore(0);
                                    } else {
                                        refreshLayout.finishRefresh(0);
                                    }
                                    blankLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    } else {
                        // An article error or an empty page only closes the indicator; during
                        // load-more it also marks the list as full.
                        switch (mode) {
                            case MODE_INIT:
                                refreshLayout
                                        .finishRefresh(0);
                                break;
                            case MODE_REFRESH:
                                refreshLayout
                                        .finishRefresh(0);
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout
                                        .finishLoadMore(0);
                                listView.setIsLoadFull(true);
                                break;
                        }

                    }
                }
            });
        }
    }

    /**
     * Pull-down gesture: reloads from offset 0 and always queries the server.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadArticles(MODE_REFRESH);
    }


    /**
     * Pull-up gesture: asks for the next page at `skip + PAGE_SIZE`.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadArticles(MODE_LOAD_MORE);
    }

}
