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

	public String getAid() {
		return aid;
	}

	public String getAuthoricon() {
		return authoricon;
	}

	public String getUsername() {
		return username;
	}
}
