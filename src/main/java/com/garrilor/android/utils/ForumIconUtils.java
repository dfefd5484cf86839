/*
 * Maps a forum id string to its forum icon drawable through a fixed chain of exact matches,
 * returning 0 for null or unknown ids.
 */
package com.garrilor.android.utils;

import com.garrilor.android.R;

public class ForumIconUtils {
	
	/**
	 * The array is in alphabetical drawable-name order, not id order, so each branch below picks
	 * its index by hand, e.g. "2" selects index 10, forum_icon_toefl.
	 */
	static int icon[] = new int[]{
		R.drawable.forum_icon_act,
		R.drawable.forum_icon_bangtongzhi,
		R.drawable.forum_icon_faguo,
		R.drawable.forum_icon_gmat,
		R.drawable.forum_icon_gre,
		R.drawable.forum_icon_jianada,
		R.drawable.forum_icon_jiazhang,
		R.drawable.forum_icon_lelts,
		R.drawable.forum_icon_meiguo,
		R.drawable.forum_icon_sat,
		R.drawable.forum_icon_toefl,
		R.drawable.forum_icon_xianlao,
		R.drawable.forum_icon_xuesheng,
		R.drawable.forum_icon_yingao,
	 };
	
	public static int getForumIcon(String fid){
		
		int icon_drawable=0;
		
		if(fid!=null){
			// Ids are compared as strings, so "02" or " 2" do not match. Known ids are 2, 36 to
			// 40, 42 to 45, 51, 52, 56 and 84.
			if(fid.equals("2")){
				icon_drawable = icon[10];  //托福
			}else if(fid.equals("36")){
				icon_drawable = icon[7];  //雅思
			}else if(fid.equals("37")){
				icon_drawable = icon[0];  //ACT
			}else if(fid.equals("38")){
				icon_drawable = icon[9];  //SAT
			}else if(fid.equals("39")){
				icon_drawable = icon[4];  //GRE
			}else if(fid.equals("40")){
				icon_drawable = icon[3];  //GMAT
			}else if(fid.equals("42")){
				icon_drawable = icon[8];  //美国留学
			}else if(fid.equals("43")){
				icon_drawable = icon[5];  //加拿大留学
			}else if(fid.equals("44")){
				icon_drawable = icon[13];  //英澳留学
			}else if(fid.equals("45")){
				icon_drawable = icon[2];  //法国留学
			}else if(fid.equals("51")){
				icon_drawable = icon[6];  //家长汇
			}else if(fid.equals("52")){
				icon_drawable = icon[12];  //学生汇
			}else if(fid.equals("84")){
				icon_drawable = icon[11];  //休闲区
			}else if(fid.equals("56")){
				icon_drawable = icon[1];  //帮委会
			}
			
			
		}
		
		return icon_drawable;
	}
}
