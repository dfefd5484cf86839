/*
 * ListView whose header grows as the user drags down at the top and whose footer grows through its
 * bottom padding as the user drags up at the end. onTouchEvent resizes them while the finger moves
 * and, on release, decides whether to call the listener's onRefresh or onLoadMore. mPullRefreshing
 * and mPullLoading stay set until the caller runs stopRefresh or stopLoadMore, and while set they
 * keep a second refresh or load from starting. The header is added in the constructor, but the
 * footer only appears once setAdapter is called.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView1 extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Finger travel is divided by this, so a 90px drag grows the header or footer by 50px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拖动阻尼
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px松开即加载更多

	private IXListViewListener mListViewListener;
	private LinearLayout mHeaderView, mFooterView;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private int mHeaderViewHeight; // 头部完全显示时的高度
	/**
	 * -1 means no gesture is being tracked; onTouchEvent sets it from the first event it sees and
	 * resets it on any event other than DOWN or MOVE.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true, mPullRefreshing;
	private boolean mEnablePullLoad, mPullLoading, mIsFooterReady;

	public XListView1(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setPadding(0, mHeaderViewHeight / 4, 0, mHeaderViewHeight / 4);
		mFooterView = new LinearLayout(context);
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 点击底部加载更多
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Has to run after setOnClickListener, because that call makes the footer clickable; this
		// turns clicking off again and hides the hint until loading is enabled.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(enable);
		mFooterView.setPadding(0, 0, 0, 0);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	private void startLoadMore() {
		// The footer click and a release past PULL_LOAD_MORE_DELTA both end up here, so this check
		// keeps them from starting two loads at once.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// Read before the switch, so these values describe the state before this event; the hint
		// chosen in the MOVE branch therefore uses the old header height.
		int headerHeight = mHeaderView.getLayoutParams().height;
		int footerPull = mFooterView.getPaddingBottom();
		boolean atEnd = getLastVisiblePosition() == getCount() - 1;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				// 下拉：拉开头部
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeaderHint.setText(headerHeight > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
				}
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && atEnd && (footerPull > 0 || deltaY < 0)) {
				// 上拉：拉高底部
				footerPull = Math.max(footerPull + (int) (-deltaY / OFFSET_RADIO), 0);
				mFooterView.setPadding(0, 0, 0, footerPull);
				mFooterHint.setText(footerPull > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && headerHeight > 0) {
				// Refresh fires only when the header is released taller than its full height; with
				// density 2 that means more than 120px, which takes more than 216px of finger
				// travel.
				if (mEnablePullRefresh && !mPullRefreshing && headerHeight > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			} else if (atEnd && footerPull > 0) {
				mFooterView.setPadding(0, 0, 0, 0);
				if (footerPull > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working
		// alongside the pull handling.
		return super.onTouchEvent(ev);
	}
}
