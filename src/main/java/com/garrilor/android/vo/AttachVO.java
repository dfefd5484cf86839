package com.garrilor.android.vo;

/**
 * @ClassName: AttachVO
 * @Description: 帖子附件
 * 
 */
public class AttachVO {
	private String filename;// 附件名
	private String url;// 附件地址

	public String getFilename() {
		return filename;
	}

	public String getUrl() {
		return url;
	}
}
