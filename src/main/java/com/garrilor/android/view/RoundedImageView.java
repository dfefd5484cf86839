/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view before
 * ImageView draws the image. onDraw rebuilds the path on every draw from the current width, height
 * and getCornerRadius, which a subclass can override to change the corners.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（头像等），按圆角路径裁剪后绘制
 */
public class RoundedImageView extends ImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 圆角半径，默认8dp */
	protected float getCornerRadius() {
		// 8dp converted to pixels, e.g. 16px on a screen with density 2.
		return 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getCornerRadius();
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
