/*
 * Serializable holder for the logged-in user's details, filled by the constructor and read through
 * getters; there are no setters, so changing a value means building a new object.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: AuthorInfo
 * @Description: 登录用户信息
 * 
 */
public class AuthorInfo implements Serializable {
	private String uid;
	private String author;// 用户名
	private String icon;// 头像
	private String accessToken;
	private String accessSecret;
	private String flag;
	private String group;// 用户组
	private String forumlist;// 关注的板块
	private String info;

	/**
	 * All arguments are positional strings of one type, so swapping two, such as uid and author,
	 * compiles without complaint; keep the caller's order matching this list.
	 */
	public AuthorInfo(String uid, String author, String icon, String accessToken, String flag, String group, String forumlist, String info) {
		super();
		this.uid = uid;
		this.author = author;
		this.icon = icon;
		this.accessToken = accessToken;
		this.flag = flag;
		this.group = group;
		this.forumlist = forumlist;
		this.info = info;
	}

	public String getUid() {
		return uid;
	}

	public String getAuthor() {
		return author;
	}

	public String getIcon() {
		return icon;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public String getFlag() {
		return flag;
	}

	public String getGroup() {
		return group;
	}

	public String getForumlist() {
		return forumlist;
	}

	public String getInfo() {
		return info;
	}
}
