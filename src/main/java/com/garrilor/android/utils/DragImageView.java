/*
 * An ImageView that one finger drags and two fingers pinch-scale by changing the view's own
 * translation and scale rather than an image matrix. Between touch events it keeps the last raw
 * finger position and the last spacing between fingers. The drag limits use the screen size passed
 * through the setters.
 */
package com.garrilor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片
 */
public class DragImageView extends ImageView {

	private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;

	private Activity mActivity; // 所在的Activity
	private int screen_W, screen_H; // 可见屏幕的宽高
	private float lastX, lastY, lastDistance;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	/**
	 * Reads only pointers 0 and 1, so the event must hold at least two fingers.
	 */
	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				// 双指缩放
				float d = distance(event);
				// Zero after a finger lifts, so the first move afterwards only records the spacing
				// instead of scaling against an old one, and there is no division by zero.
				if (lastDistance > 0) {
					// For example, spacing going from 200 to 300 at scale 1 gives 1.5, and the
					// result is clamped to between 1 and 4.
					float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScaleX() * d / lastDistance));
					setScaleX(scale);
					setScaleY(scale);
				}
				lastDistance = d;
			} else {
				// 单指拖动，不超出放大后多出屏幕的部分
				float maxX = Math.max(0, (getWidth() * getScaleX() - screen_W) / 2);
				float maxY = Math.max(0, (getHeight() * getScaleY() - screen_H) / 2);
				// Limits each side to half the overhang: a 1080-wide view at scale 2 on a 1080
				// screen may shift by up to 540 either way, and at scale 1 it cannot move.
				setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + event.getRawX() - lastX)));
				setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + event.getRawY() - lastY)));
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastDistance = 0;
			// 留下的手指从它现在的位置接着拖动(view 内的坐标按缩放换算回屏幕)
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			// This is the remaining finger's screen position: pointer 0's raw X plus its local
			// offset times the scale, e.g. 400 + (150 - 100) × 2 = 500.
			lastX = event.getRawX() + (event.getX(rest) - event.getX(0)) * getScaleX();
			lastY = event.getRawY() + (event.getY(rest) - event.getY(0)) * getScaleY();
			break;
		}
		// Consuming ACTION_DOWN is what makes the later move and up events of the gesture reach
		// this view.
		return true;
	}
}
