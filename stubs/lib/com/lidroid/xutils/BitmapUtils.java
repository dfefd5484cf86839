// Stand-in for xUtils 2 (com.lidroid.xutils), not served: shows images from URLs in ImageViews by handing on to
// universal-image-loader 1.9.5, which is set up here on first use (memory and disk cache on).
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	private final Context context;
	private final String diskCachePath;
	private final int memoryCacheSize;
	private final int diskCacheSize;

	public BitmapUtils(Context context) {
		this(context, null, 0, 0);
	}

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCachePath = diskCachePath;
		this.memoryCacheSize = memoryCacheSize;
		this.diskCacheSize = diskCacheSize;
	}

	public void display(ImageView container, String uri) {
		if (container == null) {
			return; // as xUtils: no view, nothing to show
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(configuration());
		}
		loader.displayImage(uri, container, OPTIONS); // its own caches, whoever set the loader up
	}

	private ImageLoaderConfiguration configuration() {
		ImageLoaderConfiguration.Builder b = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(OPTIONS);
		if (memoryCacheSize > 0) {
			b.memoryCacheSize(memoryCacheSize);
		}
		if (diskCachePath != null) {
			try {
				b.diskCache(new LruDiskCache(new File(diskCachePath), new HashCodeFileNameGenerator(),
						diskCacheSize > 0 ? diskCacheSize : 50 * 1024 * 1024));
			} catch (IOException e) {
				// the default disk cache of the library is used
			}
		}
		return b.build();
	}
}
