/*
 * Binds a list of reply records to list rows of two layouts, chosen per item by its is_quote
 * value: 0 for a plain reply row and 1 for a row that also shows quoted text. getView inflates a
 * row and wires a ViewHolder only when no recycled row is given. On every call it then fills the
 * author, floor, date, level icon and avatar, and sets a nested ReplyPostContentAdapter holding
 * the reply body. The reply, report and avatar controls pass the holder's current position to the
 * three listeners given through the setters. setDataSource replaces the data list and cleanAll
 * empties it.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.AuthorLevelUtil;
import com.garrilor.android.utils.ExpressionUtil1;
import com.garrilor.android.utils.HTMLSpirit;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.utils.TimesUtils;
import com.garrilor.android.view.ReplyContentView;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.ReplyVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReplyPostListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ReplyVO> list_reply;
	/**
	 * Number of row layouts; Android needs getItemViewType to return 0 or 1 here, so is_quote is
	 * limited to "0" and "1".
	 */
	private final int MEX_ITEM_TYPE = 2;
	private static final String tag = "NestListAdapter";
	/**
	 * Start layer of the fade-in in fadeInDisplay.
	 */
	private  static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);// 透明色
	private Context mContext;
	private int screen_width;
	/**
	 * Holds the nested adapter of the most recently bound row; getView replaces it on each call.
	 */
	private ReplyPostContentAdapter twoItemAdapter;
	/**
	 * Receives the row position when the reply area is clicked; the second listener gets avatar
	 * clicks and the third gets report-icon clicks.
	 */
	private OnAdapterItemClickListener adapterItemClickListener;
	private OnAdapterItemClickListener adapterItemClickListener2;
	private OnAdapterItemClickListener adapterItemClickListener3;
	/**
	 * Passed to every nested ReplyPostContentAdapter along with screen_width.
	 */
	private String tid;
	public void setAdapterItemClickListener(
			OnAdapterItemClickListener adapterItemClickListener) {
		this.adapterItemClickListener = adapterItemClickListener;
	}
	public void setAdapterItemClickListener2(
			OnAdapterItemClickListener adapterItemClickListener2) {
		this.adapterItemClickListener2 = adapterItemClickListener2;
	}
	public void setAdapterItemClickListener3(
			OnAdapterItemClickListener adapterItemClickListener3) {
		this.adapterItemClickListener3 = adapterItemClickListener3;
	}
	public ReplyPostListAdapter(Context context,String tid,int screen_width) {
	 this.mContext   =   context;
	 this.tid  = tid;
	 this.screen_width = screen_width;
	 mInflater = LayoutInflater.from(context);
	 list_reply =  new ArrayList<ReplyVO>();
	}

	@Override
	public int getCount() {
		return list_reply.size();
	}


	@Override
	public int getItemViewType(int position) {
		// Parses is_quote as the row type; a non-numeric value throws NumberFormatException.
		return Integer.parseInt(list_reply.get(position).getIs_quote());
	}
	@Override
	public ReplyVO getItem(int position) {
		return list_reply.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return MEX_ITEM_TYPE;
	}
	/**
	 * Keeps the given list itself, so later changes to it and cleanAll act on the caller's list;
	 * neither method notifies the ListView, so the caller triggers the refresh.
	 */
	public void setDataSource(List<ReplyVO> data){
		Log.d("setDataSource","Size: "+data.size());
		this.list_reply =data;
	}
	public void cleanAll(){
		list_reply.clear();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		ViewHolder viewHolder = null;
		final int pos = position;
		final int pos2=position;
		final int pos3=position;

 
		// Start time for the bind duration logged at the end.
		long start = System.currentTimeMillis();
		int type = Integer.parseInt(list_reply.get(position).getIs_quote());

		// Views are looked up and listeners attached only for a new row; a recycled row already
		// carries its ViewHolder in its tag.
		if (convertView == null) {
 			switch (type) {
			case 0:
				convertView = mInflater.inflate(R.layout.nestlistview_item_list,null);
				// The click handlers read holder0.position at click time, and getView rewrites it
				// on every bind, so a recycled row reports its current item rather than the one it
				// was created for.
				final ViewHolder holder0 = viewHolder = new ViewHolder();
				viewHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_pisition = (TextView) convertView.findViewById(R.id.tv_position);
				// The plain row keeps its avatar in tv_image2; the quote row uses tv_image.
				viewHolder.tv_image2 = (RoundedImageView) convertView.findViewById(R.id.tv_image);
				viewHolder.tv_level  = (ImageView) convertView.findViewById(R.id.tv_level);
				viewHolder.huifu_date = (TextView) convertView.findViewById(R.id.huifu_date);
				viewHolder.lv_contain = (ReplyContentView) convertView.findViewById(R.id.lv_contain);
				viewHolder.replt_post_reply1  = (LinearLayout) 	convertView.findViewById(R.id.replt_post_reply);
				viewHolder.replt_post_jibao1  = (ImageView) 	convertView.findViewById(R.id.replt_post_jubao1);

				viewHolder.replt_post_reply1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapterItemClickListener.onItemClick(holder0.position);
						}
				});
				viewHolder.replt_post_jibao1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapterItemClickListener3.onItemClick(holder0.position);
						}
				});
				viewHolder.tv_image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapterItemClickListener2.onItemClick(holder0.position);
						}
				});
				convertView.setTag(viewHolder);
 				break;
			case 1:
				convertView = mInflater.inflate(R.layout.nestlistview_item_list1,null);
				// Same wiring as type 0, but with the quote layout's ids and the extra tv_quote
				// field.
				final ViewHolder holder1 = viewHolder = new ViewHolder();
				viewHolder.replt_post_reply2 = (LinearLayout) convertView.findViewById(R.id.replt_post_reply2);
				viewHolder.replt_post_jibao2 = (ImageView) convertView.findViewById(R.id.replt_post_jubao2);
				viewHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_title1);
				viewHolder.tv_pisition = (TextView) convertView.findViewById(R.id.tv_position1);
				viewHolder.tv_image = (RoundedImageView) convertView.findViewById(R.id.tv_image1);
				viewHolder.tv_level = (ImageView) convertView.findViewById(R.id.tv_level1);
				viewHolder.huifu_date = (TextView) convertView.findViewById(R.id.huifu_date);
				viewHolder.tv_quote = (TextView) convertView.findViewById(R.id.tv_quote1);
				viewHolder.lv_contain = (ReplyContentView) convertView.findViewById(R.id.lv_contain1);
				convertView.setTag(viewHolder);

				viewHolder.replt_post_reply2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapterItemClickListener.onItemClick(holder1.position);
						}
				});
				viewHolder.replt_post_jibao2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapterItemClickListener3.onItemClick(holder1.position);
						}
				});
				viewHolder.tv_image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								adapterItemClickListener2.onItemClick(holder1.position);
								}
						});
 				break;
			}
		}
		// A fresh nested adapter holding this reply's content blocks is built on each bind and set
		// on lv_contain.
		twoItemAdapter = new ReplyPostContentAdapter(mContext, tid, screen_width);
		twoItemAdapter.setList(list_reply.get(position).getReply_content());
		viewHolder = (ViewHolder) convertView.getTag();
		// Recorded so that the click listeners attached at inflation report this item.
		viewHolder.position = position;
		viewHolder.lv_contain.setAdapter(twoItemAdapter);
		viewHolder.tv_author.setText(list_reply.get(position).getReply_author());
		// Floor label: for example, position "12" shows as "12 楼".
		viewHolder.tv_pisition.setText(list_reply.get(position).getPosition()+" 楼");
		// posts_date must be a numeric string; TimesUtils.parseTime turns it into display text.
		long d=Long.parseLong(list_reply.get(position).getPosts_date()); //获取时间dateTime数值
		String dateTime = TimesUtils.parseTime(d);
		viewHolder.huifu_date.setText(dateTime);
		String level = list_reply.get(position).getLevel();
		// The level string picks a drawable id from AuthorLevelUtil, which is set as the
		// background.
		viewHolder.tv_level.setBackgroundResource(AuthorLevelUtil.getUserLevelIcon(level));
		// Avatars load through the shared no-cache BitmapUtils from BaseApplication.
		BitmapUtils bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
		bitmapUtils.display(viewHolder.tv_image, list_reply.get(position).getIcon());	 
		bitmapUtils.display(viewHolder.tv_image2, list_reply.get(position).getIcon());	 
			 
		
		
		// Only quote rows need extra work: their quoted text is rendered as HTML with emoticons.
		switch (type) {
		case 0:
 			break;
		case 1:
			
			// Each line of the quote is followed by <br/> so that line breaks survive
			// Html.fromHtml; for example, "a\nb" becomes "a<br/>b<br/>". An IOException stops the
			// reading but keeps the lines gathered so far.
			InputStream is = StringUtils.getStringStream(list_reply.get(position).getQuote_content()) ;    
 			BufferedReader br = new BufferedReader(new InputStreamReader(is) );    
 			StringBuilder sb = new StringBuilder();      
 			String line = null;     
 			try {  
 			    while((line = br.readLine()) != null){      
 			         sb.append(line+"<br/>");      
 			     }     
 			} catch (IOException e) {  
 			     e.printStackTrace();   
 			}    
			// Pattern handed to ExpressionUtil1 for the emoticon codes f000 to f099 and f100 to
			// f107.
			String zhengze = "f0[0-9]{2}|f10[0-7]";
			try {
				
				// Treats each img source as a drawable resource id and sizes it to 50 by 40
				// pixels; a non-numeric source throws, the exception is caught below, and tv_quote
				// is left unchanged.
				Html.ImageGetter imageGetter = new Html.ImageGetter(){
					
					@Override
					public Drawable getDrawable(String source) {
						int id = Integer.parseInt(source);
						//根据id从资源文件中获取图片对象  
						Drawable d = mContext.getResources().getDrawable(id);
						d.setBounds(0, 0, 50, 40);
						return d;
					}  
				 };
			 // Links go through HTMLSpirit.parseHrefString before the emoticon codes are expanded,
			 // and the result is then parsed as HTML.
			 String ss = HTMLSpirit.parseHrefString(sb.toString());
			 String spannableString = ExpressionUtil1.getExpressionString(mContext, ss, zhengze);
			 viewHolder.tv_quote.setText(Html.fromHtml(spannableString,imageGetter,null)); 
 			} catch (Exception e) {
				e.printStackTrace();
			}	
 			break;
		}

		long end = System.currentTimeMillis();
		
		// Logs the bind time in milliseconds together with the position.
		Log.d("ddd", "total--"+(end-start)  +"------"+position);
		return convertView;

	}
	/**
	 * The fields cover both layouts; each row fills only the ones its layout has, and position is
	 * rewritten on every bind.
	 */
	static class ViewHolder {
		int position;
		TextView tv_author;
		TextView tv_pisition;
		TextView tv_quote;
		TextView huifu_date;
		LinearLayout  replt_post_reply2; 
		LinearLayout  replt_post_reply1;  
		RoundedImageView tv_image;
		RoundedImageView tv_image2;
		ImageView  tv_level;
 		ReplyContentView lv_contain;
 		ImageView replt_post_jibao1;
		ImageView replt_post_jibao2;
	}

	/**
	 * Receives the adapter position of the clicked row.
	 */
	public interface OnAdapterItemClickListener{
		public void  onItemClick(int position);
	}
	public interface OnAdapterItemClickListener2{
		public void  onItemClick(int position);
	}

	public interface OnAdapterItemClickListener3{
		public void  onItemClick(int position);
	}
	
	
	
	
	/**
	 * Cross-fades the view from transparent to the bitmap over 1000 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(1000);

	}
	 /**
	  * xUtils load callback that shows a loaded bitmap through fadeInDisplay instead of setting it
	  * directly.
	  */
	 public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		 
	        @Override
	        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
	                BitmapDisplayConfig config, BitmapLoadFrom from) {
	            fadeInDisplay(container, bitmap);
	        }
	    }
}
