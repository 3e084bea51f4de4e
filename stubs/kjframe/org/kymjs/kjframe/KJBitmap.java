/*
 * Stand-in for KJFrame's KJBitmap (org.kymjs.kjframe fork): shows the loading image at once, then
 * loads the URL (memory cache, disk cache, else BitmapDownloader) on a worker thread and sets the
 * bitmap on the main thread if the view still wants that URL. A null/empty URL or a failed load
 * leaves the loading image. ImageViews get the image, other views the background.
 */
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.bitmap.BitmapDownloader;
import org.kymjs.kjframe.http.HttpWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class KJBitmap {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "KJBitmap");
			thread.setDaemon(true);
			return thread;
		}
	});

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The URL each view was last asked to show (touched on the main thread only). */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	private final BitmapDownloader downloader;

	private KJBitmap(BitmapConfig config) {
		downloader = config.downloader != null ? config.downloader : new BitmapDownloader(config);
	}

	public static KJBitmap create(BitmapConfig config) {
		return new KJBitmap(config);
	}

	public void display(final View view, final String url, int loadingResId) {
		wanted.put(view, url);
		if (url != null && url.length() > 0) {
			Bitmap cached = MEMORY.get(url);
			if (cached != null) {
				show(view, cached);
				return;
			}
		}
		if (loadingResId != 0) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(loadingResId);
			} else {
				view.setBackgroundResource(loadingResId);
			}
		}
		if (url == null || url.length() == 0) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				MEMORY.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(view))) {
							show(view, bitmap);
						}
					}
				});
			}
		});
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	/** Disk cache first, else the downloader (a download is written to the disk cache). */
	private Bitmap load(String url) {
		try {
			File cache = cacheFile(url);
			byte[] data = null;
			if (cache != null && cache.isFile()) {
				data = HttpWorker.readAll(new FileInputStream(cache));
			}
			if (data == null) {
				data = downloader.loadImage(url);
				if (cache != null && url.toLowerCase().startsWith("http")) {
					writeCache(cache, data);
				}
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static File cacheFile(String url) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), BitmapConfig.CACHEPATH);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder(BitmapConfig.CACHE_FILENAME_PREFIX);
			for (byte b : md5.digest(url.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(dir, name.toString());
		} catch (Exception e) {
			return null;
		}
	}

	private static void writeCache(File cache, byte[] data) {
		try {
			cache.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(cache);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// 缓存写入失败不影响显示
			cache.delete();
		}
	}
}
