/*
 * Home page thread entry with text fields and a list of Thumbnail items. digest, displayorder and
 * views are strings, so any flag test or numeric use must parse them first, and getThumbnails
 * returns the stored list itself, which may be null.
 */
package com.garrilor.android.vo;

import java.util.List;

/**
 * @ClassName: HomeThreadInfoVO
 * @Description: 首页帖子
 * 
 */
public class HomeThreadInfoVO {
	private String tid;// 主题ID
	private String subject;// 标题
	private String resume;// 摘要
	private String digest;// 精华
	private String displayorder;// 置顶
	private String views;// 浏览数
	private String authoricon;// 作者头像
	private List<Thumbnail> thumbnails;// 缩略图

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getResume() {
		return resume;
	}

	public String getDigest() {
		return digest;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public String getViews() {
		return views;
	}

	public String getAuthoricon() {
		return authoricon;
	}

	public List<Thumbnail> getThumbnails() {
		return thumbnails;
	}
}
