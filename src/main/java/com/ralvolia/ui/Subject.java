/*
 * Shows a pull-to-refresh list of MLCircle posts, newest first, fetched from the cloud in pages of
 * ten with their user, topic and images included. onCreate wires the adapter and header and starts
 * a refresh, and the first window focus calls the layout's autoRefresh. Pulling down calls
 * loadCircles in refresh mode and pulling up calls it in load-more mode. Across calls loadCircles
 * shares the circles list, the skip offset and the reloadPending flag: refresh replaces the list
 * from offset zero, load-more appends unseen items at the next offset, and a short or empty page
 * marks the list as fully loaded.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLCircle;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.ActionSheetDialog.OnSheetItemClickListener;
import com.ralvolia.ui.uilib.ActionSheetDialog.SheetItemColor;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.HeaderLayout.TitleStyle;
import com.ralvolia.ui.uilib.HeaderLayout.onLeftContainerListener;
import com.ralvolia.ui.uilib.HeaderLayout.onRightContainerListener;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.PullToRefreshLayout.OnRefreshListener;
import com.ralvolia.ui.uilib.adapter.CircleAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**圈主界面
 * 
 */
@ContentView(R.layout.activity_circle)
public class Subject extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnRefreshListener {
	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;
	@ViewInject(R.id.content_view)
	private PullableListView listView;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;

	private CircleAdapter adapter;// 动态
	private Context context;

	public static LoadingDialog itemAdapter;

	/**
	 * Backing list for the adapter. Refresh and reset replace this reference, which is why the
	 * adapter is re-pointed with setItems after each load.
	 */
	private List<MLCircle> circles = new ArrayList<MLCircle>();

	// 每次加载的数目，也是查询的数目
	public static final int PAGE_SIZE = 10;

	// 定义从逻辑获得网络数据后的更新数据模式
	public static final int MODE_REFRESH = 0;
	// 从网络获得数据，然后刷新并加载更多数据，
	public static final int MODE_LOAD_MORE = 1;

	// 从网络重新获得数据，如重新查询的时候，可能有新数据，要重新获得数据
	public static final int MODE_RESET = -1;

	// 代表查询默认从0开始算.
	private int skip = 0;

	// 设定reload的逻辑，从服务器上重新获得数据
	private boolean reloadPending = false;
	/**
	 * Kept so showStatusDialog can dismiss the sheet when it is already showing, instead of
	 * opening a second one.
	 */
	ActionSheetDialog chatStatusDialog = null;

	/** 界面第一次获得焦点时自动刷新 **/
	private boolean firstFocus = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Injection must run before listView and refreshLayout are used below, because the
		// ViewInject annotations assign them.
		ViewUtils.inject(this);

		context = this;

		// 注入adapter

		adapter = new CircleAdapter(this, circles);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		refreshLayout.setOnRefreshListener(this);

		// 首先实现自定义的标题栏

		initHeader();

