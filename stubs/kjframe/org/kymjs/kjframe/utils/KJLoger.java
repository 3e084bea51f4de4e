/*
 * Stand-in for KJFrame's KJLoger (org.kymjs.kjframe fork): android.util.Log output, written only
 * after openDebutLog(true). A null message is logged as "null".
 */
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {

	private static final String TAG = "KJLoger";

	private static boolean isDebug = false;

	public static void openDebutLog(boolean enable) {
		isDebug = enable;
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void log(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void debug(String msg) {
		if (isDebug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void debugLog(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
