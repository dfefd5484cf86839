/*
 * Holds a name and an icon string for one download entry, filled through the two-argument
 * constructor or the setters, with no checks on either value; it implements Serializable, so
 * instances can pass through Java serialization.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: DownLoadVO
 * @Description: 下载图标
 *
 */
public class DownLoadVO implements Serializable{
	private String download_name;
	private String download_icon;

	public String getDownload_name() {
		return download_name;
	}

	public void setDownload_name(String download_name) {
		this.download_name = download_name;
	}

	public String getDownload_icon() {
		return download_icon;
	}

	public void setDownload_icon(String download_icon) {
		this.download_icon = download_icon;
	}

	public DownLoadVO(String download_name, String download_icon) {
		super();
		this.download_name = download_name;
		this.download_icon = download_icon;
	}
	/**
	 * Leaves both fields null until the setters are called.
	 */
	public DownLoadVO() {
		super();
	}
	@Override
	public String toString() {
		return "DownLoadVO [download_name=" + download_name
				+ ", download_icon=" + download_icon + "]";
	}

}
