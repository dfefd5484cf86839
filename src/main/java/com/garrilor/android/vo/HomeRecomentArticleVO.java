/*
 * Read-only record of one recommended article on the home page; all five fields are strings with
 * getters only, and nothing in the class assigns them.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: HomeRecomentArticleVO
 * @Description: 首页推荐文章
 * 
 */
public class HomeRecomentArticleVO {
	private String aid;// 文章ID
	private String authoricon;// 作者头像
	private String username;// 作者
	private String title;// 标题
	private String summary;// 摘要

	public String getAid() {
		return aid;
	}

	public String getAuthoricon() {
		return authoricon;
	}

	public String getUsername() {
		return username;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}
