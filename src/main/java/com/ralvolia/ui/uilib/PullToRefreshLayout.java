/*
 * Stacks three children (header, content, footer) vertically and shifts them by the current pull
 * offset, so dragging the content down reveals the header and dragging it up reveals the footer.
 * dispatchTouchEvent turns finger movement into headerOffset or footerOffset, damped and capped at
 * the layout height, and moves the state between normal, release-to-refresh/load and
 * refreshing/loading. On release it notifies the OnRefreshListener. A RefreshTimer then posts a
 * message every 5 ms to updateHandler, which springs the offset back toward zero, or holds it at
 * the threshold while refreshing or loading. Every change ends in requestLayout, so onLayout
 * repositions the children. The listener must report completion through finishRefresh or
 * finishLoadMore before the header or footer rolls away.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.ui.uilib.pullableview.Pullable;

import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshLayout extends RelativeLayout {

	public static final String TAG = "PullToRefreshLayout";
	// 初始状态
	public static final int STATE_NORMAL = 0;
	// 释放刷新的状态
	public static final int STATE_RELEASE_TO_REFRESH = 1;
	// 正在刷新的状态
	public static final int STATE_REFRESHING = 2;
	// 释放加载的状态
	public static final int STATE_RELEASE_TO_LOAD = 3;
	// 正在加载的状态
	public static final int STATE_LOADING = 4;
	// 操作完了的状态
	public static final int STATE_FINISHED = 5;

	// 拉动的方向
	public static final int DIRECTION_DOWN = 0;
	public static final int DIRECTION_UP = 1;
	// 当前状态
	private int state = STATE_NORMAL;
	
	
	/** 按下Y坐标，上一个事件点Y坐标 */
	private float downY, lastY;

	/** 下拉的距离。注意：headerOffset和footerOffset不可能同时不为0 */
	public float headerOffset = 0;
	/** 上拉的距离 */
	private float footerOffset = 0;

	/** 释放刷新的距离 */
	private float headerThreshold = 200;
	/** 释放加载的距离 */
	private float footerThreshold = 200;

	/** 回滚速度 */
	public float scrollSpeed = 8;

	/** 第一次执行布局 */
	private boolean initialized = false;
	/** 在刷新的时候禁止滚动 */
	private boolean blockTouch = false;

	// 下拉阻尼系数
	private float dampingFactor = 2;

	private OnRefreshListener refreshListener;// 刷新加载结果事件

	/**
	 * Per-gesture direction flags. When a pull is pushed back past zero, that direction is
	 * switched off and the other switched on, so one gesture can continue into the opposite pull.
	 * Both are reset on ACTION_DOWN and whenever neither side can pull.
	 */
	private boolean pullDownEnabled = true, pullUpEnabled = true;

	/** 执行自动回滚的handler */
	Handler updateHandler = new Handler() {
		// Runs once per timer tick. Speed is 8 + 5·tan(π/2·d/H), where d is the total offset and H
		// is the measured height. For example, H=1000 and d=500 gives 8+5·1 = 13 px per tick, and
		// d=0 gives 8 px.
		@Override
		public void handleMessage(Message msg) {
			// 回弹速度随拉动距离增大而增大
			scrollSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight()
					* (headerOffset + Math.abs(footerOffset))));
			// blockTouch is set when the user drags during refreshing or loading, and stays set if
			// they release short of the threshold. Otherwise, once the offset falls to the
			// threshold it is pinned there and ticking stops, keeping the header or footer exposed
			// while work runs.
			if (!blockTouch) {
				if (state == STATE_REFRESHING && headerOffset <= headerThreshold) {
					headerOffset = headerThreshold;
					refreshTimer.cancel();
				} else if (state == STATE_LOADING && -footerOffset <= footerThreshold) {
					footerOffset = -footerThreshold;
					refreshTimer.cancel();
				}
			}
			// Only one offset is non-zero at a time, so a tick moves only one side. Example: the
			// header offset shrinks toward zero, and the negative footer offset grows toward zero.
			if (headerOffset > 0) {
				headerOffset -= scrollSpeed;
			} else if (footerOffset < 0) {
				footerOffset += scrollSpeed;
			}

			// Passing below zero means the rollback has finished. The offset is snapped to 0, and
			// the state returns to normal unless a refresh or load is still running.
			if (headerOffset < 0) { // 头部回滚完毕
				headerOffset = 0;
				pullIcon.clearAnimation(); // 防止卡顿
				if (state != STATE_REFRESHING && state != STATE_LOADING) {
					setState(STATE_NORMAL);
				}
				refreshTimer.cancel();
				requestLayout();
			}
			if (footerOffset > 0) { // 脚部回滚完毕
				footerOffset = 0;
				loadPullIcon.clearAnimation(); // 防止卡顿
				if (state != STATE_REFRESHING && state != STATE_LOADING) {
					setState(STATE_NORMAL);
				}
				refreshTimer.cancel();
				requestLayout();
			}
			Log.d("handle", "handle");
			requestLayout();
			if (headerOffset + Math.abs(footerOffset) == 0) {
				refreshTimer.cancel();
			}
		}
	};

	/** 定时器任务 */
	private RefreshTimer refreshTimer;

	/** 头部和显示内容(listView或gridView)和脚部 */
	private View headerView, contentView, footerView;

	/** 头部刷新头布局的组建 */
	private View pullIcon, refreshStateIcon, refreshingIcon;

	private TextView refreshStateText;

	/** 脚部刷新头布局组建 */
	private View loadPullIcon, loadStateIcon, loadingIcon;

	private TextView loadStateText;

	/** 翻转动画 */
	private RotateAnimation reverseAnim;

	private RotateAnimation rotateAnim;

	private Context context;

	/**
	 * 执行刷新操作的接口
	 */
	public interface OnRefreshListener {
		/**
		 * 开始刷新
		 * 
		 * @param pullToRefreshLayout
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 加载操作
		 * 
		 * @param pullToRefreshLayout
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 刷新事件监听器
	 * 
	 * @param listener
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Called by every constructor. It creates the timer bound to updateHandler and gives both
	 * rotations a linear interpolator so they spin at constant speed. The child views used by
	 * setState are looked up later, in onFinishInflate and onLayout.
	 */
	private void init(Context context) {
		this.context = context;
		refreshTimer = new RefreshTimer(updateHandler);
		reverseAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
		rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		reverseAnim.setInterpolator(lir);
		rotateAnim.setInterpolator(lir);
	}

	/** 开启定时任务，实现回弹动画和刷新操作 */
	private void startTimer() {
		// schedule replaces any running task and fires at once, then every 5 ms.
		refreshTimer.schedule(5);
	}

	/**
	 * 刷新操作完成
	 * 
	 * @param refreshResult
	 *            0 刷新成功；其他值 刷新失败。
	 */
	public void finishRefresh(int refreshResult) {
		// Hides the spinner, then shows the success icon and text for result 0 and the failure
		// ones for any other value. If the header is still out, the switch to STATE_FINISHED and
		// the rollback wait one second so the result stays visible. Leaving STATE_REFRESHING
		// matters: the handler only pins the offset at the threshold in refreshing or loading, so
		// now it rolls to zero and sets normal.
		refreshingIcon.clearAnimation();
		refreshingIcon.setVisibility(View.GONE);

		switch (refreshResult) {
		case 0:
			refreshStateIcon.setVisibility(View.VISIBLE);
			refreshStateText.setText(R.string.refresh_succeed);
			refreshStateIcon.setBackgroundResource(R.drawable.refresh_succeed);
			break;
		default:
			refreshStateIcon.setVisibility(View.VISIBLE);
			refreshStateText.setText(R.string.refresh_fail);
			refreshStateIcon.setBackgroundResource(R.drawable.refresh_failed);
			break;
		}

		// 刷新结果停留1秒
		if (headerOffset > 0) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					setState(STATE_FINISHED);
					startTimer();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		} else {
			setState(STATE_FINISHED);
			startTimer();

		}
	}

	/**
	 * 加载操作完成
	 * 
	 * @param refreshResult
	 *            0 加载成功；其他值 加载失败。
	 */
	public void finishLoadMore(int refreshResult) {
		// Footer counterpart of finishRefresh. The one-second pause applies when footerOffset is
		// still negative.
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);

		switch (refreshResult) {
		case 0:
			loadStateIcon.setVisibility(View.VISIBLE);
			loadStateText.setText(R.string.load_succeed);
			loadStateIcon.setBackgroundResource(R.drawable.load_succeed);
			break;
		default:
			loadStateIcon.setVisibility(View.VISIBLE);
			loadStateText.setText(R.string.load_fail);
			loadStateIcon.setBackgroundResource(R.drawable.load_failed);
			break;
		}

		// 加载结果停留1秒
		if (footerOffset < 0) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					setState(STATE_FINISHED);
					startTimer();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		} else {
			setState(STATE_FINISHED);
			startTimer();
		}
	}

	/**
	 * Alias that forwards to finishRefresh; loadMoreFinish below does the same for finishLoadMore.
	 */
	public void refreshFinish(int refreshResult) {
		finishRefresh(refreshResult);
	}

	public void loadMoreFinish(int refreshResult) {
		finishLoadMore(refreshResult);
	}

	/**
	 * 切换控件的状态： 状态要留给主layout，这里只切换状态带来的画面效果问题。
	 * 
	 */
	private void setState(int state) {
		// Normal resets the visuals of both header and footer. The other states touch only their
		// own side, and finished leaves the result icon and text in place until the next normal.
		this.state = state;
		switch (this.state) {
		case STATE_NORMAL:
			refreshStateIcon.setVisibility(View.GONE);
			refreshStateText.setText(R.string.pull_to_refresh);
			pullIcon.clearAnimation(); // 防止卡顿
			pullIcon.setVisibility(View.VISIBLE);

			loadStateIcon.setVisibility(View.GONE);
			loadStateText.setText(R.string.pullup_to_load);
			loadPullIcon.clearAnimation();
			loadPullIcon.setVisibility(View.VISIBLE);

			break;
		case STATE_RELEASE_TO_REFRESH:
			refreshStateText.setText(R.string.release_to_refresh);
			pullIcon.startAnimation(reverseAnim);
			break;
		case STATE_REFRESHING:
			pullIcon.clearAnimation();
			refreshingIcon.setVisibility(View.VISIBLE);
			pullIcon.setVisibility(View.INVISIBLE);

			refreshingIcon.startAnimation(rotateAnim);
			refreshStateText.setText(R.string.refreshing);
			break;

		case STATE_RELEASE_TO_LOAD:
			loadStateText.setText(R.string.release_to_load);
			loadPullIcon.startAnimation(reverseAnim);
			break;
		case STATE_LOADING:
			loadPullIcon.clearAnimation();
			loadingIcon.setVisibility(View.VISIBLE);
			loadPullIcon.setVisibility(View.INVISIBLE);

			loadingIcon.startAnimation(rotateAnim);
			loadStateText.setText(R.string.loading);
			break;
		case STATE_FINISHED:
			break;
		}
	}

	/**
	 * Set to -1 when a secondary pointer goes down or up. The next move then only updates lastY,
	 * so the jump between fingers is not applied as a pull.
	 */
	private int multiTouchFlag;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping the timer hands the current offset to the finger, and re-enabling both
			// directions lets a new gesture pull either way.
			downY = ev.getY();
			lastY = downY;
			refreshTimer.cancel();
			multiTouchFlag = 0;
			resetPullFlags();
			break;
		case MotionEvent.ACTION_MOVE:
			if (multiTouchFlag == 0) {
				// The header branch applies while the header is already out, or when the content
				// can be pulled down and no load is running. The content child must implement
				// Pullable or the cast throws. Finger movement is divided by dampingFactor, so the
				// view lags the finger.
				if (headerOffset > 0
						|| (((Pullable) contentView).canPullDown() && pullDownEnabled && state != STATE_LOADING)) {
					headerOffset += (ev.getY() - lastY) / dampingFactor;
					// Pushing back past zero ends pull-down for this gesture and enables pull-up,
					// so later moves fall into the footer branch.
					if (headerOffset < 0) {
						headerOffset = 0;
						pullDownEnabled = false;
						pullUpEnabled = true;
					}
					if (headerOffset > getMeasuredHeight()) {
						headerOffset = getMeasuredHeight();
					}
					if (state == STATE_REFRESHING) {
						blockTouch = true;
					}
				} else if (footerOffset < 0
						|| (((Pullable) contentView).canPullUp() && pullUpEnabled && state != STATE_REFRESHING)) {
					footerOffset += (ev.getY() - lastY) / dampingFactor;
					if (footerOffset > 0) {
						footerOffset = 0;
						pullDownEnabled = true;
						pullUpEnabled = false;
					}
					if (footerOffset < -getMeasuredHeight()) {
						footerOffset = -getMeasuredHeight();
					}
					if (state == STATE_LOADING) {
						blockTouch = true;
					}
				} else {
					// Neither side can pull here, so both flags are cleared for a later move to
					// start either direction.
					resetPullFlags();
				}
			} else {
				// 多指操作后忽略这一次移动，防止跳动
				multiTouchFlag = 0;
			}
			lastY = ev.getY();

			// 根据下拉距离改变比例
			dampingFactor = (float) (2 + 2 * Math
					.tan(Math.PI / 2 / getMeasuredHeight() * (headerOffset + Math.abs(footerOffset))));
			if (headerOffset > 0 || footerOffset < 0) {
				requestLayout();
			}
			if (headerOffset > 0) {
				// Crossing the threshold switches between normal and the release state. A finished
				// state also drops to normal once the user pulls it back within the threshold.
				if (headerOffset <= headerThreshold && (state == STATE_RELEASE_TO_REFRESH || state == STATE_FINISHED)) {
					setState(STATE_NORMAL);
				}
				if (headerOffset >= headerThreshold && state == STATE_NORMAL) {
					setState(STATE_RELEASE_TO_REFRESH);
				}
			} else if (footerOffset < 0) {
				if (-footerOffset <= footerThreshold && (state == STATE_RELEASE_TO_LOAD || state == STATE_FINISHED)) {
					setState(STATE_NORMAL);
				}
				if (-footerOffset >= footerThreshold && state == STATE_NORMAL) {
					setState(STATE_RELEASE_TO_LOAD);
				}
			}
			// Beyond 8 px of total offset the event is rewritten to ACTION_CANCEL before dispatch,
			// so children abandon their press instead of clicking or scrolling.
			if (headerOffset + Math.abs(footerOffset) > 8) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;

		case MotionEvent.ACTION_UP:
			// Releasing past the threshold clears blockTouch, so the timer pins the offset at the
			// threshold again.
			if (headerOffset > headerThreshold || -footerOffset > footerThreshold) {
				blockTouch = false;
			}

			// A release in a release-ready state starts the refresh or load and notifies the
			// listener. Every release starts the timer for the rollback or pinning.
			if (state == STATE_RELEASE_TO_REFRESH) {
				setState(STATE_REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh(PullToRefreshLayout.this);
				}
			} else if (state == STATE_RELEASE_TO_LOAD) {
				setState(STATE_LOADING);
				if (refreshListener != null) {
					refreshListener.onLoadMore(PullToRefreshLayout.this);
				}
			}
			startTimer();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			multiTouchFlag = -1;
			break;
		}
		super.dispatchTouchEvent(ev);

		return true;
	}

	/** 重置下拉上拉使能标志位为两者均使能 */
	private void resetPullFlags() {
		pullDownEnabled = true;
		pullUpEnabled = true;
	}

	/** 内部定时任务类，进行刷新时所有计时相关的总管。 */
	class RefreshTimer {

		private Timer timer;
		private TimerMessageTask task;
		private Handler handler;

		public RefreshTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		public void schedule(long period) {
			if (task != null) {
				task.cancel();
				task = null;
			}
			task = new TimerMessageTask(handler);
			timer.schedule(task, 0, period);
		}

		public void cancel() {
			if (task != null) {
				task.cancel();
				task = null;
			}
		}

		/**
		 * 自定义计时器任务
		 */
		class TimerMessageTask extends TimerTask {
			private Handler handler;

			public TimerMessageTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 自动下拉刷新
	 */
	public void autoRefresh() {
		// Runs RefreshLoadTask with a 20 ms pause between steps.
		new RefreshLoadTask().execute(20);
	}

	/**
	 * 执行刷新操作
	 */
	public void refresh() {
		// Does not move the header itself. On the first timer tick, with blockTouch clear, the
		// offset of 0 is at or below the threshold, so the handler sets it to the threshold and
		// stops.
		setState(STATE_REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh(PullToRefreshLayout.this);
		}
		startTimer();
	}

	/**
	 * 执行加载操作
	 */
	public void loadMore() {
		// Opens the footer directly to its threshold and lays out without starting the timer, then
		// notifies the listener.
		footerOffset = -footerThreshold;
		requestLayout();
		setState(STATE_LOADING);
		if (refreshListener != null) {
			refreshListener.onLoadMore(PullToRefreshLayout.this);
		}
	}

	private class RefreshLoadTask extends AsyncTask<Integer, Float, String> {

		/** 在后台线程中逐步增加下拉距离 */
		@Override
		protected String doInBackground(Integer... moveDeltaY) {
			return simulateRefreshProgress(moveDeltaY);
		}

		/** 下拉到位后开始刷新 */
		@Override
		protected void onPostExecute(String string) {
			onRefreshFinished(string);
		}

		/** 更新动画过程 */
		@Override
		protected void onProgressUpdate(Float... moveDeltaY) {
			updateProgress(moveDeltaY);
		}

		/**
		 * Adds scrollSpeed per step until headerOffset reaches headerThreshold, sleeping
		 * moveDeltaY[0] ms between steps. Example: a speed of 8 and a threshold of 200 take 25
		 * steps, about 0.5 s at 20 ms each.
		 */
		protected String simulateRefreshProgress(Integer... moveDeltaY) {

			while (headerOffset < 1 * headerThreshold) {
				headerOffset += scrollSpeed;
				publishProgress(headerOffset);
				try {
					Thread.sleep(moveDeltaY[0]);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Same effect as refresh(): the first timer tick pins the header at the threshold.
		 */
		protected void onRefreshFinished(String string) {
			// 下拉到位时，设为正在刷新的状态
			setState(STATE_REFRESHING);
			if (refreshListener != null) {
				refreshListener.onRefresh(PullToRefreshLayout.this);
			}
			startTimer();
		}

		protected void updateProgress(Float... moveDeltaY) {
			// Reads the headerOffset field rather than the published value.
			if (headerOffset > headerThreshold) setState(STATE_RELEASE_TO_REFRESH);
			requestLayout(); // 要重新回调onlayout
		}

	}

	/**
	 * The header and footer views are there once inflated, so a load that finishes before the
	 * first layout can already report on them.
	 */
	@Override
	protected void onFinishInflate() {
		// Children 0, 1 and 2 must be header, content and footer in that order.
		super.onFinishInflate();
		headerView = getChildAt(0);
		contentView = getChildAt(1);
		footerView = getChildAt(2);
		findViews();
	}

	/**
	 * 按当前偏移量摆放头部、内容和脚部
	 */

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("Test", "Test");
		// The first layout sets each threshold to the measured height of the first child inside
		// the header or footer, so release arms exactly when that part is fully shown. Header and
		// footer must therefore be ViewGroups.
		if (!initialized) {
			headerView = getChildAt(0);
			contentView = getChildAt(1);
			footerView = getChildAt(2);

			initialized = true;

			// 初始化刷新头和脚部布局的组建
			findViews();
			// 更新阈值
			headerThreshold = ((ViewGroup) headerView).getChildAt(0).getMeasuredHeight();
			footerThreshold = ((ViewGroup) footerView).getChildAt(0).getMeasuredHeight();

		}
		// 改变子控件的布局，这里直接用(headerOffset + footerOffset)作为偏移量，这样就可以不对当前状态作区分
		headerView.layout(0, (int) (headerOffset + footerOffset) - headerView.getMeasuredHeight(),
				headerView.getMeasuredWidth(), (int) (headerOffset + footerOffset));
		contentView.layout(0, (int) (headerOffset + footerOffset), contentView.getMeasuredWidth(),
				(int) (headerOffset + footerOffset) + contentView.getMeasuredHeight());
		footerView.layout(0, (int) (headerOffset + footerOffset) + contentView.getMeasuredHeight(),
				footerView.getMeasuredWidth(),
				(int) (headerOffset + footerOffset) + contentView.getMeasuredHeight() + footerView.getMeasuredHeight());

	}

	/**
	 * 对刷新头和加载尾布局的组建进行初始化操作。
	 * 
	 */
	private void findViews() {
		// The header must contain pull_icon, state_tv, refreshing_icon and state_iv; the footer
		// must contain pullup_icon, loadstate_tv, loading_icon and loadstate_iv.
		pullIcon = headerView.findViewById(R.id.pull_icon);
		refreshStateText = (TextView) headerView.findViewById(R.id.state_tv);
		refreshingIcon = headerView.findViewById(R.id.refreshing_icon);
		refreshStateIcon = headerView.findViewById(R.id.state_iv);

		loadPullIcon = footerView.findViewById(R.id.pullup_icon);
		loadStateText = (TextView) footerView.findViewById(R.id.loadstate_tv);
		loadingIcon = footerView.findViewById(R.id.loading_icon);
		loadStateIcon = footerView.findViewById(R.id.loadstate_iv);
	}
}
