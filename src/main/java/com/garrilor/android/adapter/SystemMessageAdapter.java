/*
 * Shows system notices, each with a header text and icon picked by the notice's source type, the
 * cleaned note text, the date and an unread marker. xUtils ViewUtils fills the annotated
 * ViewHolder fields once per new row, and recycled rows reuse the holder kept in their tag.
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
import com.garrilor.android.utils.HTMLSpirit;
import com.garrilor.android.utils.TimesUtils;
import com.garrilor.android.vo.NoticeVO;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	private List<NoticeVO> list;
 	private Context mContext;
 	private LayoutInflater inflater;
	
	
	public SystemMessageAdapter(List<NoticeVO> list, Context mContext) {
 		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
 	}

	public void setList(List<NoticeVO> list) {
		this.list = list;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
 			return list.size();
 	}

	@Override
	public Object getItem(int arg0) {
 			return list.get(arg0);
  	}

	@Override
	public long getItemId(int position) {
 		return position;
 	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
 		if(convertView ==  null){
			holder =  new ViewHolder();
 			convertView = inflater.inflate(R.layout.personal_message_system_item, null);
			// Binds each @ViewInject field to the view with that id in the inflated row.
			ViewUtils.inject(holder, convertView);
 			convertView.setTag(holder);
 		}else{
			holder = (ViewHolder) convertView.getTag();
  		}
		// Strips HTML tags, then removes the &nbsp; and &rsaquo; entities and a fixed phrase from
		// the note.
		holder.notice_title.setText(HTMLSpirit.delHTMLTag(list.get(position).getNote()).replaceAll("&nbsp;","").replaceAll("&rsaquo;","").replace("看看我能做什么",""));
		// dateline must be numeric for Long.parseLong.
		long d=Long.parseLong(list.get(position).getDateline());
		String dateTime =  TimesUtils.parseTime(d);
		holder.notice_create_date.setText(dateTime);
		// Four from_type values choose a header and an icon; any other value leaves both as the
		// layout or an earlier bind set them.
		String type = list.get(position).getFrom_type();
		if(type.equals("welcomemsg")){
			holder.txt1_system.setText("欢迎您来到同窗社区");
			holder.system_image_head.setImageResource(R.drawable.huanying_message);
		}
		else if(type.equals("sendnotice")){
			holder.txt1_system.setText("同窗社区群发通知");
			holder.system_image_head.setImageResource(R.drawable.qunfa_message);
		}else if(type.equals("moderate_加入精华")){
			holder.txt1_system.setText("您的帖子被加精啦");
			holder.system_image_head.setImageResource(R.drawable.jinghua_message);
		}
		else if(type.equals("moderate_删除")){
			holder.txt1_system.setText("管理员删除了您的帖子");
			holder.system_image_head.setImageResource(R.drawable.delete_message);
		}
		// The unread marker is hidden only when isNew is "0"; any other value shows it.
		if(list.get(position).getIsNew().equals("0")){
			holder.message_weidu.setVisibility(View.GONE);
		}else{
			holder.message_weidu.setVisibility(View.VISIBLE);
		}
		
  
		
                 return convertView;
	}

	
	static class ViewHolder {
		@ViewInject(R.id.system_image_head) 	    private ImageView system_image_head;
		@ViewInject(R.id.txt1_system) 	    private TextView txt1_system;
		@ViewInject(R.id.txt2_system) 	    private TextView notice_title;
		@ViewInject(R.id.notice_create_date) 	    private TextView notice_create_date;
		@ViewInject(R.id.message_weidu) 	    private TextView message_weidu;
		
 	}

	
}
