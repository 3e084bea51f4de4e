/*
 * Stand-in for xUtils 2.x BitmapUtils (com.lidroid.xutils): display(view, uri, callback) fetches the
 * image on a worker thread with the KJFrame stand-in's BitmapDownloader (http(s) through
 * stubs.http.base, or a local path), decodes it, and calls onLoadCompleted or, for a null/empty uri
 * or any failure, onLoadFailed, on the main thread. Setting the image is left to the callback.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.bitmap.BitmapDownloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context context;

	private final BitmapDownloader downloader = new BitmapDownloader(new BitmapConfig());

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap decoded = null;
				try {
					if (uri != null && uri.length() > 0) {
						// Nothing is cached: every display downloads and decodes again and reports
						// BitmapLoadFrom.URI, whereas xUtils BitmapUtils keeps memory and disk
						// caches.
						byte[] data = downloader.loadImage(uri);
						decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (Exception e) {
					decoded = null;
				} catch (OutOfMemoryError e) {
					decoded = null;
				}
				final Bitmap bitmap = decoded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(),
									BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		});
	}
}
