package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.vo.Thumbnail;

import java.util.List;

/*
 * 帖子缩略图九宫格
 */
public class CustomGridAdapter extends BaseAdapter {
	private Context context;
	private List<Thumbnail> list;

	public CustomGridAdapter(Context context, List<Thumbnail> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
		}
		BaseApplication.getBitmapUtils().display((ImageView) convertView.findViewById(R.id.item_image),
				list.get(position).getThumb());
		return convertView;
	}
}
