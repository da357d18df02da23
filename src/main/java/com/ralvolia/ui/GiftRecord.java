/*
 * Shows the gifts the signed-in user has received, newest first, as a paged list with
 * pull-to-refresh and load-more. onCreate wires the adapter and the refresh listener and starts a
 * first load. The refresh layout's callbacks come back into loadRecords with a mode, and the mode
 * decides whether the query restarts at the first page or moves skip forward by one page. The
 * query callback replaces or extends records and tells the refresh layout which gesture has
 * finished. It then shows the list, an empty-state panel, or a network-error panel that retries
 * when tapped.
 */
package com.ralvolia.ui;

import android.content.Context;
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
import com.ralvolia.model.MLGiftRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.GiftRecordAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_gift_record)
public class GiftRecord extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
    /**
     * Load modes passed to loadRecords. RETRY and REFRESH both restart from the first page, while
     * LOAD_MORE moves forward by one page.
     */
    public static final int MODE_RETRY = -1;// 重新获取
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;
    public static final int PAGE_SIZE = 10;
    private Context context;
    private List<MLGiftRecord> records = new ArrayList<>();
    private GiftRecordAdapter adapter;
    public static LoadingDialog progressDialog;
    /**
     * Offset of the current page in the server results. It only moves by PAGE_SIZE or resets to 0,
     * so it is always a multiple of PAGE_SIZE.
     */
    private int skip=0;
    /**
     * Set when a refresh or load-more starts, and cleared only after a non-empty page has been
     * applied. A retry never sets it.
     */
    private boolean loading=false;
    /**
     * Starts true so that only the first window focus triggers the automatic refresh.
     */
    private boolean pendingRefresh = true;
    @ViewInject(R.id.mainHeader)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.linBlank)
    private LinearLayout blankLayout;
    @ViewInject(R.id.tvBlankBg)
    private TextView blankBgView;
    @ViewInject(R.id.tvBlankNoLove)
    private TextView blankTextView;

    @ViewInject(R.id.content_view)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before listView and refreshLayout are used below, because only the ViewInject
        // annotations fill those fields.
        ViewUtils.inject(this);
        context=this;
        // The adapter is built on the initial records list. A refresh later replaces that list,
        // which is why the callback hands the new list back with setItems.
        adapter=new GiftRecordAdapter(this,records);
        blankLayout = (LinearLayout) this.findViewById(R.id.linBlank);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        initHeader();
        loadRecords(MODE_REFRESH);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 首次获得焦点时自动刷新
        if (pendingRefresh) {
            refreshLayout.autoRefresh();
            // Cleared right after the first autoRefresh so that later focus changes leave the list
            // as it is.
            pendingRefresh = false;
        }
    }

    public void initHeader(){
        headerLayout=(HeaderLayout)findViewById(R.id.mainHeader);
        headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        headerLayout.setRightText("");
        headerLayout.setMiddleText("礼物");
        headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                GiftRecord.this.finish();
            }
        });
    }

    /**
     * Runs one paged query for gift records whose receiver is the current user and applies the
     * result according to mode. Example with PAGE_SIZE 10: a refresh sets skip to 0 and fetches
     * rows 0–9, and a load-more then sets skip to 10 and fetches rows 10–19. If only 4 rows come
     * back, the list is marked full.
     */
    private void loadRecords(final int mode) {
        GiftRecord.progressDialog=UiUtils.createLoadingDialog(this,"提交中..");
        progressDialog.setMessage("正在获取中");
        blankLayout.setVisibility(View.GONE);
        // A retry leaves loading unchanged, so the guard below can still stop it.
        if (mode != MODE_RETRY) {
            loading=true;
        }
        // A refresh or retry clears the full flag so that load-more becomes available again.
        if(mode!=MODE_LOAD_MORE){
            listView.setIsLoadFull(false);
        }
        // Only a retry can reach this with loading false. If records are already on screen, it
        // returns without querying.
        if(records!=null &&records.size()>0&&!loading){
            return;
        }


        AVQuery<MLGiftRecord> query;
        query=new AVQuery<MLGiftRecord>("MLGiftRecord");
        switch (mode) {
            case MODE_LOAD_MORE:
                skip+=PAGE_SIZE;
                break;

            case MODE_RETRY:

            case MODE_REFRESH:
                skip=0;
                break;

            default:
                break;
        }

        // A user object that carries only the current id is enough for the equality filter on the
        // receiver pointer.
        MLUser user=new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        query.whereEqualTo("receiver",user);
        // include returns the linked giver and gift objects inside the same response as each
        // record.
        query.include("user");
        query.include("gift");
        // Newest records come first, so page 0 always holds the latest gifts.
        query.orderByDescending("createdAt");
        query.setSkip(skip);
        query.limit(PAGE_SIZE);

        query.findInBackground(new FindCallback<MLGiftRecord>() {//异步获取网络数据
            @Override
            public void done(List<MLGiftRecord> avObjects, AVException e) {
                if (e == null) {
                    if (avObjects.size() > 0) {
                        blankLayout.setVisibility(View.GONE);
                        switch (mode) {
                            case MODE_RETRY:
                                // A retry or refresh replaces the whole list with the first page.
                                records=avObjects;
                                refreshLayout.refreshFinish(0);
                                break;
                            case MODE_REFRESH:

                                records=avObjects;
                                refreshLayout.refreshFinish(0);
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout.loadMoreFinish(0);
                                // A load-more appends the new page to the rows already shown.
                                records.addAll(avObjects);
                                break;

                            default:
                                break;
                        }
                        // A page shorter than PAGE_SIZE means the server has no more rows, which
                        // ends paging.
                        if(avObjects.size()<PAGE_SIZE){
                            listView.setIsLoadFull(true);
                        }
                        adapter.setItems(records);
                        adapter.notifyDataSetChanged();
                        loading=false;
                    }else if(avObjects.size()==0){
                        blankLayout.setVisibility(View.VISIBLE);
                        // Only an empty first page gets the no-gift image and text.
                        if(mode!=MODE_LOAD_MORE){
                            blankBgView.setBackgroundResource(R.drawable.no_follower);
                            blankTextView.setText(getResources().getString(R.string.blank_no_gift));
                            blankLayout.setVisibility(View.VISIBLE);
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
                                // An empty next page also ends paging.
                                listView.setIsLoadFull(true);
                                break;

                            default:
                                break;
                        }
                    }
                }
                else {//网络错误
                    switch (mode) {
                        case MODE_RETRY:
                            refreshLayout.refreshFinish(0);
                            break;
                        case MODE_REFRESH:
                            refreshLayout.refreshFinish(0);

                            break;
                        case MODE_LOAD_MORE:
                            refreshLayout.loadMoreFinish(0);
                            // Undoes the skip advance made before the query, so the next load-more
                            // asks for the same page again.
                            skip-=PAGE_SIZE;
                            break;

                        default:
                            break;
                    }
                    // If nothing is on screen, the error panel replaces the list and becomes a
                    // retry button. Otherwise the shown records stay and only a toast appears.
                    if(records.size()<=0){
                        blankLayout.setVisibility(View.VISIBLE);
                        blankBgView.setBackgroundResource(R.drawable.network_error);
                        blankTextView.setText(getResources().getString(
                                R.string.blank_network_error));
                        blankLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadRecords(MODE_RETRY); // 重新再获取一次。
                            }
                        });
                    }else {//加载失败
                        UiUtils.showToast(GiftRecord.this,"网络错误");
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadRecords(MODE_REFRESH);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static dialog reference when this activity is destroyed.
        progressDialog = null;
    }
}
