/*
 * Lists forums to choose from when posting; each row shows the forum name and an icon chosen from
 * the forum id. Rows use the holder pattern, and a null list counts as empty.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.utils.ForumIconUtils;
import com.garrilor.android.vo.ForumVO;

import java.util.List;

/*
 * 发帖时选择版块的列表
 */
public class PlateAdapter extends BaseAdapter {

	private Context context;
	private List<ForumVO> list;

	public PlateAdapter(Context context, List<ForumVO> list) {
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.plate_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_plate);
			holder.title = (TextView) convertView.findViewById(R.id.title_plate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getName());
		// ForumIconUtils.getForumIcon maps the fid to a drawable resource id; the icon is set on
		// every bind, so a recycled row never keeps the previous forum's image.
		holder.icon.setImageResource(ForumIconUtils.getForumIcon(list.get(position).getFid()));
		return convertView;
	}

	/**
	 * Holds the two looked-up views of a row and is stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
