/*
 * Binds a list of FavoriteVO records to rows that show each item's subject and forum name. It uses
 * the holder pattern, so a recycled row reuses the TextViews it has already looked up. The list is
 * fixed at construction, and getCount treats a null list as empty.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.vo.FavoriteVO;

import java.util.List;

/**
 * 我的收藏列表
 */
public class MyFavoriteAdapter extends BaseAdapter {

	private Context context;
	private List<FavoriteVO> list;

	public MyFavoriteAdapter(Context context, List<FavoriteVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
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
		// Views are inflated and looked up once per new row; the holder stored as the tag is read
		// back whenever that row is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
			holder.favorite_title = (TextView) convertView.findViewById(R.id.favorite_title);
			holder.favorite_forumname = (TextView) convertView.findViewById(R.id.favorite_forumname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FavoriteVO vo = list.get(position);
		holder.favorite_title.setText(vo.getSubject());
		holder.favorite_forumname.setText(vo.getForumname());
		return convertView;
	}

	public static class ViewHolder {
		public TextView favorite_title, favorite_forumname;
	}
}
