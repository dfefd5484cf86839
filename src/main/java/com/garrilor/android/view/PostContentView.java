/*
 * Post body list with no behaviour of its own: both constructors pass straight to
 * NoScrollListView, so any measuring or scrolling rules live there.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garrilor.android.utils.NoScrollListView;

/**
 * 帖子正文内容列表，高度撑开
 */
public class PostContentView extends NoScrollListView {

	public PostContentView(Context context) {
		super(context);
	}

	public PostContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
