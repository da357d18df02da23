/*
 * Paged list of the current user's income records, fetched from the AVOS Cloud "MLIncomeRecord"
 * class newest first, 20 at a time, and shown through IncomeAdapter inside a pull-to-refresh
 * layout. xUtils injection sets the layout and the annotated views, after which onCreate wires the
 * adapter and header and starts a first load. Pull-down and pull-up callbacks route to loadRecords
 * with a mode that decides whether a page replaces records or extends them. skipCount, isLoading
 * and the shared loading dialog carry state between calls and their asynchronous callbacks. The
 * header's right button opens RechargeRecord.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLIncomeRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.IncomeAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_recharge_record)
public class IncomeRecord extends BaseActivity implements com.ralvolia.ui.uilib.PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.content_view)
    private PullableListView listView;
    @ViewInject(R.id.mainHeader)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;
    private IncomeAdapter adapter;
    private Context context;
    /**
     * Backing list for the adapter; a refresh or reset replaces the reference with the fetched
     * list, and setItems hands that new list to the adapter.
     */
    private List<MLIncomeRecord> records = new ArrayList<MLIncomeRecord>();
    /**
     * Offset of the last requested page: 0 after a refresh or reset and PAGE_SIZE more per load
     * more, so the third load more after a refresh asks for skip 60.
     */
    private int skipCount = 0;
    /**
     * Refresh and load more set this before querying, so only MODE_RESET can take the early return
     * in loadRecords; a non-empty page clears it.
     */
    private boolean isLoading = false;
    /**
     * Lets onWindowFocusChanged trigger the layout's autoRefresh on the first focus change only.
     */
    private boolean needsInitialRefresh = true;

    /**
     * Mode codes for loadRecords, which also tests the literals -1 and 1 directly, so these values
     * must stay as they are.
     */
    public static final int MODE_RESET = -1;
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * Static and shared across instances; each loadRecords call copies it into a local so its
     * callback dismisses the dialog that same call opened.
     */
    public static LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is used: it applies the @ContentView layout and fills the
        // @ViewInject fields.
        ViewUtils.inject(this);
        context = this;
        adapter = new IncomeAdapter(this, records);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        setupHeader();
        // Starts a first query at once; onWindowFocusChanged later asks the layout for one more
        // refresh.
        loadRecords(MODE_REFRESH);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (needsInitialRefresh) {
            refreshLayout.autoRefresh();
            needsInitialRefresh = false;
        }
    }

    public void setupHeader() {
        // Looks the header up again by the same id that injection used.
        headerLayout = (HeaderLayout) this.findViewById(R.id.mainHeader);
        headerLayout.setTitleStyle(HeaderLayout.HeaderStyle.IMG_TITLE_TEXT);
        headerLayout.setRightText("充值记录");
        headerLayout.setMiddleText("收支明细");
        headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        headerLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(IncomeRecord.this, RechargeRecord.class);
                startActivity(intent);
            }
        });
    }

    private void loadRecords(final int mode) {
        loadingDialog = UiUtils.showLoadingDialog(IncomeRecord.this, "正在获取中");
        final LoadingDialog dialog = loadingDialog;
        // Refresh and load more mark a query in progress; reset leaves isLoading unchanged, which
        // decides the early return below.
        if (mode != -1) {
            isLoading = true;
        }

        // Every mode except load more clears the list's load-full flag, so a fresh first page can
        // be extended again.
        if (mode != 1) {
            listView.setIsLoadFull(false);
        }

        // Skips the query when records exist and nothing is loading; the loading dialog shown
        // above is closed in that case.
        if (records != null && records.size() > 0 && !isLoading) {
            dialog.dismiss();
            return;
        }

        AVQuery<MLIncomeRecord> query = new AVQuery<MLIncomeRecord>("MLIncomeRecord");
        // Advance, then reset: load more moves one page past the previous offset, and every other
        // mode starts at 0.
        skipCount = skipCount + PAGE_SIZE;
        if (mode != MODE_LOAD_MORE) {
            skipCount = 0;
        }
        MLUser user = new MLUser();
        // Matches on a user pointer built only from the current user's object id, so no user fetch
        // is needed.
        user.setObjectId(UserHelper.getCurrentUserId());
        query.whereEqualTo("user", user);
        query.orderByDescending("createdAt");
        query.setSkip(skipCount);
        query.limit(PAGE_SIZE);
        query.findInBackground(new FindCallback<MLIncomeRecord>() {
            @Override
            public void done(List<MLIncomeRecord> list, AVException e) {
                // The dialog closes first on every outcome.
                dialog.dismiss();
                if (e == null) {
                    if (list.size() > 0) {
                        switch (mode) {
                            case MODE_REFRESH:
                                // Refresh and reset replace the list with the new page; load more
                                // appends to it.
                                records = list;
                                refreshLayout.refreshFinish(0);
                                break;

                            case MODE_LOAD_MORE:
                                refreshLayout.loadMoreFinish(0);
                                records.addAll(list);
                                break;
                            case MODE_RESET:
                                records = list;
                                refreshLayout.refreshFinish(0);
                                break;
                        }
                        // A short page means the end was reached: with 45 records, the third page
                        // holds 5 and marks the list full.
                        if (list.size() < PAGE_SIZE) {
                            listView.setIsLoadFull(true);
                        }
                        adapter.setItems(records);
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                    } else if (list.size() == 0) {
                        // An empty page shows the no-records toast only for refresh and reset; for
                        // load more it just marks the list full.
                        if (mode != MODE_LOAD_MORE) {
                            UiUtils.showToast(IncomeRecord.this, "没有记录");
                        }
                        switch (mode) {
                            case MODE_REFRESH:
                                refreshLayout.refreshFinish(0);
                                break;

                            case MODE_LOAD_MORE:
                                refreshLayout.loadMoreFinish(0);
                                listView.setIsLoadFull(true);
                                break;
                            case MODE_RESET:
                                refreshLayout.refreshFinish(0);
                                break;
                        }
                    }


                } else {
                    // On any query error the pending refresh or load more is finished without
                    // starting another request.
                    UiUtils.showToast(IncomeRecord.this, "获取失败");
                    if (mode == MODE_LOAD_MORE) {
                        // Takes back this call's offset step, so the next load more requests the
                        // same page again.
                        skipCount = skipCount - PAGE_SIZE;
                        refreshLayout.loadMoreFinish(0);
                    } else {
                        refreshLayout.refreshFinish(0);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down reloads the first page.
        loadRecords(MODE_REFRESH);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up appends the next page.
        loadRecords(MODE_LOAD_MORE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
