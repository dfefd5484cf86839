/*
 * Mutable holder for the title, summary, target link and image link of content shared to QQ; each
 * field starts null and is read and written only through its plain getter and setter.
 */
package com.garrilor.android.tencent;

/*
 * 分享到QQ的内容
 */
public class QQShareInfo {
	
	private String title;
	private String summary;
	private String target_url;
	private String image_url;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTarget_url() {
		return target_url;
	}
	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

}
