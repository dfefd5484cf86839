/*
 * Shows saved search history, one row per SQLite_Vo displaying its name, with a null list treated
 * as empty.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.vo.SQLite_Vo;

import java.util.List;

/*
 * 搜索历史列表
 */
public class SqliteAdapter extends BaseAdapter {

	private Context context;
	private List<SQLite_Vo> list;

	public SqliteAdapter(Context context, List<SQLite_Vo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Zero rows for a null list means getView never indexes into it.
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
		// A row is inflated only when none is recycled; the TextView is found again on every call
		// because no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lishi_item, null);
		}
		((TextView) convertView.findViewById(R.id.lishi_textview)).setText(list.get(position).getName());
		return convertView;
	}
}
