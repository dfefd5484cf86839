/*
 * Replaces each pattern match that names a drawable field with an img tag whose src is that
 * drawable's resource id, found by reflective lookup in R.drawable. getExpressionString compiles
 * the pattern case-insensitively and starts the scan at offset 0.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.text.SpannableString;

import com.garrilor.android.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil1 {
	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片标签代替
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @throws Exception
	 */
	public static String dealExpression(Context context,SpannableString spannableString, Pattern patten,int start) throws Exception {
		
		String str = spannableString.toString();
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			// A match with no field of exactly that name makes getDeclaredField throw
			// NoSuchFieldException, which ends the method.
			Field field = R.drawable.class.getDeclaredField(key);
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				int end = matcher.start() + key.length();
				// Only the braced form is rewritten, e.g. a match "smile" turns every "{smile}" in
				// str into an img tag with the id number as src.
				str = str.replace("{"+key+"}", "<img src="+"\""+resId+"\" />");
				if(end < spannableString.length()){
					dealExpression(context, spannableString, patten, end);
				}
			}
		}
		return str;
	}
	
	/**
	 * 得到一个SpanableString对象，通过传入的正则表达式来生成一个正则表达式对象
	 * 
	 * @param context
	 * @param str
	 * @param zhengze
	 * @return
	 * @throws Exception
	 */
	public static String getExpressionString(Context context, String str,String zhengze) throws Exception {
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);// 通过传入的正则表达式来生成一个pattern
		return dealExpression(context, spannableString, sinaPatten, 0);
	}

}
