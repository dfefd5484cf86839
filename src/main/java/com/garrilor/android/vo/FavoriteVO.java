/*
 * Holds one favorite entry as twelve plain strings, covering ids, subject, author, forum name, two
 * times and icon fields, with no parsing or validation. It is filled either all at once by the
 * twelve-argument constructor or piecewise through the setters, and toString prints every field.
 * Unlike most classes in this package it does not implement Serializable, so it cannot go through
 * Java serialization as is.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: FavoriteVO
 * @Description: 收藏页面的类
 *
 */
public class FavoriteVO {
	private String favid;
	private String tid;
	private String subject;
	private String author;//是帖子的老哥
	private String authroid;
	private String dateline;// 日志时间
	private String forumname;
	/**
	 * Kept separate from dateline, so the two times can differ; both are stored as raw strings
	 * with no format imposed.
	 */
	private String favdateline;
	private String icon;
	private String idtype;
	private String icon_url;//默认的icon_url
	private String fid;//帖子id
	/**
	 * All twelve arguments are Strings, so the compiler won't catch a swap; they follow field
	 * declaration order, with fid last after icon_url.
	 */
	public FavoriteVO(String favid, String tid, String subject, String author,
			String authroid, String dateline, String forumname,
			String favdateline, String icon, String idtype, String icon_url,String fid) {
		super();
		this.favid = favid;
		this.tid = tid;
		this.subject = subject;
		this.author = author;
		this.authroid = authroid;
		this.dateline = dateline;
		this.forumname = forumname;
		this.favdateline = favdateline;
		this.icon = icon;
		this.idtype = idtype;
		this.icon_url = icon_url;
		this.fid=fid;
	}
	/**
	 * Leaves every field null until its setter runs.
	 */
	public FavoriteVO() {
		super();
	}
	public String getFavid() {
		return favid;
	}
	public void setFavid(String favid) {
		this.favid = favid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthroid() {
		return authroid;
	}
	public void setAuthroid(String authroid) {
		this.authroid = authroid;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getForumname() {
		return forumname;
	}
	public void setForumname(String forumname) {
		this.forumname = forumname;
	}
	public String getFavdateline() {
		return favdateline;
	}
	public void setFavdateline(String favdateline) {
		this.favdateline = favdateline;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIdtype() {
		return idtype;
	}
	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	/**
	 * Lists all twelve fields in declaration order, printing unset ones as null.
	 */
	@Override
	public String toString() {
		return "FavoriteVO [favid=" + favid + ", tid=" + tid + ", subject="
				+ subject + ", author=" + author + ", authroid=" + authroid
				+ ", dateline=" + dateline + ", forumname=" + forumname
				+ ", favdateline=" + favdateline + ", icon=" + icon
				+ ", idtype=" + idtype + ", icon_url=" + icon_url + ", fid="
				+ fid + "]";
	}
	
	
}
