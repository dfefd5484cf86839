/*
 * Carries one row of a follow list as five plain strings: the followed user's uid, name, avatar
 * and level plus a thread title. It is filled through the five-argument constructor or the setters
 * and does no parsing or checks. It is Serializable, so it can be passed through Java
 * serialization.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: FollowListVo
 * @Description: 关注列表
 *
 */
public class FollowListVo implements Serializable{
	private String followuid;
	private String fusername;
	private String fuserAvatar;
	private String level;
	private String thread_title;
	/**
	 * All five arguments are Strings, so pass them in field order: uid, name, avatar, level,
	 * thread title.
	 */
	public FollowListVo(String followuid, String fusername, String fuserAvatar,
			String level, String thread_title) {
		super();
		this.followuid = followuid;
		this.fusername = fusername;
		this.fuserAvatar = fuserAvatar;
		this.level = level;
		this.thread_title = thread_title;
	}
	/**
	 * Every field stays null until set.
	 */
	public FollowListVo() {
		super();
	}
	public String getFollowuid() {
		return followuid;
	}
	public void setFollowuid(String followuid) {
		this.followuid = followuid;
	}
	public String getFusername() {
		return fusername;
	}
	public void setFusername(String fusername) {
		this.fusername = fusername;
	}
	public String getFuserAvatar() {
		return fuserAvatar;
	}
	public void setFuserAvatar(String fuserAvatar) {
		this.fuserAvatar = fuserAvatar;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getThread_title() {
		return thread_title;
	}
	public void setThread_title(String thread_title) {
		this.thread_title = thread_title;
	}
	@Override
	public String toString() {
		return "FollowListVo [followuid=" + followuid + ", fusername="
				+ fusername + ", fuserAvatar=" + fuserAvatar + ", level="
				+ level + ", thread_title=" + thread_title + "]";
	}
	
}
