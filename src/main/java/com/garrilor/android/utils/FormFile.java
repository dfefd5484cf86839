/*
 * Describes one file part for SocketHttpRequester, whose code reads these package-private fields
 * directly when it writes the multipart headers.
 */
package com.garrilor.android.utils;

import java.io.File;

/*
 * 上传的文件
 */
public class FormFile {
	
	String filename;// 文件名
	File file;// 上传的文件
	String parameterName;// 表单字段名
	String contentType;// 内容类型
	
	public FormFile(String filename, File file, String parameterName, String contentType) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

}
