/*
 * Lists circle posts in a pull-to-refresh list, optionally narrowed to the topic whose id and
 * title arrive as intent extras. Startup and both pull gestures go through loadCircles, which
 * builds one AVQuery per page. Its callback either replaces or extends the shared circles list and
 * then hands that list to the adapter. The skip field carries the paging offset from call to call,
 * and the loading flag is set at the start of each typed load. The header offers back, a new-post
 * screen for the same topic, and a double tap that scrolls the list to the top.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLCircle;
import com.ralvolia.model.MLTopic;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.CircleAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Circle activity
 * 
 */
@ContentView(R.layout.activity_circle)
public class Circle extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {

	// 类型：未知
	public static final int TYPE_UNKNOWN = -1;
	// 刷新
	public static final int TYPE_REFRESH = 0;
	// 加载更多
	public static final int TYPE_LOAD_MORE = 1;
	// 一页10条
	public static final int PAGE_SIZE = 10;

	private Context context;

	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;
	ActionSheetDialog actionSheet = null;

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	@ViewInject(R.id.content_view)
	private PullableListView listView;

	public CircleAdapter adapter;

	/**
	 * Offset passed to setSkip. A refresh resets it to 0 and each load-more advances it by
	 * PAGE_SIZE (0, 10, 20). A failed load-more steps it back one page.
	 */
	private int skip = 0;
	// 最大限定举报次数
	int maxReportCount = 0;

	/**
	 * Backing list handed to the adapter through setItems. A refresh swaps in the callback's list
	 * object, while a load-more appends to the current one.
	 */
	public List<MLCircle> circles = new ArrayList<MLCircle>();


	public LoadingDialog loadingDialog;
	/**
	 * Double-tap state for the header: onTouch counts taps and keeps the first tap's time,
	 * truncated to int milliseconds, so it can compare the gap.
	 */
	private int clickCount = 0;

	private int firstClickTime = 0;

	private int secondClickTime = 0;

	/**
	 * Set when any typed load starts, and cleared only after a query returns rows. While it is
	 * false, a TYPE_UNKNOWN call returns early if rows are already shown.
	 */
	private boolean loading = false;

	private boolean firstFocus = true;


