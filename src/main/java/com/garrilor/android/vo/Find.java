/*
 * Holds one entry as two int values and a title string, built by the three-argument constructor or
 * the setters, and is Serializable, so it can be passed through Java serialization.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: Find
 * @Description: 发现下面的vo
 * 
 */
public class Find implements Serializable {
	private int findicon;
	private String findtitle;
	private int icon_jiantou;

	public int getFindicon() {
		return findicon;
	}

	public void setFindicon(int findicon) {
		this.findicon = findicon;
	}

	public String getFindtitle() {
		return findtitle;
	}

	public void setFindtitle(String findtitle) {
		this.findtitle = findtitle;
	}

	public int getIcon_jiantou() {
		return icon_jiantou;
	}

	public void setIcon_jiantou(int icon_jiantou) {
		this.icon_jiantou = icon_jiantou;
	}

	public Find(int findicon, String findtitle, int icon_jiantou) {
		super();
		this.findicon = findicon;
		this.findtitle = findtitle;
		this.icon_jiantou = icon_jiantou;
	}

	/**
	 * With this constructor both int fields start at 0 and findtitle at null.
	 */
	public Find() {
		super();
	}

	@Override
	public String toString() {
		return "Find [findicon=" + findicon + ", findtitle=" + findtitle
				+ ", icon_jiantou=" + icon_jiantou + "]";
	}

}
