/*
 * A paged, pull-to-refresh list of orders where the current user is the winner and the status lies
 * between 1 and 4 exclusive, newest update first. loadOrders serves three modes (refresh, load
 * more, retry), sharing the orders list with the adapter plus the pageOffset and loading fields
 * across calls. A query error on an empty list shows a tappable network-error panel that retries.
 * Tapping a row opens the sponsor's profile, and the header's right button opens Appraise.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.OrderAppraiseAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_like_poeple)
public class MyEvaluation extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.content_view)
    private PullableListView listView;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;

    /**
     * Refresh and retry both restart from offset 0; retry differs only in not setting the loading
     * flag.
     */
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;
    public static final int MODE_RETRY = -1;
    /**
     * Serves as both the query limit and the offset step; a page shorter than this marks the list
     * as fully loaded.
     */
    public static final int PAGE_SIZE = 20;

    private OrderAppraiseAdapter adapter;
    private LinearLayout blankLayout;
    private TextView blankText;
    private TextView blankBg;
    private HeaderLayout header;

    private LoadingDialog loadingDialog;
    private MLUser user;


    /**
     * Shared with the adapter: refresh and retry replace it, load more appends to it, and
     * adapter.setItems is called again after each change.
     */
    private List<MLOrder> orders = new ArrayList<MLOrder>();
    /**
     * The row count the next query skips.
     */
    private int pageOffset = 0;
    /**
     * Set at the start of refresh and load-more requests and cleared only after a non-empty
     * successful result.
     */
    private boolean loading = false;
    /**
     * Lets onWindowFocusChanged trigger autoRefresh just once, on the first focus gain.
     */
    private boolean firstFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initViews();
        initHeader();

        loadingDialog = UiUtils.createLoadingDialog(MyEvaluation.this, "登陆中...");
        loadingDialog.setMessage("加载中");

        // This first load starts in onCreate, before the window has focus; autoRefresh follows on
        // first focus.
        loadOrders(MODE_REFRESH);

        // Kept as a field; loadOrders builds its own local user for the query.
        user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Window focus changes each time the screen is covered and shown again; the flag limits
        // autoRefresh to the first time.
        if (firstFocus) {
            refreshLayout.autoRefresh();
            firstFocus = false;


        }
    }

    private void initViews() {
        blankLayout = (LinearLayout) findViewById(R.id.linBlankNoLove);
        blankText = (TextView) findViewById(R.id.tvBlankNoLove);
        blankBg = (TextView) findViewById(R.id.tvBlankBg);


        header = (HeaderLayout) findViewById(R.id.mainHeader);

        // The adapter starts with this list object, but later loads may replace it, so later
        // updates also go through setItems.
        adapter = new OrderAppraiseAdapter(this, orders);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);

    }

    public void initHeader() {

        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("去评价");
        header.setMiddleText("我的评价");

        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                finish();
            }
        });
        // The header's right text labels the button that opens Appraise.
        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
            @Override
            public void onClick() {
                Intent i = new Intent(MyEvaluation.this,
                        Appraise.class);
                startActivity(i);

            }
        });

    }


    private void loadOrders(final int mode) {
        blankLayout.setVisibility(View.GONE);
        // A retry leaves the loading flag as it was, which matters for the branch below.
        if (mode != MODE_RETRY) {
            loading = true;
        }

        // Refresh and retry clear the full flag, so load more works again after a list had reached
        // its end.
        if (mode != MODE_LOAD_MORE) {
            listView.setIsLoadFull(false);

        }

        // Refresh and load more have just set loading, so they always query. A retry queries if
        // the list is empty or loading is still set; otherwise only the blank panel is shown.
        if (orders != null && orders.size() > 0 && !loading) {
            blankLayout.setVisibility(View.VISIBLE);
        } else {
            AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
            // Load more advances the skip by one page; any other mode resets it to 0. Example:
            // offset 0 → load more gives 20 → load more gives 40 → refresh gives 0.
            pageOffset += PAGE_SIZE;
            if (mode != MODE_LOAD_MORE) {
                pageOffset = 0;
            }
            MLUser user = new MLUser();
            user.setObjectId(UserHelper.getCurrentUserId());
            // The sponsor is fetched with each order so onItemClick can read its id and nickname
            // without another query.
            query.include("sponsor");
            query.whereEqualTo("winner", user);
            query.setSkip(pageOffset);
            // With integer statuses, only orders in status 2 or 3 match.
            query.whereGreaterThan("status", 1);
            query.whereLessThan("status", 4);
            query.orderByDescending("updatedAt");
            query.limit(PAGE_SIZE);
            query.findInBackground(new FindCallback<MLOrder>() {
                @Override
                public void done(List<MLOrder> average, AVException e) {
                    if (e == null) {

                        // An empty page on refresh or retry shows the no-comment panel and empties
                        // the adapter. On load more it only marks the list as fully loaded and
                        // keeps the existing items.
                        if (average.size() <= 0) {

                            if (mode != MODE_LOAD_MORE) {
                                blankBg.setBackgroundResource(R.drawable.new_lover);
                                blankText.setText(getResources().getString(R.string.blank_no_new_comment));
                                blankLayout.setVisibility(View.VISIBLE);
                                blankText.setVisibility(View.VISIBLE);
                                orders = new ArrayList<MLOrder>();
                                adapter.setItems(orders);
                                adapter.notifyDataSetChanged();
                            }

                            switch (mode) {
                                case MODE_RETRY:
                                    refreshLayout.refreshFinish(0);
                                    break;
                                case MODE_REFRESH:
                                    refreshLayout.refreshFinish(0);
                                    break;
                                case MODE_LOAD_MORE:
                                    refreshLayout.loadMoreFinish(0);
                                    listView.setIsLoadFull(true);
                                    break;
                            }
                        } else {
                            blankLayout.setVisibility(View.GONE);
                            switch (mode) {
                                case MODE_RETRY:
                                    // Refresh and retry replace the list with the new page, while
                                    // load more appends to the list already held.
                                    orders = average;
                                    refreshLayout.refreshFinish(0);
                                    break;
                                case MODE_REFRESH:
                                    orders = average;
                                    refreshLayout.refreshFinish(0);
                                    break;
                                case MODE_LOAD_MORE:
                                    refreshLayout.loadMoreFinish(0);
                                    orders.addAll(average);
                                    break;
                            }

                            // Example: a page of 7 rows marks the list full; a page of exactly 20
                            // leaves load more enabled, and the next request may then come back
                            // empty.
                            if (average.size() < PAGE_SIZE) {
                                listView.setIsLoadFull(true);
                            }

                            adapter.setItems(orders);
                            adapter.notifyDataSetChanged();
                            // Only here is loading cleared; after an empty result or an error it
                            // stays set.
                            loading = false;
                        }
                    } else {
                        switch (mode) {
                            case MODE_RETRY:
                                refreshLayout.refreshFinish(0);
                                break;
                            case MODE_REFRESH:
                                refreshLayout.refreshFinish(0);
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout.loadMoreFinish(0);
                                // The failed load-more takes its offset step back, so the next
                                // load more asks for the same rows again.
                                pageOffset -= PAGE_SIZE;
                                break;
                        }

                        // With nothing shown, the error panel itself becomes the retry button.
                        // With items already listed, they stay and only a toast appears.
                        if (orders.size() <= 0) {
                            blankLayout.setVisibility(View.VISIBLE);
                            blankBg.setBackgroundResource(R.drawable.network_error);
                            blankText.setText(getResources().getString(R.string.blank_network_error));
                            blankLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {


                                    loadOrders(MODE_RETRY);


                                }
                            });
                        } else {
                            UiUtils.showToast(MyEvaluation.this, "网络错误");
                        }


                    }
                }
            });
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Guards against positions outside the adapter's range before casting the item.
        if (position >= 0 && adapter.getCount() > 0 && position < adapter.getCount()) {
            MLOrder order = (MLOrder) adapter.getItem(position);
            // Relies on the sponsor being included by the query in loadOrders.
            String sponsorID = order.getSponsor().getObjectId();

            Intent i = new Intent(this, Profile.class);
            i.putExtra("userId", sponsorID);
            i.putExtra("nickname", order.getSponsor().getNickname());
            startActivity(i);

        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadOrders(MODE_REFRESH);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadOrders(MODE_LOAD_MORE);

    }


}
