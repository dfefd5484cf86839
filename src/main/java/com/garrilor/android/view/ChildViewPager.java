/*
 * A ViewPager that claims every touch from its own children and asks its parent not to intercept
 * once a gesture starts, so swipes stay with the pager. A release within the touch slop of the
 * down point counts as a tap and reaches onSingleTouch through performClick.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在列表头部的ViewPager：自己处理左右滑动，轻点时回调onSingleTouch
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	private final PointF downP = new PointF();
	private OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 所有触摸都交给本控件的onTouchEvent
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downP.set(ev.getX(), ev.getY());
			// 不让父控件(列表)拦截滑动
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// With a 16px slop, a 10px drift still counts as a tap, while 20px on either axis does
			// not.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - downP.x) < slop && Math.abs(ev.getY() - downP.y) < slop) {
				// The pager still gets the up event, so it can finish its own gesture before the
				// click.
				super.onTouchEvent(ev);
				performClick();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean performClick() {
		// The super call lets any OnClickListener and accessibility services see the click.
		super.performClick();
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
		return true;
	}
}
