/*
 * Stand-in for KJFrame's BitmapConfig (org.kymjs.kjframe fork): where KJBitmap keeps its disk cache
 * (CACHEPATH under the external storage directory, files named CACHE_FILENAME_PREFIX + md5(url))
 * and which downloader fetches the images.
 */
package org.kymjs.kjframe.bitmap;

public class BitmapConfig {

	public static String CACHEPATH = "KJBitmap/";

	public static String CACHE_FILENAME_PREFIX = "KJBitmap_";

	public BitmapDownloader downloader;
}
