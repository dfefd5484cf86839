package com.garrilor.android.vo;

/**
 * @ClassName: RecommentVO
 * @Description: 推荐帖子
 * 
 */
public class RecommentVO {
	private String tid;
	private String fid;
	private String comefrom;// 来源

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getComefrom() {
		return comefrom;
	}
}
