/*
 * Lists the orders in which the current user is the sponsor and whose status lies strictly between
 * 1 and 4, most recently updated first. They are read from the cloud store in pages of PAGE_SIZE,
 * and tapping a row opens the winner's profile. loadOrders handles every fetch: onCreate calls it
 * in init mode, the refresh listener calls it for pull-to-refresh and load-more, and a tap on the
 * network-error blank view retries it. The orders list, skipCount and isLoading are shared between
 * these calls and the asynchronous query callback, which updates the adapter and the refresh
 * layout.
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
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.AppraiseListAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_like_poeple)
public class Appraise extends BaseActivity
        implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private HeaderLayout headerLayout;
    private AppraiseListAdapter adapter;
    @ViewInject(R.id.content_view)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;
    /**
     * The adapter shows this list. Init and refresh results replace it with the returned list, and
     * load-more appends to it.
     */
    private List<MLOrder> orders = new ArrayList<>();
    private LoadingDialog loadingDialog;
    public static final int MODE_INIT = 0;
    public static final int MODE_LOAD_MORE = 1;
    /**
     * Only the retry tap on the network-error view passes this mode. Unlike the other modes it
     * leaves isLoading untouched.
     */
    public static final int MODE_REFRESH = -1;
    public static final int PAGE_SIZE = 20;
    /**
     * Server offset of the page being requested. Init sets it to 0 and each load-more adds
     * PAGE_SIZE (20, then 40, and so on). A failed load-more subtracts PAGE_SIZE again, so the
     * retry asks for the same page.
     */
    private int skipCount = 0;
    private LinearLayout blankLayout;
    private TextView blankText;
    private TextView blankBgView;
    private boolean firstLoad = true;
    /**
     * Set when an init or load-more fetch starts and cleared only after a successful non-empty
     * result. loadOrders reads it to decide whether to send a query.
     */
    private boolean isLoading = false;
    private MLUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        currentUser = UserHelper.getCurrentUser();
        initViews();

        initHeader();

        // The message passed here is replaced by the setMessage call on the next line.
        loadingDialog = UiUtils.createLoadingDialog(
                this, "登陆中...");
        loadingDialog.setMessage("加载中");

        loadOrders(MODE_INIT);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes repeat every time the user returns to the window, so the flag limits the
        // automatic refresh to the first one.
        if (firstLoad) {
            refreshLayout.autoRefresh();
            firstLoad = false;
        }
    }

    private void initViews() {
        blankLayout = (LinearLayout) findViewById(R.id.linBlankNoLove);
        blankText = (TextView) findViewById(R.id.tvBlankNoLove);
        blankBgView = (TextView) findViewById(R.id.tvBlankBg);
        headerLayout = (HeaderLayout) findViewById(R.id.mainHeader);
        adapter = new AppraiseListAdapter(this, orders);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    public void initHeader() {
        headerLayout = (HeaderLayout) findViewById(R.id.mainHeader);
        headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        headerLayout.setMiddleText("评价");
        headerLayout.setRightText("");
        headerLayout
                .setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

                    @Override
                    public void onClick() {
                        finish();
                    }
                });

    }

    /**
     * Fetches one page of orders for the given mode and applies it in the query callback, which
     * runs after this method has returned. Init and refresh start again from offset 0 and clear
     * the list-full flag so scrolling can load more. Load-more continues from the current offset.
     */
    private void loadOrders(final int mode) {
        blankLayout.setVisibility(View.GONE);
        if (mode != MODE_REFRESH) {
            isLoading = true;
        }
        // Only load-more keeps the list-full flag, because it continues an existing sequence of
        // pages.
        if(mode != MODE_LOAD_MORE)
        {
        	listView.setIsLoadFull(false);
        }

        // If orders already has items and no load is marked as in progress, no query is sent and
        // only the blank layout is shown. Init and load-more set isLoading just above, so only a
        // refresh call can reach this branch.
        if (orders != null && orders.size() > 0 && !isLoading) {
            blankLayout.setVisibility(View.VISIBLE);

        } else {
            AVQuery<MLOrder> query = new AVQuery<MLOrder>("MLOrder");
            // Adding first and resetting afterwards means load-more moves on by one page, while
            // every other mode ends at 0.
            skipCount += PAGE_SIZE;
            if (mode != MODE_LOAD_MORE) {
                skipCount = 0;
            }
            // A user object carrying only the current id is enough for the equality filter on
            // sponsor.
            MLUser user = new MLUser();
            user.setObjectId(UserHelper.getCurrentUserId());
            // Fetching the winner together with each order lets onItemClick read the winner's id
            // and nickname without another request.
            query.include("winner");
            query.whereEqualTo("sponsor", user);
            query.setSkip(skipCount);
            // Together with the bound set two lines below, this keeps orders whose status is
            // greater than 1 and less than 4.
            query.whereGreaterThan("status",1);
            query.orderByDescending("updatedAt");
            query.whereLessThan("status",4);
            query.limit(PAGE_SIZE);
            query.findInBackground(new FindCallback<MLOrder>() {
                @Override
                public void done(List<MLOrder> list, AVException e) {
                    if (e == null) {
                        // An empty page means one of two things. For init or refresh there are no
                        // orders at all, so the empty-comment blank view is shown. For load-more
                        // the data has ended, so the list is marked full.
                        if (list.size() <= 0) {
                            if (mode != MODE_LOAD_MORE) {

                                blankBgView.setBackgroundResource(R.drawable.new_lover);
                                blankText.setText(getResources().getString(R.string.blank_no_new_comment));
                                blankLayout.setVisibility(View.VISIBLE);
                                blankText.setVisibility(View.VISIBLE);
                            }
                            switch (mode) {
                                case MODE_REFRESH:
                                    refreshLayout.finishRefresh(0);
                                    break;
                                case MODE_INIT:
                                    refreshLayout.finishRefresh(0);
                                    break;
                                case MODE_LOAD_MORE:
                                    refreshLayout.finishLoadMore(0);
                                    listView.setIsLoadFull(true);
                                    break;
                            }
                        } else {
                            blankLayout.setVisibility(View.GONE);
                            switch (mode) {
                                case MODE_REFRESH:
                                    // The returned list becomes the backing list itself instead of
                                    // being copied into it.
                                    orders = list;
                                    refreshLayout.finishRefresh(0);
                                    break;
                                case MODE_INIT:
                                    orders = list;
                                    refreshLayout.finishRefresh(0);
                                    break;
                                case MODE_LOAD_MORE:
                                    refreshLayout.finishLoadMore(0);
                                    orders.addAll(list);
                                    break;
                            }

                            // A short page, such as 7 rows when PAGE_SIZE is 20, can only be the
                            // last one, so further load-more is turned off.
                            if (list.size() < PAGE_SIZE) {
                                //已经加载完了
                                listView.setIsLoadFull(true);
                            }
                            // The list is passed to the adapter again because init and refresh
                            // replaced the reference it held.
                            adapter.setItems(orders);
                            adapter.notifyDataSetChanged();
                            isLoading = false;
                        }

                    } else {
                        switch (mode) {
                            case MODE_REFRESH:
                                refreshLayout.finishRefresh(0);
                                break;
                            case MODE_INIT:
                                refreshLayout.finishRefresh(0);
                                break;
                            case MODE_LOAD_MORE:
                                // Undoes the advance made before the query, so the next load-more
                                // retries the page that failed.
                                skipCount -= PAGE_SIZE;
                                refreshLayout.finishLoadMore(0);
                                break;
                        }
                        // If nothing is on screen, the error appears in the blank view, which also
                        // becomes a retry button. Otherwise the existing rows stay and only a
                        // toast reports the failure.
                        if (orders.size() <= 0) {
                            blankLayout.setVisibility(View.VISIBLE);
                            blankBgView.setBackgroundResource(R.drawable.network_error);
                            blankText.setText(getResources().getString(R.string.blank_network_error));
                            blankLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadOrders(MODE_REFRESH);
                                }
                            });
                        } else {
                            UiUtils.showToast(Appraise.this, "网络错误");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps whose position falls outside the adapter's rows.
        if (position < 0 || adapter.getCount() <= 0 || position >= adapter.getCount()) {
            return;
        }

        MLOrder item = (MLOrder) adapter.getItem(position);
       // Depends on the winner fetched through include("winner") in the query.
       String userId=item.getWinner().getObjectId();

        Intent intent = new Intent(this, Profile.class);

        intent.putExtra("userId", userId);
        intent.putExtra("nickname", item.getWinner().getNickname());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-to-refresh runs an init load, which resets the offset and replaces the list.
        loadOrders(MODE_INIT);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadOrders(MODE_LOAD_MORE);
    }
}
