/*
 * Stand-in for xUtils 2.x BitmapLoadFrom (com.lidroid.xutils): where a bitmap came from. The
 * stand-in BitmapUtils always loads from the URI.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * Only URI; xUtils also has MEMORY_CACHE and DISK_CACHE.
	 */
	URI
}
