/*
 * Notification record with seven string fields and getters only; isNew and dateline are plain text
 * too, so a test for unread state or a time comparison needs a string compare or parsing.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: NoticeVO
 * @Description: 通知
 * 
 */
public class NoticeVO {
	private String id;
	private String note;// 通知内容
	private String from_id;
	private String from_type;// 来源类型
	private String pid;// 页数&楼层
	private String dateline;// 时间
	private String isNew;// 是否未读

	public String getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	public String getFrom_id() {
		return from_id;
	}

	public String getFrom_type() {
		return from_type;
	}

	public String getPid() {
		return pid;
	}

	public String getDateline() {
		return dateline;
	}

	public String getIsNew() {
		return isNew;
	}
}
