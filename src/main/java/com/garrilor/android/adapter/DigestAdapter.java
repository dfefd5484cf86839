package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.utils.TimesUtils;
import com.garrilor.android.vo.LastThreadVO;

import java.util.List;

/*
 * 最新热帖/精华列表
 */
public class DigestAdapter extends BaseAdapter {
	private List<LastThreadVO> list;
	private Context context;

	public DigestAdapter(List<LastThreadVO> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	public void setList(List<LastThreadVO> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.digest_item, null);
		}
		LastThreadVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.digest_title)).setText(vo.getSubject());
		((TextView) convertView.findViewById(R.id.digest_username)).setText(vo.getAuthor() + " · " + vo.getForumname());
		((TextView) convertView.findViewById(R.id.digest_time)).setText(TimesUtils.parseTime(Long.parseLong(vo.getDateline())));
		return convertView;
	}
}
