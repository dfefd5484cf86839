/*
 * Holds one banner ad record as plain string fields, filled either by the five-argument
 * constructor or by the no-argument constructor plus setters, and read back through getters.
 */
package com.garrilor.android.vo;

public class BannerVO {
	// 广告ID
	private String id;
	// 主题ID
	private String tid;
	// 板块ID
	private String fid;
	// 图片路径
	private String imageurl;
	// 广告来源
	private String comefrom;
	// 广告类型
	private String type;
	// 链接地址
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Assigns the five fields in parameter order; type and url are not assigned here.
	 */
	public BannerVO(String id, String tid, String fid, String imageurl,
			String comefrom) {
		super();
		this.id = id;
		this.tid = tid;
		this.fid = fid;
		this.imageurl = imageurl;
		this.comefrom = comefrom;
	}

	@Override
	public String toString() {
		return "BannerVO [id=" + id + ", tid=" + tid + ", fid=" + fid
				+ ", imageurl=" + imageurl + ", comefrom=" + comefrom + "]";
	}

	/**
	 * Leaves every field null until a setter assigns it.
	 */
	public BannerVO() {
		super();
	}

}
