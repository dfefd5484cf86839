/*
 * Lists pinned threads by subject, binding each row's TextView through xUtils annotation injection
 * into a holder stored as the row's tag.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.vo.ThreadVONew;

import java.util.List;

/**
 * 置顶帖子列表
 */
public class StickAdapter extends BaseAdapter {

	private List<ThreadVONew> list;
	private LayoutInflater inflater;

	public StickAdapter(List<ThreadVONew> list, Context mContext) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(mContext);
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
		// Only a newly inflated row gets a holder and tag. The getTag below then serves both new
		// and recycled rows, which relies on every convertView having come from this method.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.stick_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.stick_text_title.setText(list.get(position).getSubject());
		return convertView;
	}

	class ViewHolder {
		@ViewInject(value = R.id.stick_text_title)
		TextView stick_text_title;
	}
}
