/*
 * Binds TodayNews items to rows with title, source and date text, caching the three TextViews in a
 * holder tagged on each new row. SchoolyAdapter extends this class unchanged, so edits here change
 * both lists.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.vo.TodayNews;

import java.util.List;

/**
 * 今日头条列表适配器 (院校百科同用)
 */
public class TodayAdapter extends BaseAdapter {
	private List<TodayNews> list;
	private Context mContext;

	public TodayAdapter(Context mContext, List<TodayNews> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the list reference only; the view refreshes after notifyDataSetChanged.
	 */
	public void setList(List<TodayNews> list) {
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
		// Inflation and lookups happen once per row view. Recycled rows take the holder from their
		// tag, and all three texts are overwritten on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.today_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.today_title);
			holder.from = (TextView) convertView.findViewById(R.id.today_from);
			holder.date = (TextView) convertView.findViewById(R.id.today_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TodayNews news = list.get(position);
		holder.title.setText(news.getTitle());
		holder.from.setText(news.getFrom());
		holder.date.setText(news.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView from;
		TextView date;
	}
}
