/*
 * Profile summary for the news home page: name, icon, level, exam and destination, all strings
 * read through getters, with nothing in the class assigning them.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: PeronalVO
 * @Description: 资讯首页的用户信息
 * 
 */
public class PeronalVO {
	private String username;
	private String icon;
	private String level;
	private String exam;// 考试
	private String destination;// 留学国家

	public String getUsername() {
		return username;
	}

	public String getIcon() {
		return icon;
	}

	public String getLevel() {
		return level;
	}

	public String getExam() {
		return exam;
	}

	public String getDestination() {
		return destination;
	}
}
