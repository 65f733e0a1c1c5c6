/*
 * Static wrapper around the Universal Image Loader singleton that loads local image files into
 * views. The library is set up on the first display call, and pause and resume do nothing until
 * then.
 */
package com.mm.common.baseClass;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseImageLoader {
	private static ImageLoader sImageLoader;
	
	public static void clearMemoryCache() {
		if (sImageLoader != null) {
			sImageLoader.clearMemoryCache();
		}
		System.gc();
	}
	public static void display(Context context, ImageView imageView, String path) {
		if (sImageLoader == null) {
			init(context);
		}
		sImageLoader.displayImage("file://" + path, imageView);
	}
	public static void display(Context context, ImageView imageView, String path, DisplayImageOptions options) {
		if (sImageLoader == null) {
			init(context);
		}
		sImageLoader.displayImage("file://" + path, imageView, options);
	}

	private static void init(Context context) {
		// Create global configuration and initialize ImageLoader with this configuration
		sImageLoader = ImageLoader.getInstance();
		// Disk cache files get MD5-based names and loading threads run at priority 5. The memory
		// cache holds 5 * 1024 * 1024 = 5,242,880 bytes, and tasks run first in, first out.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .threadPriority(5)
		        .memoryCacheSize(5 * 1024 * 1024)
		        .tasksProcessingOrder(QueueProcessingType.FIFO)
		        .build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 暂停加载
	 */
	public static void pause() {
		if (sImageLoader != null && sImageLoader.isInited()) {
			sImageLoader.pause();
		}
	}
	
	/**
	 * 恢复加载
	 */
	public static void resume() {
		if ((sImageLoader != null) && (sImageLoader.isInited())) {
			sImageLoader.resume();
		}
	}
}