	/**
	 * When topicId is not blank, it filters the query and is passed to the adapter and to the
	 * new-post screen; title labels the header.
	 */
	String title;
	String topicId;
	/**
	 * view获得焦点后自动刷新
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first focus gain triggers the layout's refresh; later focus changes leave the
		// list as it is.
		if (firstFocus) {
			refreshLayout.refresh();
			firstFocus = false;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before listView and refreshLayout are used below, because ViewInject fills
		// those fields.
		ViewUtils.inject(this);
		context = this;
		title=getIntent().getStringExtra("title");
		topicId=getIntent().getStringExtra("topicId");
		loadingDialog = UiUtils.createLoadingDialog(this, "提交中..");
		loadingDialog.setMessage("加载中");
		if (!StringUtils.isBlank(topicId)) {
			adapter = new CircleAdapter(Circle.this, circles,topicId);
		}else{
			adapter = new CircleAdapter(Circle.this, circles);
		}
		listView.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(this);
		initHeader();
		
		// Starts the first page load as soon as the screen is created.
		loadCircles(TYPE_REFRESH);

	}

	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_IMG);
		if (!StringUtils.isBlank(title)) {
			header.setMiddleText(title);
		} else {
			header.setMiddleText("话题社");
		}

		// Touches on the header feed the double-tap logic in onTouch.
		header.setOnTouchListener(this);

		header.setRightImg(R.drawable.lover_add_icon);

		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});

		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

			@Override
			public void onClick() {
				// Opens the post editor with this screen's topic title and id, either of which may
				// be null when no topic was passed.
				Intent intent = new Intent(Circle.this, EditTopic.class);
				intent.putExtra("topic", title).putExtra("belongTopicId", topicId);
				startActivity(intent);

			}
		});
	}

	/**
	 * 加载话题
	 * 
	 * @param type
	 */
	private void loadCircles(final int type) {
		// Every type except TYPE_UNKNOWN marks a load in progress, so the early return below can
		// only fire for TYPE_UNKNOWN.
		if (type != TYPE_UNKNOWN) {
			loading = true;
		}

		// Any load other than load-more clears the list view's load-full state, so load-more
		// becomes possible again.
		if (type != TYPE_LOAD_MORE) {
			listView.setIsLoadFull(false);
		}

		if (circles != null && circles.size() > 0 && loading == false) {
			return;
		}
		// skip advances one page and is then zeroed for anything other than load-more. For
		// example, 10 becomes 20 on load-more but 0 on refresh.
		skip += PAGE_SIZE;
		if (type != TYPE_LOAD_MORE) {
			skip = 0;
		}
		// A user stub carrying only the current id is enough to compare pointer fields in the
		// queries.
		MLUser curUser = new MLUser();
		curUser.setObjectId(UserHelper.getCurrentUserId());
		AVQuery<MLCircle> q1 = new AVQuery<MLCircle>("MLCircle");
		// Other users' posts pass only while their reportCount is at most maxReportCount, which is
		// 0, so a single report hides them.
		q1.whereLessThanOrEqualTo("reportCount", maxReportCount);
		q1.whereNotEqualTo("user", curUser);

		AVQuery<MLCircle> q2 = new AVQuery<MLCircle>("MLCircle");
		// The current user's own posts pass whatever their report count.
		q2.whereEqualTo("user", curUser);

		AVQuery<MLCircle> q3 = new AVQuery<MLCircle>("MLCircle");
		// Posts with status 2 pass whatever their author or report count.
		q3.whereEqualTo("status", 2);

		List<AVQuery<MLCircle>> queries = new ArrayList<AVQuery<MLCircle>>();
		queries.add(q1);
		queries.add(q2);
		queries.add(q3);
		// The three branches are ORed together; the clauses added to mainQuery below apply to the
		// combined result.
		AVQuery<MLCircle> mainQuery = AVQuery.or(queries);
		// Official posts come first, then newest first within each group.
		mainQuery.orderByDescending("isOfficial");
		mainQuery.addDescendingOrder("createdAt");
		mainQuery.include("user");
		mainQuery.include("belongToTopic");
		//多图
		mainQuery.include("images");
		// With a topic id, only posts whose belongToTopic points at that topic are kept.
		if (!StringUtils.isBlank(topicId)) {
			MLTopic topic=new MLTopic();
			topic.setObjectId(topicId);
			mainQuery.whereEqualTo("belongToTopic", topic);
		}


		// Status 1 posts are excluded from every branch, including the user's own.
		mainQuery.whereNotEqualTo("status", 1);
		mainQuery.setSkip(skip);
		mainQuery.limit(PAGE_SIZE);

		mainQuery.findInBackground(new FindCallback<MLCircle>() {
			@Override
			public void done(List<MLCircle> circle, AVException e) {
				if (e == null) {
					if (circle.size() > 0) {
						switch (type) {
						case TYPE_REFRESH:
							// Refresh drops the old rows and adopts the returned list object
							// itself.
							if (circles.size() > 0) {
								circles.clear();
							}
							circles = circle;
							refreshLayout.finishRefresh(0);
							break;
						case TYPE_LOAD_MORE:
							refreshLayout.finishLoadMore(0);
							circles.addAll(circle);
							break;
						default:
							break;
						}
						// A short page, for example 4 rows when PAGE_SIZE is 10, disables further
						// load-more.
						if (circle.size() < PAGE_SIZE) {
							listView.setIsLoadFull(true);
						}
						// setItems is needed because a refresh may have replaced the circles
						// object.
						adapter.setItems(circles);
						adapter.notifyDataSetChanged();
						loading = false;
					} else if (circle.size() == 0) {

						// An empty result shows a toast only for refresh; load-more just marks the
						// list as full.
						if (type != TYPE_LOAD_MORE) {

							UiUtils.showToast(Circle.this, "没有话题");

						}
						switch (type) {
						case TYPE_REFRESH:
							refreshLayout.finishRefresh(0);
							break;
						case TYPE_LOAD_MORE:
							refreshLayout.finishLoadMore(0);
							listView.setIsLoadFull(true);

							break;
						default:
							break;
						}
					}

				} else {
					// A query error is reported and the pending refresh or load-more is ended.
					// The user can pull again to retry.
					UiUtils.showToast(Circle.this, "加载失败");
					switch (type) {
					case TYPE_REFRESH:
						refreshLayout.finishRefresh(0);
						break;
					case TYPE_LOAD_MORE:
						// Undoes the advance made before the query, so pulling again requests the
						// same page, for example 20 back to 10.
						skip -= PAGE_SIZE;
						refreshLayout.finishLoadMore(0);
						break;
					default:
						break;
					}
				}

			}

		});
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
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Two presses on the header under 1000 ms apart scroll to the first row; a tap 1500 ms
		// after the first starts a new count instead. Returning true consumes every header touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if ((int) System.currentTimeMillis() - firstClickTime > 1000) {
				clickCount = 0;
				firstClickTime = 0;
				secondClickTime = 0;
			}
			clickCount++;

			if (clickCount == 1) {
				firstClickTime = (int) System.currentTimeMillis();

			} else if (clickCount == 2) {
				secondClickTime = (int) System.currentTimeMillis();
				if (secondClickTime - firstClickTime < 1000) {
					listView.setSelection(0);
				}

				clickCount = 0;
				firstClickTime = 0;
				secondClickTime = 0;
			}
		}

		return true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadCircles(TYPE_REFRESH);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadCircles(TYPE_LOAD_MORE);
	}

}
