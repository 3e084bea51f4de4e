/*
 * Turns a bitmap into a single-line Base64 string of its PNG bytes; bitmapToBase64 only delegates
 * to toBase64, so both give the same results and the same null cases.
 */
package com.yang.mall.tool.yang;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转Base64: the bitmap is compressed as PNG and encoded without line breaks. A null bitmap,
 * or one that cannot be compressed, gives null.
 */
public class BitmapEncoder {

	public static String toBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the bytes produced.
		if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
			return null;
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Same as toBase64.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		return toBase64(bitmap);
	}
}
