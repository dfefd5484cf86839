/*
 * Reuses TodayAdapter's rows and binding unchanged for a list of TodayNews items.
 */
package com.garrilor.android.adapter;

import android.content.Context;

import com.garrilor.android.vo.TodayNews;

import java.util.List;

/**
 * 院校百科列表适配器: 条目与今日头条相同
 */
public class SchoolyAdapter extends TodayAdapter {

	public SchoolyAdapter(Context mContext, List<TodayNews> list) {
		super(mContext, list);
	}
}
