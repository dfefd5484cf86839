/*
 * Lists recommended threads; each row shows the subject, the author and source joined by " · ",
 * and a formatted post time. setList swaps the backing list.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.utils.TimesUtils;
import com.garrilor.android.vo.RecommentVO;

import java.util.List;

/*
 * 私人推荐帖子列表
 */
public class RecommenAdapter extends BaseAdapter {
	private List<RecommentVO> list;
	private Context context;

	public RecommenAdapter(List<RecommentVO> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	/**
	 * Only the reference changes; the rows update after notifyDataSetChanged.
	 */
	public void setList(List<RecommentVO> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.recommen_listview_item, null);
		}
		// The three TextViews are looked up on every call because no holder is kept. The dateline
		// is parsed as a long and formatted by TimesUtils.parseTime, so a non-numeric value throws
		// NumberFormatException.
		RecommentVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.recommend_title)).setText(vo.getSubject());
		((TextView) convertView.findViewById(R.id.recommend_username)).setText(vo.getAuthor() + " · " + vo.getComefrom());
		((TextView) convertView.findViewById(R.id.recommend_create_date1)).setText(TimesUtils.parseTime(Long.parseLong(vo.getDateline())));
		return convertView;
	}
}
