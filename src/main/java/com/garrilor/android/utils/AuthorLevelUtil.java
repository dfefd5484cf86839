/*
 * Maps a user level label to an icon drawable. "Lv.1" to "Lv.12" select indices 0 to 11 in order,
 * and four role labels select indices 12 to 15.
 */
package com.garrilor.android.utils;

import com.garrilor.android.R;

public class AuthorLevelUtil {
	
	/**
	 * Each branch below selects its entry by position, e.g. "Lv.10" selects lv10 at index 9.
	 */
	static int icon[] = new int[]{
		R.drawable.lv1,
		R.drawable.lv2,
		R.drawable.lv3,
		R.drawable.lv4,
		R.drawable.lv5,
		R.drawable.lv6,
		R.drawable.lv7,
		R.drawable.lv8,
		R.drawable.lv9,
		R.drawable.lv10,
		R.drawable.lv11,
		R.drawable.lv12,
		R.drawable.admin_1_icon,
		R.drawable.admin_2_icon,
		R.drawable.admin_0_icon,
		R.drawable.admin_3_icon,
	 };
	
	public static int getUserLevelIcon(String level){
		
		// 0 is returned for a null or unmatched label; Android never assigns 0 as a resource id.
		int icon_drawable=0;
		
		if(level!=null){
			// Matching is exact, so "lv.1" or "Lv.01" fall through to 0.
			if(level.equals("Lv.1")){
				icon_drawable = icon[0];
			}else if(level.equals("Lv.2")){
				icon_drawable = icon[1];
			}else if(level.equals("Lv.3")){
				icon_drawable = icon[2];
			}else if(level.equals("Lv.4")){
				icon_drawable = icon[3];
			}else if(level.equals("Lv.5")){
				icon_drawable = icon[4];
			}else if(level.equals("Lv.6")){
				icon_drawable = icon[5];
			}else if(level.equals("Lv.7")){
				icon_drawable = icon[6];
			}else if(level.equals("Lv.8")){
				icon_drawable = icon[7];
			}else if(level.equals("Lv.9")){
				icon_drawable = icon[8];
			}else if(level.equals("Lv.10")){
				icon_drawable = icon[9];
			}else if(level.equals("Lv.11")){
				icon_drawable = icon[10];
			}else if(level.equals("Lv.12")){
				icon_drawable = icon[11];
			}else if(level.equals("管理员")){
				icon_drawable = icon[12];
			}else if(level.equals("版主")){
				icon_drawable = icon[13];
			}else if(level.equals("实习版主")){
				icon_drawable = icon[14];
			}else if(level.equals("认证用户")){
				icon_drawable = icon[15];
			}
		}
		
		return icon_drawable;
		
	}

}
