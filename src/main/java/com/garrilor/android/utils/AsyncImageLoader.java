/*
 * Returns a bitmap from a soft-reference cache keyed by URL while the bitmap is still held.
 * Otherwise it returns null at once and fetches the image on a new thread. That thread posts its
 * result to a Handler, which calls the ImageCallback with the bitmap or shows a network-error
 * toast. The garbage collector may clear cached bitmaps, and the next call for that URL then
 * downloads again.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	private final int NET_ERROR = 0;
	
	private final int REFRESH_IMAGE = 1;
	
	private final int GET_NULL = 2;
	
	private Context mContext;
	
	private Map<String,SoftReference<Bitmap>> mImageCache;

	public AsyncImageLoader(Context context) {
		mContext = context;
		mImageCache = new HashMap<String,SoftReference<Bitmap>>();
	}
	
	public Bitmap loadImage(final String imgUrl,final ImageCallback callback){
		
		if(mImageCache.containsKey(imgUrl)){
			SoftReference<Bitmap> softRef = mImageCache.get(imgUrl);
			Bitmap bitmap = softRef.get();
			if(bitmap != null){
				return bitmap;
			}
		}
		
		// Created on the calling thread, so handleMessage, and with it the callback and the toast,
		// runs there rather than on the download thread.
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case NET_ERROR:
						Toast.makeText(mContext, "网络连接异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
						break;
					case REFRESH_IMAGE:
						callback.onImageLoaded(imgUrl, (Bitmap)msg.obj);
						break;
				}
				
			}
		};
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(ActivityUtil.isNetworkAvailable(mContext)){
					Bitmap bitmap = ActivityUtil.getImageFromUrl(imgUrl);
					if(bitmap != null){
						mImageCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
						Message msg = handler.obtainMessage(REFRESH_IMAGE,bitmap);
						handler.sendMessage(msg);
					}else{
						//获取到null结果
						handler.sendEmptyMessage(GET_NULL);
					}
				}else{
					handler.sendEmptyMessage(NET_ERROR);
				}
				
			}
		}).start();
		// Null tells the caller that the image will arrive later through the callback.
		return null;
	}
	
	public interface ImageCallback{
		public void onImageLoaded(String imgUrl,Bitmap bitmap);
	}

}
