/*
 * Adds no behaviour of its own: it inherits NoScrollListView's full-height measuring, so it can
 * live inside a scrolling container.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garrilor.android.utils.NoScrollListView;

/**
 * 放在CustomScrollView里的回复列表，高度撑开
 */
public class CustomListView extends NoScrollListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
