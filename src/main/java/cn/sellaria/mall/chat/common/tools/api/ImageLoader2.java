/*
 * Shares one lazily built KJBitmap whose disk cache uses a fixed folder and file prefix, and
 * displays URLs into views through it.
 */
package cn.sellaria.mall.chat.common.tools.api;

import android.os.Handler;
import android.view.View;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.bitmap.BitmapDownloader;

public class ImageLoader2 {

	static KJBitmap bitmap;

	public static KJBitmap getBitmap() {
		// Built on the first call; later calls reuse the same instance and config.
		if (bitmap == null) {
			BitmapConfig config = new BitmapConfig();
			config.CACHEPATH = "lezu/";
			config.CACHE_FILENAME_PREFIX="lezu_";
			config.downloader = new BitmapDownloader(config);
			bitmap = KJBitmap.create(config);
		}
		return bitmap;
	}

	public static void displayImage(final View view, final String url, final int emptyResource) {
		// A Handler made here binds to the calling thread's Looper, so that thread must have one,
		// and the display runs on a later pass of that loop.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				getBitmap().display(view,url,emptyResource);
			}
		});
	}
}
