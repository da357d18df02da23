/*
 * Shows the users the current user has liked as a paged list with pull-to-refresh and load-more.
 * Liked user ids come from StateCache; loadLikedUsers drops blank ids, queries the _User class for
 * those ids in the background, and its callback either fills the adapter or shows a blank or
 * network-error panel. onCreate, onRefresh and onLoad all call loadLikedUsers with modes 0, 0 and
 * 1, and the error panel retries with MODE_REFRESH (-1). The fields skip, loading and loadedUsers
 * carry state from one call to the next.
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
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.uilib.AutoListView;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.adapter.LikePeopleAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_like_poeple)
public class LikePeople extends BaseActivity implements AdapterView.OnItemClickListener,
		AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

	/**
	 * loadLikedUsers also takes 0 for the first load or a pull-to-refresh and 1 for loading the
	 * next page.
	 */
	public final static int MODE_REFRESH = -1;
	/**
	 * Serves as the list's page size, the query limit and the skip step, so one query returns at
	 * most 100 users.
	 */
	public static final int PAGE_SIZE = 100;

	private AutoListView listView = null;

	// 界面中的加载
	private LoadingDialog loadingDialog;
	private TextView noLoveText;
	private TextView noLoverText;
	private TextView blankBg;
	private LinearLayout noLoveLayout;
	private LikePeopleAdapter adapter;
	private List<MLUser> items = new ArrayList<MLUser>();// 将数据读入list
	/**
	 * Holds every user shown so far. Modes -1 and 0 replace it with the new page, mode 1 appends
	 * to it, and the adapter receives it after each non-empty successful query.
	 */
	private List<MLUser> loadedUsers = new ArrayList<MLUser>();
	/**
	 * Offset into the query results. The next query sets it, and load-more advances it one page at
	 * a time.
	 */
	private int skip = 0;
	/**
	 * Set just before a query for any mode except -1, and cleared only after a non-empty
	 * successful page. It decides below whether a query runs at all.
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

		// The dialog is kept in a field so each outcome of loadLikedUsers, and onDestroy, can
		// dismiss it.
		loadingDialog = UiUtils.showLoadingDialog(this, "登陆中...");
		loadingDialog.setMessage("加载中");
		// Mode 0 marks a first load, so an empty result shows the blank panel instead of being
		// ignored as it would be on a load-more.
		loadLikedUsers(0);
	}

	private void initViews() {
		listView = (AutoListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
		noLoveLayout = (LinearLayout) findViewById(R.id.linBlankNoLove);
		noLoveText = (TextView) findViewById(R.id.tvBlankNoLove);
		blankBg = (TextView) findViewById(R.id.tvBlankBg);
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		noLoverText = (TextView) findViewById(R.id.tvBlankNoLover);
		// The adapter starts on the empty items list; loadLikedUsers later gives it loadedUsers
		// through setItems.
		adapter = new LikePeopleAdapter(this, items);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setPageSize(PAGE_SIZE);
		listView.setOnLoadListener(LikePeople.this);
		listView.setOnRefreshListener(LikePeople.this);
		listView.setOnItemClickListener(this);
	}

	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("喜欢的人");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				LikePeople.this.finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void loadLikedUsers(final int mode) {
		// The empty panel is hidden first and shown again only by a branch that finds nothing or
		// fails.
		noLoveLayout.setVisibility(View.GONE);

		// 获取喜欢的人数
		int userNO = StateCache.getLikeCount("userSize");
		// A like count of -1 skips the query entirely and falls through to the empty panel in the
		// final else branch.
		if (userNO != -1) {

			List<MLUser> users = new ArrayList<MLUser>();

			ArrayList<String> select = new ArrayList<String>();

			// 获得liker的id的list
			for (String id : StateCache.getMessages("like_type_user")) {
				if (!StringUtils.isBlank(id)) {
					select.add(id);
				}
			}
			// With no usable ids, every mode except 1 shows the blank panel and returns. Mode 1
			// only stops the footer and goes on to query with the empty id list.
			if (select.size() > 0) {
			} else {
				listView.stopLoading();
				if (loadingDialog != null)
					loadingDialog.dismiss();
				if (mode == 1) {
				} else {
					// 初始化时为空，显示空白提示
					blankBg.setBackgroundResource(R.drawable.blank_no_like);
					noLoveText.setText(getResources().getString(
							R.string.blank_no_like_people));
					noLoverText.setText(getResources().getString(
							R.string.blank_no_like_people_else));
					noLoveLayout.setVisibility(View.VISIBLE);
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
			// Only a mode -1 call can get here with loading false, because every other mode sets
			// it just above. If users are already loaded, that call shows the panel and makes no
			// query.
			if (loadedUsers != null && loadedUsers.size() > 0 && !loading) {
				noLoveLayout.setVisibility(View.VISIBLE);
				noLoverText.setVisibility(View.VISIBLE);
			} else {
				AVQuery<MLUser> userQuery = new AVQuery<MLUser>("_User");
				// Worked example: a first load moves skip to 100 and then resets it to 0; two
				// load-mores after that give 100 and then 200.
				skip += PAGE_SIZE;
				if (mode != 1)
					skip = 0;
				userQuery.whereContainedIn("objectId", select);
				userQuery.setSkip(skip);
				userQuery.limit(PAGE_SIZE);
				// The callback runs later, so it reads the current values of the fields; only mode
				// is captured from this call.
				userQuery.findInBackground(new FindCallback<MLUser>() {
					@Override
					public void done(final List<MLUser> users,
							AVException avException) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						if (avException == null) {

							// An empty page on a first load or refresh shows the blank panel; on a
							// load-more it only stops the list's loading state.
							if (users.size() <= 0) {
								// 初始化时为空，显示空白提示
								if (mode != 1) {
									blankBg.setBackgroundResource(R.drawable.blank_no_like);
									noLoveText.setText(getResources()
											.getString(
													R.string.blank_no_like_people));
									noLoverText.setText(getResources()
											.getString(
													R.string.blank_no_like_people_else));
									noLoveLayout.setVisibility(View.VISIBLE);
									noLoverText.setVisibility(View.VISIBLE);
									noLoveText.setVisibility(View.VISIBLE);
								}
								listView.stopLoading();

							} else {
								noLoveLayout.setVisibility(View.GONE);
								// Modes -1 and 0 replace loadedUsers with the page just fetched,
								// and mode 1 appends it to the pages already shown.
								switch (mode) {
								case MODE_REFRESH:
									loadedUsers = users;
									listView.onRefreshComplete();
									break;
								case 0:
									loadedUsers = users;
									listView.onRefreshComplete();
									break;
								case 1:
									listView.onLoadComplete();
									loadedUsers.addAll(users);
									break;
								}
								listView.setResultSize(loadedUsers.size());
								adapter.setItems(loadedUsers);
								adapter.notifyDataSetChanged();
								loading = false;
							}
						} else {
							listView.stopLoading();
							// On failure, an empty list gets a network-error panel that retries
							// with MODE_REFRESH when tapped. A list that already has users keeps
							// them and only shows a toast.
							if (loadedUsers.size() <= 0) {
								noLoveLayout.setVisibility(View.VISIBLE);
								noLoverText.setVisibility(View.GONE);
								blankBg.setBackgroundResource(R.drawable.network_error);
								noLoveText.setText(getResources().getString(
										R.string.blank_network_error));
								noLoveLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadLikedUsers(MODE_REFRESH);
									}
								});
							} else {
								UiUtils.showToast(LikePeople.this, "网络错误");
							}
						}
					}
				});
			}

		} else {
			listView.stopLoading();
			if (loadingDialog != null)
				loadingDialog.dismiss();
			blankBg.setBackgroundResource(R.drawable.blank_no_like);
			noLoveText.setText(getResources().getString(
					R.string.blank_no_like_people));
			noLoverText.setText(getResources().getString(
					R.string.blank_no_like_people_else));
			noLoveLayout.setVisibility(View.VISIBLE);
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
		loadLikedUsers(1);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh uses mode 0, so it reloads from skip 0 just like the first load.
		loadLikedUsers(0);
	}

	@Override
	protected void onDestroy() {
		// The dialog may still be showing if the query has not returned, so it is dismissed before
		// the activity is torn down.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
