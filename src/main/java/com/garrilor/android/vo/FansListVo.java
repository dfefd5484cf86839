/*
 * Carries one row of a fans list as plain strings: the fan's uid, name, avatar and level plus a
 * thread title, with no parsing or checks. Instances are built in one step through the
 * five-argument constructor or built empty and filled by the setters. Being Serializable, they can
 * pass through Java serialization.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: FansListVo
 * @Description: 粉丝列表
 *
 */
public class FansListVo implements Serializable{
	private String fansUid;
	private String fansUsername;//粉丝的名字
	private String fansAvatar;//粉丝的头像
	private String fansLevel;//粉丝的等级
	private String lastThreadTitle;
	
	/**
	 * All five arguments are Strings, so swapping two of them still compiles; pass them in field
	 * order: uid, name, avatar, level, thread title.
	 */
	public FansListVo(String fansUid, String fansUsername,
			String fansAvatar, String fansLevel, String lastThreadTitle) {
		super();
		this.fansUid = fansUid;
		this.fansUsername = fansUsername;
		this.fansAvatar = fansAvatar;
		this.fansLevel = fansLevel;
		this.lastThreadTitle = lastThreadTitle;
	}
	public FansListVo() {
		super();
	}
	public String getFansUid() {
		return fansUid;
	}
	public void setFansUid(String fansUid) {
		this.fansUid = fansUid;
	}
	public String getFansUsername() {
		return fansUsername;
	}
	public void setFansUsername(String fansUsername) {
		this.fansUsername = fansUsername;
	}
	public String getFansAvatar() {
		return fansAvatar;
	}
	public void setFansAvatar(String fansAvatar) {
		this.fansAvatar = fansAvatar;
	}
	public String getFansLevel() {
		return fansLevel;
	}
	public void setFansLevel(String fansLevel) {
		this.fansLevel = fansLevel;
	}
	public String getLastThreadTitle() {
		return lastThreadTitle;
	}
	public void setLastThreadTitle(String lastThreadTitle) {
		this.lastThreadTitle = lastThreadTitle;
	}
	@Override
	public String toString() {
		return "FansListVo [fansUid=" + fansUid + ", fansUsername="
				+ fansUsername + ", fansAvatar=" + fansAvatar + ", fansLevel="
				+ fansLevel + ", lastThreadTitle=" + lastThreadTitle + "]";
	}
	
}
