/*
 * Lists the user's own threads as one line per row: the subject followed by the forum name in
 * brackets. setList swaps the data, and getCount treats a null list as empty.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.vo.LastThreadVO;

import java.util.List;

/**
 * 我的帖子列表
 */
public class PersonalThreadAdapter extends BaseAdapter {

	private List<LastThreadVO> list;
	private Context context;

	public PersonalThreadAdapter(List<LastThreadVO> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setList(List<LastThreadVO> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// Without a holder, the TextView is looked up on each call, even for recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_person_post_listview_item, null);
		}
		TextView my_post_text = (TextView) convertView.findViewById(R.id.my_post_text);
		// For subject "Hello" in forum "News" the row reads "Hello  [News]", with two spaces
		// before the bracket.
		my_post_text.setText(list.get(position).getSubject() + "  [" + list.get(position).getForumname() + "]");
		return convertView;
	}
}
