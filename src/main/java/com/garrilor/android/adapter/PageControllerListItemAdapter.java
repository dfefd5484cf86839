/*
 * Lists page labels as plain strings, one TextView per row, with each text shown exactly as given
 * in the list.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;

import java.util.List;

/**
 * 帖子翻页选择列表 (第1页, 第2页...)
 */
public class PageControllerListItemAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;

	public PageControllerListItemAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// No holder is kept: a new row is inflated only when none is recycled, and the TextView is
		// looked up again on every call before its text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.page_controller_list_item, null);
		}
		TextView no = (TextView) convertView.findViewById(R.id.page_controller_list_item_no);
		no.setText(list.get(position));
		return convertView;
	}
}
