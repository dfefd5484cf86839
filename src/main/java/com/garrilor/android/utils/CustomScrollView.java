/*
 * Adds pull-to-refresh and load-more to a ScrollView. A drag past the top or bottom edge
 * accumulates into pull, and the single child shifts by half of it. On release, a pull of more
 * than 60dp fires refresh or load. Scrolling down to the bottom also fires load. The isRefreshing
 * and isLoading flags block repeat callbacks until the owner calls onRefreshComplete or
 * onLoadComplete.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 顶部下拉刷新、底部上拉(或滚到底)加载更多的ScrollView
 */
public class CustomScrollView extends ScrollView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	private final static float OFFSET_RADIO = 2f; // 拖动阻尼
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private boolean isRefreshing, isLoading;
	/**
	 * -1 marks that no move has been recorded since the last release.
	 */
	private float lastY = -1;
	private float pull; // 顶部下拉为正，底部上拉为负

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	private boolean atBottom() {
		View child = getChildAt(0);
		// True when there is no child; otherwise true once the visible bottom reaches the child's
		// height, for example scrollY 900 plus height 600 against a 1500px child.
		return child == null || getScrollY() + getHeight() >= child.getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 向下滚到底时加载更多
		if (t > oldt && atBottom()) {
			startLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded start gets a zero first delta instead of one measured from
			// -1.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The drag keeps being absorbed while already pulled, or starts when the finger passes
			// an edge: down at the top or up at the bottom. Returning true keeps ScrollView from
			// scrolling meanwhile.
			if ((pull > 0 || dy > 0) && getScrollY() == 0 || (pull < 0 || dy < 0) && atBottom()) {
				pull += dy;
				View child = getChildAt(0);
				if (child != null) {
					child.setTranslationY(pull / OFFSET_RADIO);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// At density 2 this is 120px, so because of the halving the raw pull must exceed
			// 240px.
			float height = 60 * getResources().getDisplayMetrics().density; // 拉开60dp才触发
			// A downward pull goes to refresh; an upward pull goes to startLoad, which does its
			// own listener and busy checks.
			if (pull / OFFSET_RADIO > height && refreshListener != null && !isRefreshing) {
				isRefreshing = true;
				refreshListener.onRefresh();
			} else if (-pull / OFFSET_RADIO > height) {
				startLoad();
			}
			// The child snaps back without animation, and the pull state resets for the next
			// gesture.
			if (getChildAt(0) != null) {
				getChildAt(0).setTranslationY(0);
			}
			pull = 0;
			lastY = -1;
			break;
		}
		// Down, up and cancel events still reach ScrollView, so its normal scrolling and flinging
		// keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoad() {
		if (loadListener != null && !isLoading) {
			isLoading = true;
			loadListener.onLoad();
		}
	}
}
