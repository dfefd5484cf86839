/*
 * Tree node for a board category: id, name, sort order and a list of child nodes of the same type,
 * which stays null unless something fills it.
 */
package com.garrilor.android.vo;

import java.util.List;

/**
 * @ClassName: ForumVONew
 * @Description: 板块树 (分类及其子板块)
 * 
 */
public class ForumVONew {
	private int fid;// 板块ID
	private String name;// 板块名
	private int displayorder;// 排序
	private List<ForumVONew> forumVONews;// 子板块

	public int getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public List<ForumVONew> getForumVONews() {
		return forumVONews;
	}
}
