/*
 * Binds a list of fans to rows from friend_item, showing each fan's name, last thread title,
 * avatar and a level icon chosen by AuthorLevelUtil. Recycled rows keep their views in a
 * ViewHolder stored as the view tag. Taps on the button held in sixin_btn report the row position
 * to the listener set through setAdapterItemClickListener1, which must be set before any row can
 * be tapped.
 */
package com.garrilor.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.AuthorLevelUtil;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.FansListVo;

import java.util.List;

public class FansAdapter extends BaseAdapter {

	private Context context;
	private List<FansListVo> list;
	
	private OnAdapterItemClickListener adapterItemClickListener;
	
	public void setAdapterItemClickListener1(OnAdapterItemClickListener adapterItemClickListener) {
		this.adapterItemClickListener = adapterItemClickListener;
	}
	public FansAdapter(Context context,List<FansListVo> list) {
		super();
		this.context=context;
		this.list=list;

	}


	/**
	 * Only swaps the reference; the list shows the new data after the caller refreshes the
	 * adapter.
	 */
	public void setList(List<FansListVo> list) {
		this.list=list;
	}
	
	
	@Override
	public int getCount() {
		
		// A null list counts as empty, so the ListView never asks getView for a row.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position){
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept as a field rather than a local, so it is overwritten on each getView call and is
	 * meaningful only while one row is being bound.
	 */
	ViewHolder holder = null;

	@SuppressLint("SimpleDateFormat") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

	if (convertView == null) {
		holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.friend_item, null);

		holder.friend_icon = (RoundedImageView) convertView.findViewById(R.id.friend_icon);
	
		holder.friend_lv= (ImageView) convertView.findViewById(R.id.friend_lv1);

		holder.friend_name = (TextView) convertView
				.findViewById(R.id.friend_name);
		holder.friend_comment = (TextView) convertView
				.findViewById(R.id.friend_comment);
		
		holder.sixin_btn=(ImageView) convertView.findViewById(R.id.sixin_btn);
		
		convertView.setTag(holder);
	} else {
		holder = (ViewHolder) convertView.getTag();
	}
	
	
	
	holder.friend_name.setText(list.get(position).getFansUsername());
	holder.friend_comment.setText(list.get(position).getLastThreadTitle());
	BitmapUtils  bitmapUtils=BaseApplication.getBitmapUtilsNoCache();
	bitmapUtils.display(holder.friend_icon, list.get(position).getFansAvatar());
    
	// The level string is mapped by AuthorLevelUtil to a drawable resource id used as the icon
	// background.
	String level=list.get(position).getFansLevel();
	holder.friend_lv.setBackgroundResource(AuthorLevelUtil.getUserLevelIcon(level));
	
	// Rebound on every call so a recycled row reports its current position rather than the one it
	// was first built for.
	holder.sixin_btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			adapterItemClickListener.onItemClick(position);
			
		}
	});

	return convertView;
}

	public static class ViewHolder {
		public RoundedImageView friend_icon;
		public TextView friend_name,friend_comment;
		public ImageView friend_lv,sixin_btn;
	}
	/**
	 * 响应ListView中item点击事件的接口
	 */
	public interface OnAdapterItemClickListener {

		/**
		 * 私信按钮的点击事件
		 * 
		 * @param position
		 */
		public void onItemClick(int position);
	}

	}
