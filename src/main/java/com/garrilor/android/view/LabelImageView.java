/*
 * Draws the contentDescription text centred over an image button and enlarges the measured size so
 * that the text fits.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 只有图片的按钮：把它的描述(contentDescription)写在图片上，按钮就有了字
 */
public class LabelImageView extends ImageButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0); // 没有按钮的默认背景
		setFocusable(false); // 列表的行仍可点击
		setScaleType(ScaleType.FIT_XY); // 图片铺满按钮，字在图片上
		paint.setColor(0xff333333);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	}

	private String word() {
		return getContentDescription() == null ? "" : getContentDescription().toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Text width plus one text size of slack, plus padding: 28 px text measuring 56 px with no
		// padding needs at least 84. The larger of this and the image's own size is then resolved
		// against the parent's constraints.
		int w = (int) (paint.measureText(word()) + paint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		int h = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), w), widthMeasureSpec),
				resolveSize(Math.max(getMeasuredHeight(), h), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative, so this baseline centres the glyphs vertically: height 100, ascent
		// −26 and descent 7 give (100 + 26 − 7) / 2 = 59.5.
		canvas.drawText(word(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
