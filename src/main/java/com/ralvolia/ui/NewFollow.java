package com.ralvolia.ui;

import android.content.Context;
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
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.util.PrefsHelper;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.FollowAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示喜欢过我的人
 */
@ContentView(R.layout.activity_follow)
public class NewFollow extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.content_view)
    private PullableListView listView;
    @ViewInject(R.id.mainHeader)
    private HeaderLayout header;
    @ViewInject(R.id.linBlank)
    private LinearLayout blankLayout;
    private FollowAdapter adapter;
    private Context context;
    private List<MLUserLike> likes = new ArrayList<MLUserLike>();
    public static LoadingDialog loadingDialog;

    // 每次查询的最大条目
    public static final int PAGE_SIZE = 20;
    // 已经加载的偏移数
    private int skip = 0;
    // 本地还没加载，正在去服务器获取更多
    private boolean isLoading = false;

    /**
     * Mode flags for loadLikes: they decide whether results replace or extend the list and which
     * finish call resets the pull layout.
     */
    public static final int MODE_INITIAL = 0;
    public static final int MODE_LOAD_MORE = 1;
    public static final int MODE_REFRESH = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this); // view注入
        context = this;
        adapter = new FollowAdapter(this, likes);
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        blankLayout = (LinearLayout) findViewById(R.id.linBlank);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        initHeader();
        loadLikes(MODE_INITIAL);
    }

    private boolean isFirstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Auto refresh is triggered once, on the first focus gain after the window is shown, not
        // on later focus changes.
        if (isFirstFocus) {
            refreshLayout.autoRefresh();
            isFirstFocus = false;
        }
    }

    private void clearUnreadLikes() {
        // The unread counter is stored per user, in a prefs file named after the current user id.
        PrefsHelper prefs = new PrefsHelper(MLApplication.getAppContext(), "UnreadLiker_" + UserHelper.getCurrentUserId());
        prefs.setInt("count", 0);
    }

    /**
     * 初始化头部
     */
    public void initHeader() {

        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("");
        header.setMiddleText("喜欢我的人");
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                NewFollow.this.finish();
            }
        });
    }

    /**
     * Loads one page of people who liked the current user. MODE_INITIAL and MODE_REFRESH replace
     * the list, and MODE_LOAD_MORE appends to it.
     */
    private void loadLikes(final int mode) {
        loadingDialog = UiUtils.createLoadingDialog(this, "提交中..");
        loadingDialog.setMessage("正在获取中");
        blankLayout.setVisibility(View.GONE);
        // A refresh leaves isLoading unchanged, so it only queries when the list is empty or a
        // load is already flagged.
        if (mode != MODE_REFRESH) {
            isLoading = true;
        }
        // Any mode other than load-more starts over from the first page, so the "all loaded" flag
        // is cleared.
        if (mode != MODE_LOAD_MORE) {
            // 下拉刷新的情况，重置标志
            listView.setIsLoadFull(false);
        }
        // The query runs only when nothing is shown yet or isLoading is set. A MODE_REFRESH call
        // on a filled list with no load pending does nothing.
        if (likes == null || likes.size() <= 0 || isLoading) {

            AVQuery<MLUserLike> q = new AVQuery<MLUserLike>("MLUserLike");
            // 如果是加载更多
            skip += PAGE_SIZE;
            if (mode != MODE_LOAD_MORE) {
                skip = 0; // 从头开始
            }
            MLUser likeUser = new MLUser();
            likeUser.setObjectId(UserHelper.getCurrentUserId());
            // A pointer with only the objectId set is enough to match rows whose likeUser is the
            // current user.
            q.whereEqualTo("likeUser", likeUser);
            // Fetches the liker's user object along with each row, so the adapter and onItemClick
            // can read getUser() fields.
            q.include("user");
            q.orderByDescending("createdAt");
            q.setSkip(skip); // 忽略前面的条目
            q.limit(PAGE_SIZE); // 限制每次返回的条目数
            q.findInBackground(new FindCallback<MLUserLike>() {
                @Override
                public void done(List<MLUserLike> retList, AVException e) {
                    if (e == null) {
                        if (retList.size() > 0) {
                            blankLayout.setVisibility(View.GONE);

                            // Each mode must close its own spinner: refreshFinish for pull-down
                            // and initial loads, loadMoreFinish for paging. Otherwise the pull
                            // layout stays in its busy state.
                            switch (mode) {
                            case MODE_REFRESH:
                                likes = retList;
                                refreshLayout.refreshFinish(0); // 还原刷新的状态
                                break;
                            case MODE_INITIAL:
                                // 如果进入喜欢我的人，清空未读
                                clearUnreadLikes();
                                likes = retList;
                                refreshLayout.refreshFinish(0); // 还原刷新的状态
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout.loadMoreFinish(0); // 还原加载的状态
                                likes.addAll(retList);
                                break;
                            }
                            // 判断是否已加载了全部
                            if (retList.size() < PAGE_SIZE) {
                                listView.setIsLoadFull(true);
                            }
                            adapter.setItems(likes);
                            adapter.notifyDataSetChanged();
                            // isLoading is cleared only after a non-empty page. An empty result or
                            // an error leaves it as it was.
                            isLoading = false;
                        } else if (retList.size() == 0) {
                            blankLayout.setVisibility(View.VISIBLE);
                            // An empty result on the first page shows the "no follower"
                            // placeholder and still clears the unread count. An empty load-more
                            // page only marks the list as full.
                            if (mode != MODE_LOAD_MORE) {
                                clearUnreadLikes();
                                blankBgView.setBackgroundResource(R.drawable.no_follower);
                                blankNoLoveText.setText(getResources().getString(R.string.blank_no_follower));
                                blankLayout.setVisibility(View.VISIBLE);
                            }
                            switch (mode) {
                            case MODE_REFRESH:
                                refreshLayout.refreshFinish(0); // 还原刷新
                                break;
                            case MODE_INITIAL:
                                refreshLayout.refreshFinish(0); // 还原刷新的状态
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout.loadMoreFinish(0); // 还原加载的状态
                                listView.setIsLoadFull(true);
                                break;
                            }
                        }
                    } else {
                        switch (mode) {
                        case MODE_REFRESH:
                            refreshLayout.refreshFinish(0); // 还原刷新
                            break;
                        case MODE_INITIAL:
                            refreshLayout.refreshFinish(0); // 还原刷新
                            break;
                        case MODE_LOAD_MORE:
                            refreshLayout.loadMoreFinish(0); // 还原加载的状态
                            break;
                        }

                        // With nothing on screen, a network error shows a placeholder that retries
                        // on tap. With items already shown, a toast is enough and the list is
                        // kept.
                        if (likes.size() <= 0) {

                            blankLayout.setVisibility(View.VISIBLE);
                            blankBgView.setBackgroundResource(R.drawable.network_error);
                            blankNoLoveText.setText(getResources().getString(R.string.blank_network_error));
                            blankLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadLikes(MODE_REFRESH);

                                }
                            });
                        } else
                            UiUtils.showToast(NewFollow.this, "网络错误");
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Guards against clicks when the adapter is empty.
        if (position >= 0 && adapter.getCount() > 0) {
            MLUserLike like = (MLUserLike) adapter.getItem(position);
            String userId = like.getUser().getObjectId();
            Intent intent = new Intent(this, Profile.class);
            intent.putExtra("userId", userId);
            intent.putExtra("nickname", like.getUser().getNickname());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down uses MODE_INITIAL rather than MODE_REFRESH, so a successful reload also clears
        // the unread count.
        loadLikes(MODE_INITIAL);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadLikes(MODE_LOAD_MORE);
    }

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.tvBlankBg)
    private TextView blankBgView;
    @ViewInject(R.id.tvBlankNoLove)
    private TextView blankNoLoveText;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
