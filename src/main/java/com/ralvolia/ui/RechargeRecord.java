/*
 * Loads every recharge record of the current user in one background query and shows them in a
 * pull-to-refresh list. onCreate runs the first load, and each pull runs it again, replacing the
 * adapter's items. Load-more is switched off and answered at once.
 */
package com.ralvolia.ui;

import android.os.Bundle;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLConsumeRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.ConsumeRecordAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's recharge records (MLConsumeRecord rows), newest first. Opened from the
 * header of IncomeRecord.
 */
@ContentView(R.layout.activity_recharge_record)
public class RechargeRecord extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.content_view)
	private PullableListView listView;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	private ConsumeRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("充值记录");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		adapter = new ConsumeRecordAdapter(this, new ArrayList<MLConsumeRecord>());
		listView.setAdapter(adapter);
		// All records come in one load, so there is never more to load.
		listView.setIsLoadFull(true);
		refreshLayout.setOnRefreshListener(this);
		loadRecords();
	}

	private void loadRecords() {
		// An MLUser holding only the current id acts as the pointer that the user column is
		// matched against; no other field is needed.
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLConsumeRecord> query = new AVQuery<MLConsumeRecord>("MLConsumeRecord");
		query.whereEqualTo("user", user);
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<MLConsumeRecord>() {
			@Override
			public void done(List<MLConsumeRecord> list, AVException e) {
				// Ends the refresh indicator first, so a failed load does not leave it spinning.
				refreshLayout.refreshFinish(0);
				// A failure keeps the rows already shown.
				if (e != null) {
					UiUtils.showToast(RechargeRecord.this, "网络错误");
				} else {
					adapter.setItems(list);
					adapter.notifyDataSetChanged();
					// An empty result still replaces the items, so a refresh can clear the list as
					// well as fill it.
					if (list.isEmpty()) UiUtils.showToast(RechargeRecord.this, "暂无充值记录");
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadRecords();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Finishes at once, since setIsLoadFull already marks the list as complete.
		refreshLayout.loadMoreFinish(0);
	}
}
