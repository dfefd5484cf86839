/*
 * Reply item content list whose only code is two pass-through constructors, so it acts as
 * NoScrollListView does and differs from PostContentView only in type.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garrilor.android.utils.NoScrollListView;

/**
 * 回复条目里的内容列表，高度撑开
 */
public class ReplyContentView extends NoScrollListView {

	public ReplyContentView(Context context) {
		super(context);
	}

	public ReplyContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
