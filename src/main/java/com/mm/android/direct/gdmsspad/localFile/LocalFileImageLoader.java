package com.mm.android.direct.gdmsspad.localFile;

import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.MyApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Lazily initialised shared loader. display initialises it on first use; pause and resume do
 * nothing until then. clearMemoryCache needs a prior display call.
 */
public class LocalFileImageLoader {
	private static ImageLoader sImageLoader;

	public static void clearMemoryCache() {
		sImageLoader.clearMemoryCache();
		System.gc();
	}

	public static void display(ImageView paramImageView, String paramString) {
		if (sImageLoader == null) {
			init();
		}
		sImageLoader.displayImage("file://" + paramString, paramImageView);
	}

	public static void display(ImageView paramImageView, String paramString,
			DisplayImageOptions paramDisplayImageOptions) {
		if (sImageLoader == null) {
			init();
		}
		sImageLoader.displayImage("file://" + paramString, paramImageView,
				paramDisplayImageOptions);
	}

	private static void init() {
		sImageLoader = ImageLoader.getInstance();
		// Memory cache is 10485760 bytes (10 MiB). Disk cache names are MD5 hashes, and tasks run
		// in FIFO order at thread priority 5.
		ImageLoaderConfiguration localImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				MyApplication.getInstance()).discCacheFileNameGenerator(
				new Md5FileNameGenerator()).threadPriority(5)
				.memoryCacheSize(10485760)
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		ImageLoader.getInstance().init(localImageLoaderConfiguration);
	}

	public static void pause() {
		if ((sImageLoader != null) && (sImageLoader.isInited()))
			sImageLoader.pause();
	}

	public static void resume() {
		if ((sImageLoader != null) && (sImageLoader.isInited()))
			sImageLoader.resume();
	}
}
