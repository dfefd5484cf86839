/*
 * Splits the first 30 smiley resources from SmilyUtil into two pages of 15 and builds the matching
 * bracketed names for each page.
 */
package com.garrilor.android.utils;

import java.util.Arrays;

/*
 * 表情两页,每页15个,取自SmilyUtil的f000-f029
 */
public class Expressions1 {
	
	/**
	 * The end index is exclusive, so the pages hold indices 0-14 and 15-29.
	 */
	public static int[] expressionImgs = Arrays.copyOfRange(SmilyUtil.expressionImgs, 0, 15);
	public static int[] expressionImgs1 = Arrays.copyOfRange(SmilyUtil.expressionImgs, 15, 30);
	public static String[] expressionImgNames = names(0);
	public static String[] expressionImgNames1 = names(15);
	
	// 名称如"[f000]",使用时去掉首尾字符
	private static String[] names(int start){
		String[] names = new String[15];
		for (int i = 0; i < 15; i++) {
			// %03d zero-pads the number, so start 15 yields "[f015]" through "[f029]".
			names[i] = String.format("[f%03d]", start + i);
		}
		return names;
	}

}
