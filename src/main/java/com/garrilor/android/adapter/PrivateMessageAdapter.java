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
import com.garrilor.android.vo.PrivateMessageVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 短消息列表 适配器
 */
public class PrivateMessageAdapter extends BaseAdapter {

	private Context context;
	private List<PrivateMessageVO> list;
	ViewHolder holder = null;

	public PrivateMessageAdapter(Context context, List<PrivateMessageVO> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<PrivateMessageVO> list) {
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_private_message_list_item, null);
				holder.pmavatar = (ImageView) convertView
						.findViewById(R.id.private_image);
				holder.sinxin_time = (TextView) convertView
						.findViewById(R.id.sinxin_time);
				holder.pmusername = (TextView) convertView
						.findViewById(R.id.private_name);
				holder.lastmsgcon = (TextView) convertView
						.findViewById(R.id.private_lastmsgcon);
				holder.pmlevel = (ImageView) convertView
						.findViewById(R.id.pm_user_level);
				holder.pm_message_count = (TextView) convertView.findViewById(R.id.pm_message_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			long d = Long.parseLong(list.get(position).getDateline());
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(d * 1000));
			String display = "";
			int tMin = 60 * 1000;
			int tHour = 60 * tMin;
			int tDay = 24 * tHour;
			if (null != date) {
				try {
					// formatDate的值如: 2010-07-07 17:56:12
					Date tDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(date);
					Date today = new Date();
					SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
					SimpleDateFormat todayDf = new SimpleDateFormat(
							"yyyy-MM-dd");
					// 今年的起始时间
					Date thisYear = new Date(thisYearDf.parse(
							thisYearDf.format(today)).getTime());
					// 今天的起始时间
					Date yesterday = new Date(todayDf.parse(
							todayDf.format(today)).getTime());
					// 昨天的起始时间
					Date beforeYes = new Date(yesterday.getTime() - tDay);
					if (null != tDate) {
						SimpleDateFormat halfDf = new SimpleDateFormat(
								"yyyy-MM-dd");
						long dTime = today.getTime() - tDate.getTime();
						if (tDate.before(thisYear)) {
							// 2009年08月08日
							display = new SimpleDateFormat("yyyy年MM月dd日")
									.format(tDate);
						} else if (dTime < tMin) {
							display = "刚刚";
						} else if (dTime < tHour) {
							display = (int) Math.ceil(dTime / tMin) + "分钟前";
						} else if (dTime < tDay && tDate.after(yesterday)) {
							display = (int) Math.ceil(dTime / tHour) + "小时前";
						} else if (tDate.after(beforeYes)
								&& tDate.before(yesterday)) {
							// 昨天10:38:32
							display = "昨天"
									+ new SimpleDateFormat("HH:mm:ss")
											.format(tDate);
						} else {
							// 2010-07-06
							display = halfDf.format(tDate);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			holder.sinxin_time.setText(display);
			holder.pmusername.setText(list.get(position).getPmusername());
			holder.lastmsgcon.setText(list.get(position).getLastmsgcon());
			holder.pmlevel.setImageResource(AuthorLevelUtil
					.getUserLevelIcon(list.get(position).getPmlevel()));
			BitmapUtils bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
			bitmapUtils.display(holder.pmavatar, list.get(position)
					.getPmavatar());
			if (!list.get(position).getIsnew().equals("0")) {//0表示已读，1表示未读
				holder.pm_message_count.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public static class ViewHolder {
			private ImageView pmavatar;
			private TextView sinxin_time;
			private TextView pmusername;
			private TextView lastmsgcon;
			private ImageView pmlevel;
			private TextView pm_message_count;
			private TextView isnew;

		}
	}
