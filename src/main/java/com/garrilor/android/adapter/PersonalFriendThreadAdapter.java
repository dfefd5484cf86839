/*
 * Lists a friend's threads: each row shows the subject and forum name from a LastThreadVO, plus
 * the author name and avatar URL given once at construction. Views are looked up once per new row
 * and kept in a tagged holder. setList swaps the backing list.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.LastThreadVO;

import java.util.List;

/*
 * 好友资料页: 他发表的帖子
 */
public class PersonalFriendThreadAdapter extends BaseAdapter {

	private Context context;
	private List<LastThreadVO> list;
	private String username, icon;

	public PersonalFriendThreadAdapter(List<LastThreadVO> list, Context context, String username, String icon) {
		this.list = list;
		this.context = context;
		this.username = username;
		this.icon = icon;
	}

	/**
	 * Only the reference is replaced; the rows change after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setList(List<LastThreadVO> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list, before setList supplies one, counts as zero rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_friend_thread_item, null);
			holder = new ViewHolder();
			holder.icon = (RoundedImageView) convertView.findViewById(R.id.friend_thread_icon);
			holder.name = (TextView) convertView.findViewById(R.id.friend_thread_name);
			holder.title = (TextView) convertView.findViewById(R.id.friend_thread_title);
			holder.from = (TextView) convertView.findViewById(R.id.friend_thread_from);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LastThreadVO vo = list.get(position);
		// The name comes from the constructor rather than the VO, so every row shows the same
		// author.
		holder.name.setText(username);
		holder.title.setText(vo.getSubject());
		holder.from.setText(vo.getForumname());
		// The avatar is loaded from the icon URL into every row through the application's bitmap
		// loader, obtained from getBitmapUtilsNoCache.
		BaseApplication.getBitmapUtilsNoCache().display(holder.icon, icon);
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView icon;
		TextView name, title, from;
	}
}
