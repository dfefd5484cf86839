package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garrilor.android.R;
import com.garrilor.android.activity.channel.ChannelItem;

import java.util.List;

/**
 * 选择留学版块的宫格:每个版块一个勾选框,已选中的版块显示时即报给页面
 */
public class ChooseForumAdapter extends BaseAdapter {

	private Context context;
	private List<ChannelItem> list;
	private onGridViewItemCheckedListener listener;

	public interface onGridViewItemCheckedListener {
		public void onGridViewItemChecked(int position);

		public void onGridViewItemUnChecked(int position);
	}

	public ChooseForumAdapter(Context context, List<ChannelItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnItemCheckedListener(onGridViewItemCheckedListener listener) {
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_forum_item, null);
		}
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_item);
		final ChannelItem item = list.get(position);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(item.getName());
		checkBox.setChecked(item.getSelected() == 1);
		if (item.getSelected() == 1 && listener != null) {
			listener.onGridViewItemChecked(position);
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setSelected(isChecked ? 1 : 0);
				if (listener == null) {
					return;
				}
				if (isChecked) {
					listener.onGridViewItemChecked(position);
				} else {
					listener.onGridViewItemUnChecked(position);
				}
			}
		});
		return convertView;
	}
}
