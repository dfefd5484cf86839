/*
 * Turns a Unix time in seconds into a relative label by comparing it with the device clock and
 * with the local start of today and of this year.
 */
package com.garrilor.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 时间显示:刚刚、几分钟前、几小时前、昨天、日期
 */
public class TimesUtils {
	
	/*
	 * @param time 秒数(unix时间戳)
	 */
	public static String parseTime(long time){
		Date date = new Date(time * 1000);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		// Reuses the midnight calendar, so this is 00:00 on January 1 of the current year.
		today.set(Calendar.DAY_OF_YEAR, 1);
		long startOfYear = today.getTimeInMillis();
		long diff = System.currentTimeMillis() - date.getTime();
		
		// Checked first, so anything from before this year shows a full date even if it is only
		// minutes old. A future time gives a negative diff and falls into 刚刚.
		if (date.getTime() < startOfYear) {
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		} else if (diff < 60 * 1000) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000) {
			return diff / (60 * 1000) + "分钟前";
		} else if (date.getTime() >= startOfToday) {
			return diff / (60 * 60 * 1000) + "小时前";
		} else if (date.getTime() >= startOfToday - 24 * 60 * 60 * 1000) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

}
