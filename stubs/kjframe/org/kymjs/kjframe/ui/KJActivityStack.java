/*
 * Stand-in for KJFrame's KJActivityStack (org.kymjs.kjframe fork): the list of live KJActivity
 * instances, pushed in KJActivity.onCreate and removed in onDestroy.
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class KJActivityStack {

	private static final KJActivityStack instance = new KJActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	private KJActivityStack() {
	}

	public static KJActivityStack create() {
		return instance;
	}

	/** True when at least one activity is registered, so topActivity() is not null. */
	public synchronized boolean isCreated() {
		return !activities.isEmpty();
	}

	/** The most recently created activity that is still registered, or null. */
	public synchronized Activity topActivity() {
		if (activities.isEmpty()) {
			return null;
		}
		return activities.get(activities.size() - 1);
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
