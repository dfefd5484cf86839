package com.garrilor.android.vo;

/**
 * @ClassName: FoundVO
 * @Description: 发现页面的条目
 * 
 */
public class FoundVO {
	private String title;// 标题
	private String urlto;// 链接

	public String getTitle() {
		return title;
	}

	public String getUrlto() {
		return urlto;
	}
}
