/*
 * Recommended thread entry carrying thread and board ids plus source, subject, author and date,
 * all as strings with getters only and no code here that assigns them.
 */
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
	private String subject;// 标题
	private String author;// 作者
	private String dateline;// 发帖时间

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getComefrom() {
		return comefrom;
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getDateline() {
		return dateline;
	}
}
