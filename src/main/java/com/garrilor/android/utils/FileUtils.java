/*
 * Resolves a picked image Uri to a file path, sums file sizes under a directory recursively, and
 * formats byte counts with two decimals.
 */
package com.garrilor.android.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.text.DecimalFormat;

/*
 * 文件工具
 */
public class FileUtils {
	
	/*
	 * 由选中图片的uri得到文件路径
	 */
	public static String getPath(Context context, Uri uri){
		// A file Uri already carries the path.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids are split on ":"; external-storage and media documents use the part
			// after it, download documents use the part before it.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Primary-storage documents map straight onto the external storage root.
				return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// Download documents are rewritten into a downloads content Uri that carries the
				// numeric id.
				uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[0]));
			} else {
				// Any other document is looked up in the media images table by its _id.
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				selection = "_id=?";
				args = new String[] { split[1] };
			}
		}
		// Plain content Uris, and the rewritten ones, are queried for the DATA column; selection
		// stays null unless the images branch set it.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Returns null when no row matches; finally closes the cursor on either path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
	
	/*
	 * 目录大小
	 */
	public static long getDirSize(File dir){
		// A null or missing file gives 0, a plain file gives its length, and a directory sums its
		// entries recursively.
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		for (File file : dir.listFiles()) {
			size += getDirSize(file);
		}
		return size;
	}
	
	/*
	 * 文件大小显示 B、KB、MB、G
	 */
	public static String formatFileSize(long size){
		// The thresholds are powers of 1024: 1023 gives "1023B" and 1536 gives "1.50KB".
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "G";
	}

}
