/*
 * Stand-in for xUtils 2.x BitmapLoadCallBack (com.lidroid.xutils): BitmapUtils.display reports the
 * loaded bitmap or the failure here, on the main thread.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Only the two abstract callbacks are declared; xUtils also has onPreLoad, onLoadStarted and
 * onLoading hooks.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** failedDrawable is always null: no failure image is configured. */
	public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
