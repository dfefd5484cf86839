/*
 * Lists profile fields as pairs, one Ziliao per row, with the field title in one TextView and its
 * current value in the other.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.vo.Ziliao;

import java.util.List;

/**
 * 修改资料列表
 */
public class UpdateInfoAdapter extends BaseAdapter {

	private List<Ziliao> list;
	private Context context;

	public UpdateInfoAdapter(List<Ziliao> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when none is recycled. Both TextViews are found again on every
		// call because no holder is kept, and both texts are always set.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.update_item, null);
		}
		((TextView) convertView.findViewById(R.id.list_item_text)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.list_item_text22222)).setText(list.get(position).getValue());
		return convertView;
	}
}
