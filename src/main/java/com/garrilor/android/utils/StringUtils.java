/*
 * Static string helpers for timestamps, bracketed list parsing, share links, random codes, and
 * wrapping bare URLs in tags or links.
 */
package com.garrilor.android.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/*
 * 字符串工具
 */
public class StringUtils {
	
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random random = new Random();
	
	/*
	 * 当前时间戳(秒),请求参数time
	 */
	public static String getDateLine(){
		// Seconds since the epoch, as text.
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	
	/*
	 * 刷新时间
	 */
	public static String getCurrentDate(){
		// Formats in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
	
	/*
	 * "[1, 2, 3]" 转成 List
	 */
	public static List<String> parseString(String str){
		List<String> list = new ArrayList<String>();
		// Brackets are stripped anywhere in the string, then items are split on commas and
		// trimmed; "[1, 2, 3]" gives three items and "[]" gives an empty list.
		for (String s : str.replace("[", "").replace("]", "").split(",")) {
			if (s.trim().length() > 0) {
				list.add(s.trim());
			}
		}
		return list;
	}
	
	public static String parseTime(long time){
		return TimesUtils.parseTime(time);
	}
	
	/*
	 * 帖子分享地址
	 */
	public static String getShareUrl(String tid){
		return "http://www.forum.example/thread-" + tid + "-1-1.html";
	}
	
	/*
	 * 文章分享地址
	 */
	public static String getShareUrl1(String aid){
		return "http://www.site.example/article-" + aid + "-1.html";
	}
	
	public static String getRandomCode(){
		// Always six digits, from 100000 to 999999.
		return String.valueOf(100000 + random.nextInt(900000));
	}
	
	public static String getRandomString(int length){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
	
	public static InputStream getStringStream(String str){
		return new ByteArrayInputStream(str.getBytes(Charset.forName("UTF-8")));
	}
	
	/*
	 * 内容中的网址加上[url]标签
	 */
	public static String parseURLTag(String str){
		// The lookbehind skips URLs right after "]", "=", a word character or "/", so URLs already
		// inside tags or attributes are left alone; the match ends at whitespace or a bracket.
		return str.replaceAll("(?<![\\]=\\w/])(https?://[^\\s\\[\\]]+)", "[url]$1[/url]");
	}
	
	/*
	 * 网址转成超链接
	 */
	public static String parseLink(String str){
		// Skips URLs preceded by a quote, ">", "=", a word character or "/", as in an existing
		// href or anchor text; the match ends at whitespace, an angle bracket or a quote.
		return str.replaceAll("(?<![\"'>=\\w/])(https?://[^\\s<>\"']+)", "<a href=\"$1\">$1</a>");
	}
	
	/*
	 * unix时间戳(秒) 转 yyyy-MM-dd HH:mm
	 */
	public static String unixTimestamp2normal(String time){
		// Seconds are multiplied by 1000 for Date; non-numeric text throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time) * 1000));
	}
	
	/*
	 * 过万的数字显示为 x.x万
	 */
	public static String parseNumber(String num){
		try {
			long n = Long.parseLong(num);
			if (n >= 10000) {
				// Integer division truncates to one decimal of 万: 12345 becomes 12, then 1.2万;
				// 10000 gives "1.0万".
				return (n / 1000) / 10.0 + "万";
			}
		} catch (NumberFormatException e) {
		}
		// Numbers below 10000 and non-numeric text come back unchanged.
		return num;
	}

}
