/*
 * One title and value row for the profile or settings list, both strings set by the constructor
 * and read by getters.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: Ziliao
 * @Description: 资料/设置列表的一行
 * 
 */
public class Ziliao {
	private String title;
	private String value;

	public Ziliao(String title, String value) {
		super();
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
