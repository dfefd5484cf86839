/*
 * Feeds a list of thread summaries. Each row shows the subject, the author, the last-post time,
 * reply and praise counts, badge icons, an attachment icon and an avatar. getView reuses
 * convertView through a ViewHolder whose fields xUtils injects once, when a row is inflated. Every
 * field is then rebound on each call, so a recycled row keeps nothing from its previous item.
 * setList only swaps the backing reference and does not notify observers.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.TimesUtils;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.ThreadVONew;

import java.util.List;

public class ThreadAdapter extends BaseAdapter {

	/**
	 * getCount and getItem read this list directly, so it must not be null.
	 */
	private List<ThreadVONew> list;
	private Context mContext;
	private LayoutInflater inflater;

	public ThreadAdapter(List<ThreadVONew> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setList(List<ThreadVONew> list) {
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
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated, and its holder injected, only when there is no recycled view to
		// reuse.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.post_listview_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A null, empty or single-space type counts as having no type. Otherwise the type is
		// bracketed before the subject: type "Notice" with subject "Hi" gives "【Notice】Hi".
		if(list.get(position).getType()==null||list.get(position).getType().equals(" ")||list.get(position).getType().equals("")){
		    holder.post_title.setText(list.get(position).getSubject());
		}else{
		    holder.post_title.setText("【"+list.get(position).getType()+"】"
		    	+list.get(position).getSubject());
		}
		
		holder.user_name.setText(list.get(position).getAuthor());
		// lastpost must be a numeric string; anything else throws NumberFormatException before any
		// formatting happens.
		long d = Long.parseLong(list.get(position).getLastpost());
        String display = TimesUtils.parseTime(d);
		holder.post_date.setText(display);
		holder.post_comment.setText(list.get(position).getReplies());
		holder.post_listview_text_zan.setText(list.get(position).getPraisecount());
		
		// The heat badge shows when heats is 2 or more.
		int heats = Integer.parseInt(list.get(position).getHeats());
		if (heats >= 2) {
			holder.image_icon.setVisibility(View.VISIBLE);
		} else {
			holder.image_icon.setVisibility(View.GONE);
		}
	    
		// Digest "1" shows this badge; getDigest must not be null because equals is called on it.
		String jing = list.get(position).getDigest();
    	if(jing.equals("1"))
    	{
    		holder.image_icon_jing.setVisibility(View.VISIBLE);
    	}else
    	{
    		holder.image_icon_jing.setVisibility(View.GONE);
    	}
    	
    	String toupiao = list.get(position).getSpecial();
        if(toupiao!= null && toupiao.equals("1"))
        {
        	holder.toupiao.setVisibility(View.VISIBLE);
        }else{
        	holder.toupiao.setVisibility(View.GONE);
        	// A null special is normalised to "0", so the equals calls below cannot hit null.
        	toupiao = "0";
        }
    	
		if(heats >= 2 && jing.equals("1") && toupiao.equals("1"))
		{
			holder.image_icon_jing.setVisibility(View.VISIBLE);
			holder.image_icon.setVisibility(View.VISIBLE);
			holder.toupiao.setVisibility(View.VISIBLE);
		}else
		{
			//神贴、精华、投票三个为空
			if(heats != 2  &&  !jing.equals("1") && !toupiao.equals("1"))
			{
				holder.post_title.layout(10,0,0,0);
			}
			if(heats != 2  &&  jing.equals("1") && toupiao.equals("1"))
			{	
				holder.post_title.layout(10,0,0,0);
			}
			
			//精华显示 ，神贴不显示，投为空
			if(heats != 2  && jing.equals("1")  && !toupiao.equals("1"))
			{
				holder.post_title.layout(40,0,0,0);
			}
			
			//精华、投票为空，神贴不为空
			if(heats >= 2  && !jing.equals("1") && !toupiao.equals("1"))
			{
				holder.post_title.layout(40,0,0,0);
			}
			
			if(heats >= 2  &&  !jing.equals("1")  && toupiao.equals("1"))
			{
				holder.post_title.layout(10,0,0,0);
			}
			
			//神贴、精华、投票三个都有内容显示
			if(heats >= 2 && jing.equals("1")  && toupiao.equals("1"))
			{
				holder.post_title.layout(70,0,0,0);
			}
			
			if(heats >= 2 && !jing.equals("1")  && !toupiao.equals("1"))
			{
				holder.post_title.layout(40,0,0,0);
			}
			
			
		}	
		// The attachment image is cleared first so a recycled row drops its old icon. Only "2"
		// (photo) and "1" (file) set an icon, and getAttachment must not be null.
		holder.thread_attachment.setImageDrawable(null);
		if(list.get(position).getAttachment().equals("2")){
			holder.thread_attachment.setImageResource(R.drawable.icon_attch_photo);		
		}
		if(list.get(position).getAttachment().equals("1")){
			holder.thread_attachment.setImageResource(R.drawable.icon_attch_attacment);		
		}
		// The avatar loads from the author icon URL through the application's no-cache
		// BitmapUtils.
		BitmapUtils bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
		bitmapUtils.display(holder.user_image, list.get(position).getAuthoricon());
		return convertView;
	}

	class ViewHolder {

		@ViewInject(value= R.id.post_listview_text_title)
		TextView post_title;
		@ViewInject(value= R.id.post_listview_text_username)
		TextView user_name;
		@ViewInject(value= R.id.post_listview_text_date1)
		TextView post_date;
		@ViewInject(value= R.id.post_listview_text_comment1)
		TextView post_comment;
		@ViewInject(value= R.id.post_listview_text_zan)
		TextView post_listview_text_zan;
		@ViewInject(value= R.id.post_listview_image_userUrl)
		RoundedImageView user_image;
		@ViewInject(value= R.id.post_listview_image_icon)
		ImageView image_icon;
		@ViewInject(value= R.id.post_listview_image_icon_jing)
		ImageView image_icon_jing;
		@ViewInject(value= R.id.post_listview_attachment)
		ImageView thread_attachment;
		/**
		 * 投
		 */
		@ViewInject(value= R.id.post_listview_image_icon_toupiao)
		ImageView toupiao;
		
	}

}
