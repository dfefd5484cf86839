package com.garrilor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garrilor.android.R;
import com.garrilor.android.vo.ForumVO;

import java.util.List;

/*
 * 其他版块: 每行有关注按钮
 */
public class ForumOtherAdapter extends ForumAdapter {

	private OnAdapterItemClickListener adapterItemClickListener;

	public ForumOtherAdapter(List<ForumVO> list, Context context) {
		super(list, context);
	}

	public void setAdapterItemClickListener(OnAdapterItemClickListener adapterItemClickListener) {
		this.adapterItemClickListener = adapterItemClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		View add = convertView.findViewById(R.id.forum_item_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapterItemClickListener.onItemClick(position);
			}
		});
		return convertView;
	}

	/**
	 * 响应ListView中item点击事件的接口
	 */
	public interface OnAdapterItemClickListener {

		/**
		 * 关注按钮的点击事件
		 */
		public void onItemClick(int position);
	}
}
