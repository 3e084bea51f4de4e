/*
 * Stand-in for KJFrame's SystemTool (org.kymjs.kjframe fork): app version name and "go home".
 */
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class SystemTool {

	/** The app's versionName, or null when the package info cannot be read. */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Brings the home screen to the front; the calling activity is not finished. */
	public static void goHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