		// 开始载入圈子信息
		loadCircles(MODE_REFRESH);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 通过 refreshLayout 重新加载页面
		if (firstFocus) {
			// Only the first focus gain starts an auto refresh; firstFocus stops later focus
			// changes, such as returning from EditTopic, from refreshing again.
			refreshLayout.autoRefresh();
			firstFocus = false;
		}

	}

	public void initHeader() {

		header = (HeaderLayout) findViewById(R.id.mainHeader);

		// 设置标题样式
		header.setTitleStyle(TitleStyle.IMG_TITLE_IMG);
		header.setMiddleText("话题社");
		header.setRightImg(R.drawable.lover_add_icon);
		
		// 点击左侧返回
		header.setLeftContainerClickListener(new onLeftContainerListener() {

			@Override
			public void onClick() {

				finish();

			}

		});

		// 点击右侧发表话题
		header.setRighttContainerClickListener(new onRightContainerListener() {

			@Override
			public void onClick() {

				Intent intent = new Intent(Subject.this, EditTopic.class);

				startActivity(intent);

			}

		});
	
	}

	private void loadCircles(final int mode) {

		// Refresh and load-more force reloadPending to true, so the guard below always lets them
		// query. Only MODE_RESET can be skipped, when circles already holds items and no reload is
		// pending.
		if (mode != MODE_RESET) {
			// 如果非重新加载模式
			reloadPending = true;

		}
		
		// 如果非加载更多模式，在查询之前就允许加载更多，如果先不允许，网络加载太慢，没进来的人就会惦记着还能否再刷新。
		if(mode!=MODE_LOAD_MORE)
		{
			listView.setIsLoadFull(false);
		}

		// 如果已经载入过圈子，也完成了加载，不执行了
		if (!(circles != null && circles.size() > 0) || reloadPending) {
			final AVQuery<MLCircle> query = new AVQuery<MLCircle>("MLCircle");

			// skip is advanced before the mode check, so only load-more keeps the increase. A
			// failed page takes it back.
			skip = skip + PAGE_SIZE;

			// 非加载更多模式时，重置skip为0

			if (mode != MODE_LOAD_MORE) {
				// For example, with skip at 20 after two load-more pages, a refresh first makes it
				// 30 and then 0, and the next load-more queries from 10.
				skip = 0;
			}

			query.orderByDescending("createdAt");
			query.include("user");
			query.include("belongToTopic");
			query.include("images");

			query.setSkip(skip);
			query.limit(PAGE_SIZE);

			query.findInBackground(new FindCallback<MLCircle>() {
				@Override
				public void done(final List<MLCircle> circleList,
						AVException exception) {

					if (exception == null) {

						if (circleList.size() > 0) {

							switch (mode) {
							case MODE_RESET:
								// Refresh and reset both replace the list with this page and end
								// the pull-down animation.
								circles = circleList;
								refreshLayout.refreshFinish(0);
								break;

							case MODE_REFRESH:

								circles = circleList;

								refreshLayout.refreshFinish(0);

								break;

							case MODE_LOAD_MORE:
								refreshLayout
										.loadMoreFinish(0);

								// Items the list already contains, as judged by MLCircle's
								// equality through contains, are not appended a second time.
								for (MLCircle circle : circleList)

								{

									// 判断是否在列表中已经存在，如果不存在，加入列表，为了防止前面已经手动的加入过
									if (circles
											.contains(circle)) {

									} else {
										circles.add(circle);
									}

								}

								break;

							}

							// 最后可能也有circlelist.size<pagesize的情况，处理这个状况
							if (circleList.size() < PAGE_SIZE) {

								// A page shorter than PAGE_SIZE, such as 7 of 10, disables further
								// load-more. The next refresh or reset turns it back on before it
								// queries.
								listView.setIsLoadFull(true);
							}

							adapter.setItems(circles);

							adapter.notifyDataSetChanged();

							reloadPending = false;

						} else if (circleList.size() == 0) {
							// An empty page shows a no-topics toast only for refresh or reset; for
							// load-more it quietly marks the list complete.
							if (mode != MODE_LOAD_MORE)
								UiUtils.showToast(Subject.this, "没有话题");

							switch (mode) {
							case MODE_RESET:

								refreshLayout.refreshFinish(0);

								break;
							case MODE_REFRESH:

								refreshLayout
										.refreshFinish(0);

								break;
							case MODE_LOAD_MORE:
								// 如果查询结果为0，且为加载更多，说明已经加载完毕。
								refreshLayout
										.loadMoreFinish(0);

								listView.setIsLoadFull(true);

								break;
							}

						}

					} else {
						// 查询失败时结束刷新或加载，保留已有列表
						reloadPending = false;
						// Only a failed load-more rolls skip back by PAGE_SIZE (20 back to 10), so
						// the same page is requested again next time. In every mode the existing
						// list is kept.
						if (mode == MODE_LOAD_MORE) {
							skip = skip - PAGE_SIZE;
							refreshLayout.loadMoreFinish(0);
						} else {
							refreshLayout.refreshFinish(0);
						}

					}
				}

			});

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


	// 开始上下拉
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作

		loadCircles(MODE_REFRESH);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作

		loadCircles(MODE_LOAD_MORE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 显示聊天状态选择对话框
	 */
	private void showStatusDialog() {
		// Acts as a toggle: calling this while the sheet is showing only dismisses it.
		if (chatStatusDialog != null && chatStatusDialog.isShowing()) {
			chatStatusDialog.dismiss();
			return;
		}
		chatStatusDialog = new ActionSheetDialog(this);
		// Builds a cancelable sheet that also closes on an outside touch, with five gray status
		// items.
		chatStatusDialog
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("无聊中", SheetItemColor.Gray,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {

							}
						})
				.addSheetItem("加班中", SheetItemColor.Gray,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {

							}
						})
				.addSheetItem("想听你唱歌", SheetItemColor.Gray,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {

							}
						})
				.addSheetItem("困困哒", SheetItemColor.Gray,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
							}
						})
				.addSheetItem("晚安", SheetItemColor.Gray,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
							}
						});
		chatStatusDialog.show();
	}

}
