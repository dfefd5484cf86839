package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.vo.ForumVO;

import java.util.List;

/*
 * 我关注的版块
 */
public class ForumAdapter extends BaseAdapter {

	protected Context context;
	protected List<ForumVO> list;

	public ForumAdapter(List<ForumVO> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setList(List<ForumVO> list) {
		this.list = list;
	}

	public List<ForumVO> getList() {
		return list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_item, null);
		}
		ForumVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.forum_item_name)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.forum_item_count)).setText("主题 " + vo.getThreads() + "  今日 " + vo.getTodayposts());
		BaseApplication.getBitmapUtils().display((ImageView) convertView.findViewById(R.id.forum_item_icon), vo.getIcon_url());
		return convertView;
	}
}
