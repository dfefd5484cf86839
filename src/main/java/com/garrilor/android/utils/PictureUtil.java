/*
 * Handles photo files on external storage: a fixed album directory, registering a saved photo with
 * the media store, decoding a file at reduced size, and deleting a file.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/*
 * 拍照图片的保存、压缩
 */
public class PictureUtil {
	
	/*
	 * 图片保存目录 /garrilor/images/
	 */
	public static File getAlbumDir(){
		File dir = new File(Environment.getExternalStorageDirectory(), "garrilor/images");
		dir.mkdirs();
		return dir;
	}
	
	/*
	 * 把照片加入相册
	 */
	public static void galleryAddPic(Context context, String path, String fileName){
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent even when insertImage throws, so the media scanner still indexes the file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
	
	/*
	 * 按480x800缩小读取
	 */
	public static Bitmap getSmallBitmap(String path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the power-of-two sample while both halved sides stay at least 480 wide and 800
		// high. A portrait 2448x3264 stops at 4 (612x816), while a landscape 3264x2448 stops at 2
		// because 612 < 800. A size below 480x800 keeps sample 1.
		while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
	
	public static void deleteTempFile(String path){
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

}
