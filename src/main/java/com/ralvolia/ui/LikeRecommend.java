/*
 * Shows the recommended articles the user has liked as a paged list with pull-to-refresh and
 * load-more. Article ids come from StateCache under like_type_recommend. loadLikedArticles filters
 * out blank ids, queries the MLArticle class for those ids in the background, and its callback
 * fills the adapter or shows a blank or network-error panel. onCreate and onRefresh call it with
 * mode 0, onLoad with 1, and the error panel retries with MODE_REFRESH (-1). The skip, loading and
 * loadedArticles fields keep paging state between calls.
 */
package com.ralvolia.ui;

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
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLArticle;
import com.ralvolia.ui.uilib.AutoListView;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.adapter.RecommendArticleAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_like_recommend)
public class LikeRecommend extends BaseActivity implements AdapterView.OnItemClickListener,
		AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

	/**
	 * The other modes accepted by loadLikedArticles are 0, for a first load or refresh, and 1, for
	 * the next page.
	 */
	public final static int MODE_REFRESH = -1;
	/**
	 * One value sets both the list's page size and the query limit, so a single query never
	 * returns more than 100 articles.
	 */
	public static final int PAGE_SIZE = 100;

	private AutoListView listView = null;
	private LinearLayout noRecommendLayout;
	private TextView noLoveText;
	private TextView noLoverText;
	private TextView blankBg;
	// 界面中的加载
	private LoadingDialog loadingDialog;
	private RecommendArticleAdapter adapter;
	private List<MLArticle> items = new ArrayList<MLArticle>();// 将数据读入list
	/**
	 * The articles currently listed. A refresh swaps in a new page, a load-more appends to it, and
	 * the adapter is pointed at it after every non-empty result.
	 */
	private List<MLArticle> loadedArticles = new ArrayList<MLArticle>();
	/**
	 * Result offset. The query sets it and load-more advances it; it is reset to 0 for every mode
	 * except 1.
	 */
	private int skip = 0;
	/**
	 * Raised before a query for modes 0 and 1, and lowered only when a query returns at least one
	 * article.
	 */
	private boolean loading = false;
	private MLApplication app;
	private HeaderLayout header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		app = (MLApplication) this.getApplication().getApplicationContext();

		initViews();
		initHeader();
		// The dialog stays open until the first query ends or one of the empty branches dismisses
		// it.
		loadingDialog = UiUtils.showLoadingDialog(this, "登陆中...");
		loadingDialog.setMessage("加载中");
		loadLikedArticles(0);
	}

	private void initViews() {
		listView = (AutoListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
		noRecommendLayout = (LinearLayout) findViewById(R.id.linBlankNoRecommend);
		blankBg = (TextView) findViewById(R.id.tvBlankBg);
		noLoveText = (TextView) findViewById(R.id.tvBlankNoLove);
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		noLoverText = (TextView) findViewById(R.id.tvBlankNoLover);
		// The adapter starts on the empty items list; loadLikedArticles later gives it
		// loadedArticles through setItems.
		adapter = new RecommendArticleAdapter(this, items);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setPageSize(PAGE_SIZE);
		listView.setOnLoadListener(LikeRecommend.this);
		listView.setOnRefreshListener(LikeRecommend.this);
		listView.setOnItemClickListener(LikeRecommend.this);
	}

	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("喜欢的推荐");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				LikeRecommend.this.finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The isShowing check avoids dismissing a dialog that an earlier query result already
		// closed.
		if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		super.onDestroy();
	}

	private void loadLikedArticles(final int mode) {
		// The blank panel starts hidden on every call, so a stale empty or error state disappears
		// while a new query runs.
		noRecommendLayout.setVisibility(View.GONE);

		// 获取推荐总数
		int articleNO = StateCache.getLikeCount("articleSize");

		// A cached count of -1 goes straight to the blank panel in the final else branch, with no
		// query.
		if (articleNO != -1) {

			List<MLArticle> articles = new ArrayList<MLArticle>();
			ArrayList<String> select = new ArrayList<String>();

			// 获得liker的id的list
			for (String temp : StateCache.getMessages("like_type_recommend")) {
				if (!StringUtils.isBlank(temp)) {
					select.add(temp);
				}
			}

			// No non-blank ids on a first load or refresh shows the blank panel and returns. On
			// load-more (mode 1) it only stops the list loading and still reaches the query code
			// with an empty id list.
			if (select.size() > 0) {
			} else {
				listView.stopLoading();
				if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
				if (mode == 1) {
				} else {
					// 初始化时为空，显示空白提示
					blankBg.setBackgroundResource(R.drawable.blank_no_like);
					noLoveText.setText(getResources().getString(
							R.string.blank_no_like));
					noLoverText.setText(getResources().getString(
							R.string.blank_no_like_else));
					noRecommendLayout.setVisibility(View.VISIBLE);
					noLoverText.setVisibility(View.VISIBLE);
					noLoveText.setVisibility(View.VISIBLE);
					return;
				}
			}

			if (mode == -1) {
				// mode为刷新的时候
				listView.showRefreshing();
			} else {
				// 其他情况标记为加载中
				loading = true;
			}
			// Reached with loading false only by a mode -1 call, since modes 0 and 1 set it just
			// above. With articles already listed, it shows the panel and skips the query.
			if (loadedArticles != null && loadedArticles.size() > 0 && !loading) {
				noRecommendLayout.setVisibility(View.VISIBLE);
				noLoverText.setVisibility(View.VISIBLE);
			} else {
				AVQuery<MLArticle> articleQuery = new AVQuery<MLArticle>(
						"MLArticle");
				// skip is updated here and set on the query together with a PAGE_SIZE limit.
				skip += PAGE_SIZE;
				if (mode != 1)
					skip = 0;
				articleQuery.setSkip(skip);
				articleQuery.setLimit(PAGE_SIZE);
				articleQuery.whereContainedIn("objectId", select);
				articleQuery.findInBackground(new FindCallback<MLArticle>() {
					@Override
					public void done(List<MLArticle> users,
							AVException avException) {
						if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

						if (avException == null) {
							// 查询成功
							if (users.size() <= 0) {
								// 初始化时为空，显示空白提示
								if (mode != 1) {
									blankBg.setBackgroundResource(R.drawable.blank_no_like);
									noLoveText.setText(getResources()
											.getString(R.string.blank_no_like));
									noLoverText.setText(getResources()
											.getString(
													R.string.blank_no_like_else));
									noRecommendLayout.setVisibility(View.VISIBLE);
									noLoverText.setVisibility(View.VISIBLE);
									noLoveText.setVisibility(View.VISIBLE);
								}
								listView.stopLoading();

							} else {
								noRecommendLayout.setVisibility(View.GONE);
								// Modes -1 and 0 replace the list and mode 1 appends the next
								// page.
								switch (mode) {
								case MODE_REFRESH:
									loadedArticles = users;
									listView.onRefreshComplete();
									break;
								case 0:
									loadedArticles = users;
									listView.onRefreshComplete();
									break;
								case 1:
									listView.onLoadComplete();
									loadedArticles.addAll(users);
									break;
								}
								// The list receives the size of the whole accumulated list, not of
								// the last page.
								listView.setResultSize(loadedArticles.size());
								adapter.setItems(loadedArticles);
								adapter.notifyDataSetChanged();
								loading = false;
							}
						} else {
							// 查询出错
							listView.stopLoading();
							// Without any listed articles, a failure shows a network-error panel
							// that reloads with MODE_REFRESH when tapped. If articles are already
							// listed, they stay and a toast reports the error.
							if (loadedArticles.size() <= 0) {
								noRecommendLayout.setVisibility(View.VISIBLE);
								noLoverText.setVisibility(View.GONE);
								blankBg.setBackgroundResource(R.drawable.network_error);
								noLoveText.setText(getResources().getString(
										R.string.blank_network_error));
								noRecommendLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadLikedArticles(MODE_REFRESH);
									}
								});
							} else {
								UiUtils.showToast(LikeRecommend.this, "网络错误");
							}
						}
					}
				});
			}
		} else {
			listView.stopLoading();
			if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			blankBg.setBackgroundResource(R.drawable.blank_no_like);
			noLoveText.setText(getResources().getString(
					R.string.blank_no_like));
			noLoverText.setText(getResources().getString(
					R.string.blank_no_like_else));
			noRecommendLayout.setVisibility(View.VISIBLE);
			noLoverText.setVisibility(View.VISIBLE);
			noLoveText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onLoad() {
		// Mode 1 keeps skip advancing, so each call asks for the next 100 ids.
		loadLikedArticles(1);
	}

	@Override
	public void onRefresh() {
		// Mode 0 resets skip and replaces the list, the same as the first load.
		loadLikedArticles(0);
	}
}
