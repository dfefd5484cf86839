/*
 * Builds a fixed list of fourteen Find entries, each pairing a forum icon and a label with the
 * same trailing arrow drawable.
 */
package com.garrilor.android.utils;

import com.garrilor.android.R;
import com.garrilor.android.vo.Find;

import java.util.ArrayList;

/*
 * 静态列表数据集合类
 */

public class PlateUtil {
	
	/**
	 * Replaced on every getAll call, so a list returned earlier is not changed by later calls; the
	 * static field keeps only the latest list.
	 */
	private static ArrayList<Find> list;
	
	public static ArrayList<Find> getAll(){
		
		list = new ArrayList<Find>();
		
		// List order comes from the add calls below, not from ForumIconUtils' array order, e.g.
		// index 2 here is SAT.
		Find b = new Find(R.drawable.forum_icon_toefl,"托福",R.drawable.jiantou);
		Find b1 = new Find(R.drawable.forum_icon_lelts,"雅思",R.drawable.jiantou);
		Find b2 = new Find(R.drawable.forum_icon_sat,"SAT",R.drawable.jiantou);
		Find b3 = new Find(R.drawable.forum_icon_act,"ACT",R.drawable.jiantou);
		Find b4 = new Find(R.drawable.forum_icon_gre,"GRE",R.drawable.jiantou);
		Find b5 = new Find(R.drawable.forum_icon_gmat,"GMAT",R.drawable.jiantou);
		Find b6 = new Find(R.drawable.forum_icon_jiazhang,"家长汇",R.drawable.jiantou);
		Find b7 = new Find(R.drawable.forum_icon_xuesheng,"学生汇",R.drawable.jiantou);
		Find b8 = new Find(R.drawable.forum_icon_meiguo,"美国留学",R.drawable.jiantou);
		Find b9 = new Find(R.drawable.forum_icon_jianada,"加拿大留学",R.drawable.jiantou);
		Find b10 = new Find(R.drawable.forum_icon_yingao,"英澳留学",R.drawable.jiantou);
		Find b11 = new Find(R.drawable.forum_icon_faguo,"欧亚留学",R.drawable.jiantou);
		Find b12 = new Find(R.drawable.forum_icon_xianlao,"闲聊吧",R.drawable.jiantou);
		Find b13 = new Find(R.drawable.forum_icon_bangtongzhi,"帮委会",R.drawable.jiantou);
		
		list.add(b);
		list.add(b1);
		list.add(b2);
		list.add(b3);
		list.add(b4);
		list.add(b5);
		list.add(b6); 
		list.add(b7);
		list.add(b8);
		list.add(b9);
		list.add(b10);
		list.add(b11); 
		list.add(b12);
		list.add(b13);
		
		return list;
	}

}
