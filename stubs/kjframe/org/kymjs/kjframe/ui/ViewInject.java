/*
 * Stand-in for KJFrame's ViewInject (org.kymjs.kjframe fork): a short toast on the top activity.
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.widget.Toast;

public class ViewInject {

	/** Shows msg (null shows an empty toast) on the top activity; does nothing with no activity. */
	public static void toast(String msg) {
		Activity activity = KJActivityStack.create().topActivity();
		if (activity != null) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
