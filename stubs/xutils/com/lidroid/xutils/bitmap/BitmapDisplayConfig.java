/*
 * Stand-in for xUtils 2.x BitmapDisplayConfig (com.lidroid.xutils): the display settings handed to
 * BitmapLoadCallBack.onLoadCompleted; the app reads nothing from it.
 */
package com.lidroid.xutils.bitmap;

/**
 * Empty here, unlike xUtils, whose config holds loading and failure drawables, size and animation
 * settings.
 */
public class BitmapDisplayConfig {
}
