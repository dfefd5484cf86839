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
import com.garrilor.android.vo.HomeRecomentArticleVO;

import java.util.List;

/*
 * 首页推荐文章列表
 */
public class HomeRecommendAdapter extends BaseAdapter {
	private Context context;
	private List<HomeRecomentArticleVO> list;

	public HomeRecommendAdapter(Context context, List<HomeRecomentArticleVO> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setList(List<HomeRecomentArticleVO> list) {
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
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.home_recommend_list_item_title);
			holder.summary = (TextView) convertView.findViewById(R.id.home_recommend_list_item_summary);
			holder.authorname = (TextView) convertView.findViewById(R.id.home_recommend_list_item_authorname);
			holder.authoricon = (RoundedImageView) convertView.findViewById(R.id.home_recommend_list_item_authoricon);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		HomeRecomentArticleVO vo = list.get(position);
		holder.title.setText(vo.getTitle());
		holder.summary.setText(vo.getSummary());
		holder.authorname.setText(vo.getUsername());
		BaseApplication.getBitmapUtils().display(holder.authoricon, vo.getAuthoricon());
		return convertView;
	}

	static class ViewHolder {
		TextView title, summary, authorname;
		RoundedImageView authoricon;
	}
}
