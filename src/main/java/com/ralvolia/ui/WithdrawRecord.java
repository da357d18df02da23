/*
 * Shows the current user's withdrawal records as a paged list, newest first, fetched PAGE_SIZE at
 * a time from the MLWithdraw class through AVQuery. onCreate attaches the adapter and the
 * pull-to-refresh listener, then runs a first load. A pull-down calls loadRecords in refresh mode,
 * which starts again at offset zero. A pull-up calls it in load-more mode, which moves one page
 * further. A failed refresh is run once more in retry mode, and a failed retry or load-more only
 * shows a toast.
 */
package com.ralvolia.ui;

import android.content.Context;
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
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLWithdraw;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.WithdrawListAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
@ContentView(R.layout.activity_withdraw_record)
public class WithdrawRecord extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	private WithdrawListAdapter adapter;
	/**
	 * Modes passed to loadRecords; MODE_RETRY is used only by the callback after a failed refresh.
	 */
	public static final int MODE_REFRESH = 0;
	public static final int MODE_LOAD_MORE = 1;
	public static final int MODE_RETRY = -1;
	
	private List<MLWithdraw> records = new ArrayList<MLWithdraw>();
	/**
	 * Offset of the next query into the newest-first results, moving in steps of PAGE_SIZE: 0
	 * after a refresh, then 10 and 20 after two load-mores, and back by one page when a load-more
	 * fails.
	 */
	private int skip = 0;
	public static final int PAGE_SIZE = 10;
	/**
	 * Set before each refresh or load-more and cleared only after a non-empty result, so a retry
	 * after a failed refresh still gets past the guard below.
	 */
	private boolean isLoading = false;
	public static LoadingDialog loadingDialog;

	private boolean initial = true;
	@ViewInject(R.id.content_view)
	private PullableListView listView;
	private Context context;
	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		this.context = this;
		this.adapter = new WithdrawListAdapter(this,records);
		this.listView.setAdapter(adapter);
		this.refreshLayout.setOnRefreshListener(this);
		setupHeader();
		loadRecords(MODE_REFRESH);
	}

	public void setupHeader() {
		this.header = (HeaderLayout) findViewById(R.id.mainHeader);
		this.header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		this.header.setRightText("");
		this.header.setMiddleText("提现记录");
		this.header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

			@Override
			public void onClick() {
				finish();
			}
		});

	}
	
	/**
	 * Shows a loading dialog and queries the current user's records at the current offset. In the
	 * callback it replaces the list (refresh, retry) or appends to it (load more), and marks the
	 * list full when a page comes back shorter than PAGE_SIZE.
	 */
	private void loadRecords(final int mode) {
		final LoadingDialog dialog = UiUtils.showLoadingDialog(WithdrawRecord.this,
				"正在获取中");
		loadingDialog = dialog;
		if (mode != MODE_RETRY) {
			isLoading = true;
		}
		if (mode != MODE_LOAD_MORE) {
			listView.setIsLoadFull(false);
		}
		if (records == null || records.size() <= 0 || isLoading) {
			AVQuery<MLWithdraw> query = new AVQuery<MLWithdraw>("MLWithdraw");
			// The offset is advanced, then reset for every mode except load-more, so only
			// load-more reads the next page.
			skip += PAGE_SIZE;
			// 如果不是加载更多，那么将skip置位0
			if (mode != MODE_LOAD_MORE) {
				skip = 0;
			}
			// An MLUser carrying only the current user's id is used as the value the user field
			// must equal.
			MLUser user = new MLUser();
			user.setObjectId(UserHelper.getCurrentUserId());
			query.whereEqualTo("user", user);
			query.orderByDescending("createdAt");
			query.setSkip(skip);
			query.limit(PAGE_SIZE);
			
			query.findInBackground(new FindCallback<MLWithdraw>() {
				
				@Override
				public void done(List<MLWithdraw> objects, AVException e) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (e == null) {
						if (objects.size() > 0) {
							switch (mode) {
							case MODE_RETRY:
								records = objects;
								refreshLayout.finishRefresh(0);// 刷新完成
								break;
							case MODE_REFRESH:
								records = objects;
								refreshLayout.finishRefresh(0);// 刷新完成
								break;
							case MODE_LOAD_MORE:
								refreshLayout.finishLoadMore(0);// 加载完成
								records.addAll(objects);
								break;
							}
							// A short page means nothing is left, e.g. 7 results against PAGE_SIZE
							// 10 stop further load-mores.
							if(objects.size() < PAGE_SIZE){
								listView.setIsLoadFull(true);
							}
							adapter.setItems(records);
							adapter.notifyDataSetChanged();
							isLoading = false;
						} else if (objects.size() == 0) {
							if(mode != MODE_LOAD_MORE){
								UiUtils.showToast(WithdrawRecord.this, "没有提现记录");
							}
							switch (mode) {
							case MODE_RETRY:
								refreshLayout.finishRefresh(0);// 刷新完成
								break;
							case MODE_REFRESH:
								refreshLayout.finishRefresh(0);// 刷新完成
								break;
							case MODE_LOAD_MORE:
								refreshLayout.finishLoadMore(0);// 加载完成
								listView.setIsLoadFull(true);
								break;
							}
						}
					} else {
						// 拉取失败
						if (mode == MODE_REFRESH) {
							loadRecords(MODE_RETRY);
						} else {
							if (mode == MODE_LOAD_MORE) {
								// Takes back the step made before the query, so the next pull-up
								// asks for the same page again.
								skip -= PAGE_SIZE;
								refreshLayout.finishLoadMore(0);// 加载完成
							} else {
								refreshLayout.finishRefresh(0);// 刷新完成
							}
							UiUtils.showToast(WithdrawRecord.this, "获取失败");
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		loadRecords(MODE_REFRESH);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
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
