package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.vo.FoundVO;

import java.util.List;

/*
 * 发现页面的条目
 */
public class FoundAdapter extends BaseAdapter {
	private Context context;
	private List<FoundVO> list;

	public FoundAdapter(Context context, List<FoundVO> list) {
		super();
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.found_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.found_list_item_title)).setText(list.get(position).getTitle());
		return convertView;
	}
}
