/*
 * Shows scrap replies as rows with an avatar, user name, floor number, date and a message whose
 * smiley image tags become emoticons. getView reuses the ViewHolder kept in a recycled row's tag
 * and fills every field on each call. The list passed to the constructor or to setList is used
 * directly, not copied.
 */
package com.garrilor.android.adapter;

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
import com.garrilor.android.utils.TimesUtils;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.ReplyScrapVO;

import java.util.ArrayList;
import java.util.List;

public class ScrapReplyAdadpter extends BaseAdapter {
	private List<ReplyScrapVO> list;
 	private Context mContext;
 	private LayoutInflater inflater;
	
	
	public ScrapReplyAdadpter(List<ReplyScrapVO> list, Context mContext) {
 		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
 	}

	public List<ReplyScrapVO> getList() {
		return list;
	}

	public void setList(ArrayList<ReplyScrapVO> list) {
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
		final int p = position;
 		// Views are found only once per row; later binds read them from the tag.
 		if(convertView ==  null){
			holder =  new ViewHolder();
 			convertView = inflater.inflate(R.layout.scrap_reply_item, null);
 			holder.icon = (RoundedImageView) convertView.findViewById(R.id.srcap_icon);
			holder.username = (TextView) convertView.findViewById(R.id.srcap_username);
			holder.message = (TextView) convertView.findViewById(R.id.srcap_message);
			holder.dateline = (TextView) convertView.findViewById(R.id.srcap_dateline1);
			holder.f_count = (TextView) convertView.findViewById(R.id.srcap_louceng);

 			convertView.setTag(holder);
 		}else{
			holder = (ViewHolder) convertView.getTag();
  		}
		// dateline must be numeric; TimesUtils formats it for display.
		long d=Long.parseLong(list.get(position).getDateline());
		String dateTime = TimesUtils.parseTime(d);
		holder.dateline.setText(dateTime);
		holder.username.setText(list.get(p).getUsername());
		
		// Image sources in the HTML are drawable resource ids, drawn at 80 by 60 pixels.
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				//根据id从资源文件中获取图片对象  
				Drawable d = mContext.getResources().getDrawable(id);
				d.setBounds(0, 0, 80, 60);
				return d;

			}
		};
		
		String str = list.get(position).getMessage();

		String zhengze = "f0[0-9]{2}|f10[0-7]";
		try {
			// Turns each smiley tag into a brace code: for example, "[img]<prefix>f012.png[/img]"
			// becomes "{f012}", which ExpressionUtil1 then matches with the f000 to f107 pattern.
			// Any exception prints its stack trace and leaves the message text unchanged.
			String s = str.replace("[img]http://www.forum.example/static/image/smiley/default/", "{");
			String str3 = s.replace(".png[/img]", "}");
			String spannableString = ExpressionUtil1.getExpressionString(mContext, str3, zhengze);
			holder.message.setText(Html.fromHtml(spannableString, imageGetter, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The floor is the list index plus one, so the first item shows "1楼".
		holder.f_count.setText((p+1)+"楼");
		BitmapUtils bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
		bitmapUtils.display(holder.icon, list.get(p).getIcon());
		
                 return convertView;
	}

	
	public class ViewHolder {
		private RoundedImageView icon;
		private TextView username;
		private TextView message;
		private TextView dateline;
		private TextView f_count;
	}
}
