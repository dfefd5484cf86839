/*
 * Circular avatar view that reuses RoundedImageView's drawing by setting the corner radius to half
 * the shorter side; an 80x60 px view gets a radius of 30.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.garrilor.android.view.RoundedImageView;

/**
 * 圆形图片（头像）
 */
public class CircleImageView extends RoundedImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getCornerRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}
