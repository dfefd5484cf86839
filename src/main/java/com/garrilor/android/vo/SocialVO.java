/*
 * Serializable profile from a third-party login: the constructor sets openid, nickname and avatar
 * address and getters return them; there are no setters, so a changed profile means a new object.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: SocialVO
 * @Description: 第三方登录的用户信息
 * 
 */
public class SocialVO implements Serializable {
	private String openid;
	private String name;// 昵称
	private String header_url;// 头像

	public SocialVO(String openid, String name, String header_url) {
		super();
		this.openid = openid;
		this.name = name;
		this.header_url = header_url;
	}

	public String getOpenid() {
		return openid;
	}

	public String getName() {
		return name;
	}

	public String getHeader_url() {
		return header_url;
	}
}
