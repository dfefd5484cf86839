package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.vo.HotTopic;

import java.util.List;

/**
 * 热议话题列表适配器
 */
public class HotAdapter extends BaseAdapter {
	private List<HotTopic> list;
	private Context mContext;

	public HotAdapter(Context mContext, List<HotTopic> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setList(List<HotTopic> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.hot_title_textview);
			holder.name = (TextView) convertView.findViewById(R.id.hot_name_textview);
			holder.time = (TextView) convertView.findViewById(R.id.hot_time_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotTopic topic = list.get(position);
		holder.title.setText(topic.getTitle());
		holder.name.setText(topic.getAuthor());
		holder.time.setText(topic.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView name;
		TextView time;
	}
}
