/*
 * Holds a user's profile as thirteen strings, from uid and name to level, vip flag, credits and
 * follow, fan and favorite counts, with no parsing of the numeric values. Besides the setters
 * there are two filling constructors: the twelve-argument one sets every field but isvip, and the
 * seven-argument one sets only name, level, leveltitle, percent, sex, threads and extcredits.
 * Fields a constructor skips stay null until their setter runs, and toString prints all thirteen.
 * It is Serializable, so it can go through Java serialization.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: MemberInfo
 * @Description: 用户信息
 * 
 */
public class MemberInfo implements Serializable {
	private String uid;
	private String name;
	private String level;// 用户级别
	private String leveltitle;
	/**
	 * Stored as a String with no range check or numeric conversion.
	 */
	private String percent;
	private String icon;
	private String sex;
	private String threads;
	/**
	 * The code keeps it as a String and checks no value, so anything outside those three is stored
	 * as is.
	 */
	private String isvip;// 是否是vip 0为不是vip 1为vip 2为铁杆vip
	private String extcredits;// 登陆人的积分
	private String followNum;// 关注人数
	private String fansNum;// 粉丝人数
	private String favnum;// 收藏人数
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	
	public String getThreads() {
		return threads;
	}
	public String getLeveltitle() {
		return leveltitle;
	}
	public void setLeveltitle(String leveltitle) {
		this.leveltitle = leveltitle;
	}
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setThreads(String threads) {
		this.threads = threads;
	}
	public String getExtcredits() {
		return extcredits;
	}
	public void setExtcredits(String extcredits) {
		this.extcredits = extcredits;
	}
	
	
	public String getFollowNum() {
		return followNum;
	}
	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}
	public String getFansNum() {
		return fansNum;
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public String getFavnum() {
		return favnum;
	}
	public void setFavnum(String favnum) {
		this.favnum = favnum;
	}
	
	
	public String getIsvip() {
		return isvip;
	}
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}
	/**
	 * isvip is not a parameter, so it stays null until setIsvip is called.
	 */
	public MemberInfo(String uid, String name, String level,
			String leveltitle, String percent, String icon,
			String sex, String threads, String extcredits,
			String followNum, String fansNum, String favnum) {
		super();
		this.uid = uid;
		this.name = name;
		this.level = level;
		this.leveltitle = leveltitle;
		this.percent = percent;
		this.icon = icon;
		this.sex = sex;
		this.threads = threads;
		this.extcredits = extcredits;
		this.followNum = followNum;
		this.fansNum = fansNum;
		this.favnum = favnum;
	}
	/**
	 * uid, icon, isvip, followNum, fansNum and favnum stay null with this constructor.
	 */
	public MemberInfo(String name, String level, String leveltitle,
			String percent,  String sex, String threads,
			String extcredits) {
		
		super();
		this.name = name;
		this.level = level;
		this.leveltitle = leveltitle;
		this.percent = percent;
		this.sex = sex;
		this.threads = threads;
		this.extcredits = extcredits;
	}
	/**
	 * All thirteen fields start null.
	 */
	public MemberInfo() {
		super();
	}
	@Override
	public String toString() {
		return "MemberInfo [uid=" + uid + ", name=" + name + ", level=" + level
				+ ", leveltitle=" + leveltitle + ", percent=" + percent
				+ ", icon=" + icon + ", sex=" + sex + ", threads=" + threads
				+ ", isvip=" + isvip + ", extcredits=" + extcredits
				+ ", followNum=" + followNum + ", fansNum=" + fansNum
				+ ", favnum=" + favnum + "]";
	}
	
	
	
}
