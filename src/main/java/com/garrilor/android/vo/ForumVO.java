/*
 * Read-only board record with getters only, so nothing in the class assigns its fields. The counts
 * for threads, posts and views arrive as strings, while todayposts is an int and so reads 0 when
 * it was never set.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: ForumVO
 * @Description: 板块信息
 * 
 */
public class ForumVO {
	private String fid;// 板块ID
	private String name;// 板块名
	private String icon_url;// 板块图标
	private String threads;// 主题数
	private String posts;// 帖子数
	private String views;// 浏览数
	private int todayposts;// 今日发帖数
	private String desc;// 板块描述
	private String admin;// 版主
	private String isfollow;// 是否关注
	private String authoricon;// 版主头像

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getThreads() {
		return threads;
	}

	public String getPosts() {
		return posts;
	}

	public String getViews() {
		return views;
	}

	public int getTodayposts() {
		return todayposts;
	}

	public String getDesc() {
		return desc;
	}

	public String getAdmin() {
		return admin;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public String getAuthoricon() {
		return authoricon;
	}
}
