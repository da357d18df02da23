/*
 * Fetches the comments of the article selected in RecommendFragment from the cloud store, newest
 * first, and sends new comments or replies to it. loadComments builds the query, and its callback
 * fills the shared comments list and the adapter. Pull-to-refresh and load-more call it with the
 * matching mode. A successful postComment sends an action_comment_commit broadcast, and the
 * receiver registered in onStart answers by clearing the list and reloading the first page.
 * Tapping a comment stores its author in replyUser; the next post attaches it, and a successful
 * post or a tap on empty space clears it.
 */
package com.ralvolia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLArticleComment;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.RecommendFragment;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.CommentAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows paged comments for RecommendFragment.selectedArticle and lets the user post a comment or
 * reply to one.
 */
@ContentView(R.layout.activity_article_comment)
public class ArticleComment extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private CommentAdapter adapter;
    @ViewInject(R.id.imgBack)
    private ImageView backImage;
    @ViewInject(R.id.edtComment)
    private EditText commentEdit;
    @ViewInject(R.id.content_view)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.linBlank)
    private LinearLayout blankLayout;
    @ViewInject(R.id.tvSent)
    private TextView sendButton;
    @ViewInject(R.id.tvBlank)
    private TextView blankText;
    @ViewInject(R.id.tvBlankBg)
    private TextView blankBgView;
    private String pendingComment;
    private MLArticle article;
    /**
     * The comment last tapped in the list. Only its author, copied into replyUser, is used when
     * posting.
     */
    private MLArticleComment replyTarget;
    /**
     * Author of the comment being replied to, or null for a plain comment. postComment attaches it
     * as the reply user.
     */
    private MLUser replyUser;

    private InputMethodManager inputMethodManager;
    private List<MLArticleComment> comments = new ArrayList<>();
    public final static int PAGE_SIZE = 20;//每页20
    public static final int MODE_INIT = 0;
    public static final int MODE_LOAD_MORE = 1;
    /**
     * Server skip for the next query, counted in fetched rows. It is 0 after init, then 20, 40 and
     * so on with each load-more, and it steps back by PAGE_SIZE when a load-more fails.
     */
    public int pageOffset = 0;
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        adapter = new CommentAdapter(this, comments);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadComments(MODE_INIT);
        refreshLayout.setOnRefreshListener(this);
        sendButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs the layout's automatic refresh only the first time the window gains focus. Later
        // focus changes leave the list as it is.
        if (firstLoad) {
            refreshLayout.autoRefresh();
            firstLoad = false;
        }
    }

    private void loadComments(final int mode) {

        // The shared selection is read again on every load, and postComment uses this field, so a
        // new comment goes to the article whose comments are on screen.
        article = RecommendFragment.selectedArticle;
        AVQuery<MLArticleComment> query = new AVQuery<>("MLArticleComment");
        // Advancing first and then resetting for other modes leaves init at 0 and moves load-more
        // on by one page.
        pageOffset += PAGE_SIZE;
        if (mode != MODE_LOAD_MORE) {
            pageOffset = 0;
        }
        if (mode != MODE_LOAD_MORE) {
            listView.setIsLoadFull(false);
        }
        query.whereEqualTo("article", article);
        query.setSkip(pageOffset);
        query.limit(PAGE_SIZE);
        query.orderByDescending("createdAt");
        // Fetching the author and the reply user with each comment lets the adapter and
        // onItemClick read nicknames without extra requests.
        query.include("user");
        query.include("reply_user");

        query.findInBackground(new FindCallback<MLArticleComment>() {
            @Override
            public void done(List<MLArticleComment> list, AVException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        switch (mode) {
                            case MODE_INIT:
                                comments.clear();
                                // Comments with empty content are dropped here, so fewer rows than
                                // were fetched may appear. The offset still counts every fetched
                                // row, which keeps pages aligned with the server.
                                for (MLArticleComment comment : list) {
                                    if (!StringUtils.isEmpty(comment.getContent())) {
                                        comments.add(comment);
                                    }
                                }
                                refreshLayout.finishRefresh(0);
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout.finishLoadMore(0);
                                for (MLArticleComment comment : list) {
                                    if (!StringUtils.isEmpty(comment.getContent())) {
                                        comments.add(comment);
                                    }
                                }
                                break;
                        }

                        // This checks the filtered list, so a page made only of empty comments
                        // still leaves the blank view showing.
                        if (comments.size() > 0) {
                            blankLayout.setVisibility(View.GONE);
                        } else {
                            blankLayout.setVisibility(View.VISIBLE);
                            blankBgView.setBackgroundResource(R.drawable.blank_no_comment);
                            blankText.setText(getResources().getString(R.string.blank_no_comment));
                        }

                        // Uses the raw page size, so a page of 20 rows that loses a few empty
                        // comments to the filter is not taken for the last page.
                        if (list.size() < PAGE_SIZE) {
                            //已经加载完了
                            listView.setIsLoadFull(true);
                        }
                        adapter.setItems(comments);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty result shows the blank view only when nothing is listed yet.
                        // For load-more it also marks the end of the data.
                        if (comments.size() <= 0) {
                            blankLayout.setVisibility(View.VISIBLE);
                        }
                        switch (mode) {
                            case MODE_INIT:
                                refreshLayout.finishRefresh(0);
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout.finishLoadMore(0);
                                listView.setIsLoadFull(true);
                                break;
                        }
                    }

                } else {
                    switch (mode) {
                        case MODE_INIT:
                            refreshLayout.finishRefresh(0);
                            break;
                        case MODE_LOAD_MORE:
                            refreshLayout.finishLoadMore(0);
                            // Undoes the earlier advance so the next load-more asks for the same
                            // page again.
                            pageOffset -= PAGE_SIZE;
                            break;
                    }
                    // The network-error blank view is shown whether or not comments are already
                    // listed.
                    blankLayout.setVisibility(View.VISIBLE);

                    blankBgView.setBackgroundResource(R.drawable.network_error);
                    blankText.setText(getResources().getString(R.string.blank_network_error));
                }
            }
        });
    }

    /**
     * Saves a new comment on the current article with the given user as author and, if a reply is
     * pending, the chosen reply user. The input reset and the reload happen only in the save
     * callback, so a failed save keeps the typed text and the reply target.
     */
    private void postComment(String text, MLUser toAuthor) {
        final MLArticleComment comment = new MLArticleComment();
        comment.setArticle(article);
        comment.setContent(text);
        comment.setType(0);
        comment.setUser(toAuthor);
        if (replyUser != null) {
            comment.setReplyUser(replyUser);
        }

        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // The local field holds the shared article, so one increment bumps both. The
                    // loaded flag makes TopicArticle re-read the count when it is shown again.
                    RecommendFragment.loaded = true;
                    RecommendFragment.selectedArticle.increment("commentCount");
                    RecommendFragment.selectedArticle.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                        }
                    });

                    // Clearing the reply user and restoring the default hint turns the next post
                    // back into a plain comment.
                    commentEdit.setText("");
                    inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                    replyUser = null;
                    commentEdit.setHint("输入评论...");
                    // This activity's own receiver answers the broadcast by reloading the first
                    // page, which puts the new comment at the top.
                    Intent intent = new Intent();
                    intent.setAction("action_comment_commit");
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Listens for action_comment_commit. It empties the list and the adapter before loading the
     * first page again, so stale rows are not shown during the fetch.
     */
    private BroadcastReceiver commitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_comment_commit")) {
                comments.clear();
                adapter.notifyDataSetChanged();
                loadComments(MODE_INIT);

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(commitReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_comment_commit");
        // Registered here and removed in onDestroy, so the receiver also stays active while the
        // activity is stopped.
        registerReceiver(commitReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Blank input is ignored. Otherwise the current user is sent as the author, built from
            // the stored id.
            case R.id.tvSent:
                String str = commentEdit.getText().toString();
                if (!StringUtils.isEmpty(str)) {
                    MLUser user = new MLUser();
                    user.setObjectId(UserHelper.getCurrentUserId());
                    postComment(str, user);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadComments(MODE_INIT);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadComments(MODE_LOAD_MORE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself, outside any view that consumes it, hides the
        // keyboard and cancels a pending reply.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                replyUser = null;
                commentEdit.setHint("输入评论...");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the comments list before reading from it.
        if (position < 0 || comments.size() <= 0 || position >= comments.size()) {
            return;
        }
        replyTarget = comments.get(position);

        // The hint names the author being replied to. If the comment has no author, replyUser
        // becomes null and the hint is left unchanged.
        replyUser = replyTarget.getUser();
        if (replyUser != null) {
            commentEdit.setHint("回复" + replyUser.getNickname().toString() + ":");
        }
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
