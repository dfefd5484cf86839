package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.vo.HomeThreadInfoVO;

import java.util.List;

/*
 * 首页置顶帖子列表
 */
public class HomeStickThreadAdapter extends BaseAdapter {
	private List<HomeThreadInfoVO> list;
	private Context context;

	public HomeStickThreadAdapter(List<HomeThreadInfoVO> list, Context context) {
		super();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_thread_top_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.stick_text_title)).setText(list.get(position).getSubject());
		return convertView;
	}
}
