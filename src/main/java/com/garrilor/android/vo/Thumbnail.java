/*
 * Holds aid, attachment and thumb strings, set by the three-argument constructor or the setters,
 * with no checks. It does not implement Serializable and has no toString override, so printing it
 * gives Object's default form.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: Thumbnail
 * @Description: 缩略图类
 * 
 */
public class Thumbnail {

	private String aid;
	private String attachment;
	private String thumb;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public Thumbnail(String aid, String attachment, String thumb) {
		super();
		this.aid = aid;
		this.attachment = attachment;
		this.thumb = thumb;
	}

	public Thumbnail() {
		super();
	}

}
