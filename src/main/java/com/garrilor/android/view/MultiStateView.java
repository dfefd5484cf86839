/*
 * A FrameLayout that adds a progress bar, an empty text and an error text to itself and shows
 * exactly one state at a time. Every other child, normally from the inflated layout, counts as
 * content. setView walks all children and hides every one that does not match the current state.
 * It runs at init and again after inflation, because XML children are added after the constructor.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 按数据加载情况切换显示：内容(布局里的子View)、加载中、无数据、加载失败
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	private View mLoadingView, mEmptyView, mErrorView;
	// 代码里从不设LOADING，刚显示时就是加载中
	private ViewState mViewState = ViewState.LOADING;

	public MultiStateView(Context context) {
		super(context);
		init(context);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mLoadingView = new ProgressBar(context);
		mEmptyView = stateText(context, "暂无数据");
		mErrorView = stateText(context, "加载失败，请检查网络");
		// The three state views are added first and centred; inflated content children come after
		// them.
		addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(mErrorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setView();
	}

	private static TextView stateText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Without this, children from XML would arrive after init and stay visible during LOADING.
		setView();
	}

	public void setViewState(ViewState state) {
		// Setting the current state again does nothing.
		if (state != mViewState) {
			mViewState = state;
			setView();
		}
	}

	/** 只显示当前状态的View；布局里写的子View都算内容 */
	private void setView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean show;
			if (child == mLoadingView) {
				show = mViewState == ViewState.LOADING;
			} else if (child == mEmptyView) {
				show = mViewState == ViewState.EMPTY;
			} else if (child == mErrorView) {
				show = mViewState == ViewState.ERROR;
			} else {
				show = mViewState == ViewState.CONTENT;
			}
			// GONE rather than INVISIBLE, so hidden children also drop out of measuring.
			child.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
