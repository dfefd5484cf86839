/*
 * A short comment on a reply, built in one step by the constructor and read back through getters
 * for icon, username, message and dateline.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: ReplyScrapVO
 * @Description: 点评
 * 
 */
public class ReplyScrapVO {
	private String icon;
	private String cid;
	private String uid;
	private String username;
	private String message;
	private String dateline;

	/**
	 * Six positional strings in field order, with icon first, so a swap with username or message
	 * compiles unnoticed.
	 */
	public ReplyScrapVO(String icon, String cid, String uid, String username, String message, String dateline) {
		super();
		this.icon = icon;
		this.cid = cid;
		this.uid = uid;
		this.username = username;
		this.message = message;
		this.dateline = dateline;
	}

	public String getIcon() {
		return icon;
	}

	public String getUsername() {
		return username;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}
}
