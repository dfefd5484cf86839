/*
 * Shows message-category rows, each with an icon resource, a title and an unread count, from a
 * list of MyMessageVO. Row widgets are bound by xUtils annotation injection into a holder kept as
 * the view tag, so a recycled row skips the lookup.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.vo.MyMessageVO;

import java.util.List;

/**
 * 我的消息列表（回帖通知、系统通知、我的私信及未读数） 适配器
 */
public class MyMessageAdapter extends BaseAdapter {
	private List<MyMessageVO> list;
	private LayoutInflater inflater;

	public MyMessageAdapter(List<MyMessageVO> list, Context mContext) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.personal_message_item, null);
			// ViewUtils.inject fills the holder's @ViewInject fields from convertView, using the
			// resource ids in the annotations.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMessageVO vo = list.get(position);
		holder.personal_message_image.setImageResource(vo.getIcon());
		holder.personal_message_title.setText(vo.getTitle());
		// 未读数为0时不显示
		holder.mess_count.setText(vo.getMess_count());
		// Visibility is set in both directions because a recycled row may still be GONE from an
		// earlier item whose count was "0"; only the exact string "0" hides the badge.
		holder.mess_count.setVisibility(vo.getMess_count().equals("0") ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.personal_message_image)	private ImageView personal_message_image;
		@ViewInject(R.id.personal_message_title)	private TextView personal_message_title;
		@ViewInject(R.id.mess_count)	private TextView mess_count;
	}
}
