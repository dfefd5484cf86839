/*
 * Serializable list entry for a thread that holds its thread and board ids, board name, subject,
 * author and post time as strings; nothing in the class assigns them, so they stay null unless set
 * from outside.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: LastThreadVO
 * @Description: 帖子列表条目 (最新精华/热帖, 个人帖子)
 * 
 */
public class LastThreadVO implements Serializable {
	private String tid;// 主题ID
	private String fid;// 板块ID
	private String forumname;// 板块名
	private String subject;// 标题
	private String author;// 作者
	private String dateline;// 发帖时间

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getForumname() {
		return forumname;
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
