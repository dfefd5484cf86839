/*
 * One serializable segment of a post, with its kind in type and its value in info; the constructor
 * sets only those two and leaves url null.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: Content
 * @Description: 帖子内容的一段 (文字/图片/附件...)
 * 
 */
public class Content implements Serializable {
	private String type;// 内容类型
	private String info;// 内容
	private String url;// 地址

	public String getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}

	public Content(String type, String info) {
		this.type = type;
		this.info = info;
	}
}
