/*
 * Binds a list of private messages to a ListView as chat bubbles. A message whose author id equals
 * the "uid" stored in preferences uses the right-hand layout, and every other message uses the
 * left-hand one. getView reuses recycled rows through a ViewHolder tag and rewrites embedded
 * smiley image tags into brace codes. It passes the text through ExpressionUtil1 and renders the
 * result as HTML whose images come from drawable resource ids. Avatar taps are forwarded, with the
 * row position, to the listener from setAdapterItemClickListener, which must be set before any
 * avatar can be tapped.
 */
package com.garrilor.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ExpressionUtil1;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.TimesUtils;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.PrivateMessageInfoVO;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private SharedPreferencesUtil preferences;
	private Context context;
	private List<PrivateMessageInfoVO> list;
	/**
	 * 对方(from)聊天消息类型
	 */
	private static final int ITEM_TYPE_FROM = 0;

	/**
	 * 自己(to)聊天消息类型
	 */
	private static final int ITEM_TYPE_TO = 1;

	/**
	 * 聊天消息类型的总数
	 */
	private static final int ITEM_TYPE_COUNT = 2;
	
	private OnAdapterItemClickListener adapterItemClickListener;
	
	public void setAdapterItemClickListener(OnAdapterItemClickListener adapterItemClickListener) {
		this.adapterItemClickListener = adapterItemClickListener;
	}
	public ChatAdapter(Context context,List<PrivateMessageInfoVO> list) {
		super();
		this.context=context;
		this.list=list;
		preferences= new SharedPreferencesUtil(context);
	}


	/**
	 * Only swaps the reference, so rows change only after the caller triggers a refresh such as
	 * notifyDataSetChanged.
	 */
	public void setList(List<PrivateMessageInfoVO> list) {
		this.list=list;
	}
	
	@Override
	public int getCount() {
		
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

	@Override
	public int getItemViewType(int position) {
		PrivateMessageInfoVO msg = (PrivateMessageInfoVO) getItem(position);
		// The author id must not be null, or equals throws; comparing against the stored uid marks
		// the user's own messages as ITEM_TYPE_TO.
		return msg.getAuthorid().equals(preferences.get("uid")) ? ITEM_TYPE_TO:ITEM_TYPE_FROM;
	}

	@Override
	public int getViewTypeCount() {
		// Declaring two types makes the ListView hand back only a convertView of the same type, so
		// a recycled row already has the matching left or right layout.
		return ITEM_TYPE_COUNT;
	}
	@SuppressLint("SimpleDateFormat") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 ViewHolder holder = null;
	if (convertView == null) {
		
       if(ITEM_TYPE_TO == getItemViewType(position)){
    	   convertView = LayoutInflater.from(context).inflate(
			   		R.layout.chatting_item_msg_text_right, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_left,
						null);
			}

			holder = new ViewHolder();

			holder.iv_userhead = (RoundedImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.tv_chatcontent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);

			holder.tv_sendtime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	// The listener is re-created on every bind so the captured position matches the row now shown
	// rather than the one the recycled view first held.
	holder.iv_userhead.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			adapterItemClickListener.onItemClick(position);
		}
	});
	// Each image source is parsed as an integer drawable id and drawn at a fixed 80 by 60 pixel
	// size, so a non-numeric source makes parseInt throw.
	Html.ImageGetter g = new Html.ImageGetter() {   
	       // source 为表情的 drawable 资源 id
	      public Drawable getDrawable(String source) {   
		    int id = Integer.parseInt(source);   
		    Drawable d = context.getResources().getDrawable(id);   
		    d.setBounds(0, 0, 80, 60);
		    return d;   
		    }   
		   };   
		String str=list.get(position).getMessage();
	    
	    // Matches "f0" plus two digits (f000 to f099) or f100 to f107.
	    String zhengze = "f0[0-9]{2}|f10[0-7]";  
	    
	    // Replacing the smiley URL prefix with "{" and the image suffix with "}" turns a tag
	    // naming f012 into "{f012}". Any exception in this block is printed, and the content view
	    // keeps its earlier text.
	    try {
			// 将表情图片标签替换为 {表情代码} 形式
			   str= str.replace("[img]http://www.smileyhost.example/static/image/smiley/emoticons/", "{");
			   str= str.replace(".png[/img]", "}");       
		    String zhengze2=zhengze;
			String spannable1 = ExpressionUtil1.getExpressionString(context, str, zhengze2);  
		
		 holder.tv_chatcontent.setText(Html.fromHtml(spannable1, g,null));
			
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	   
		BitmapUtils  bitmapUtils=BaseApplication.getBitmapUtilsNoCache();
	    bitmapUtils.display(holder.iv_userhead, list.get(position).getAuthoricon());
		// The dateline must be a numeric string; parseLong sits outside the try, so a bad value
		// throws out of getView.
		Long d = Long.parseLong(list.get(position).getDateline());
		String str1 = TimesUtils.parseTime(d);
		holder.tv_sendtime.setText(str1);

		return convertView;
		
	}

	public static class ViewHolder {
		public RoundedImageView friend_userhead;
		public TextView tv_sendtime,tv_chatcontent;
		public RoundedImageView iv_userhead;
	}
	/**
	 * 响应ListView中item点击事件的接口
	 */
	public interface OnAdapterItemClickListener {

		/**
		 * 头像的点击事件
		 * 
		 * @param position
		 */
		public void onItemClick(int position);
	}

	}
