/*
 * Wraps another BaseAdapter and forwards counts, items, ids, view types and observer registration
 * to it. Each row's view is animated upward from the list's height when its position first exceeds
 * the highest position already animated.
 */
package com.garrilor.android.listviewanimations.swinginadapters.prepared;

import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 包装另一个BaseAdapter：条目第一次显示时从列表底部滑入
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

	private static final long ANIMATION_DURATION = 300;

	private final BaseAdapter mDecoratedBaseAdapter;
	private AbsListView mListView;
	/**
	 * Highest position animated so far; starting at -1 lets position 0 animate first.
	 */
	private int mLastAnimatedPosition = -1;

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
	}

	/** 必须在setAdapter之前设置，用列表高度作滑入的距离 */
	public void setListView(AbsListView listView) {
		// Without a list view set, getView returns views without animating them.
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	// 被包装的Adapter数据变化时，列表直接收到通知
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		// Forwarding is needed because observers are registered on the wrapped adapter; the base
		// implementation here would notify nobody.
		mDecoratedBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
		// Rows animate only when scrolling reaches new positions: after rows 0 to 9 have shown,
		// scrolling back to row 3 binds it without animation, and only row 10 onward animates.
		if (mListView != null && position > mLastAnimatedPosition) {
			mLastAnimatedPosition = position;
			// translationY starts at the list height in pixels, read at bind time, and reaches 0
			// over 300 ms.
			ObjectAnimator.ofFloat(view, "translationY", mListView.getHeight(), 0)
					.setDuration(ANIMATION_DURATION).start();
		}
		return view;
	}
}
