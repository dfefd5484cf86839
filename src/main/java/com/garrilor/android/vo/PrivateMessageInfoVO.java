/*
 * One private message with the sender's id and icon, the text and the time, all strings exposed by
 * getters; nothing in the class sets them.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: PrivateMessageInfoVO
 * @Description: 私信内容
 * 
 */
public class PrivateMessageInfoVO {
	private String authorid;
	private String message;
	private String authoricon;
	private String dateline;

	public String getAuthorid() {
		return authorid;
	}

	public String getMessage() {
		return message;
	}

	public String getAuthoricon() {
		return authoricon;
	}

	public String getDateline() {
		return dateline;
	}
}
