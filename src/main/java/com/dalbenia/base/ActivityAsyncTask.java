/*
 * Keeps a process-wide list of open activities behind a lazily created singleton, so screens can
 * register and unregister themselves and quitApp can finish every activity still listed.
 */
package com.dalbenia.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 自定义activity管理
 *
 */
public class ActivityAsyncTask {

	static ActivityAsyncTask activityTask;

	public static ActivityAsyncTask getInsatnce() {
		if (activityTask == null) {
			activityTask = new ActivityAsyncTask();
		}
		return activityTask;
	}

	ArrayList<Activity> aList = new ArrayList<Activity>();

	public int getSize() {
		return aList.size();
	}

	public void addActivity(Activity activity) {
		aList.add(activity);

	}

	public void removeActivity(Activity activity) {
		aList.remove(activity);
	}

	/**
	 * Each pass finishes and removes the entry at index 0, so the list shrinks by one per pass
	 * until it is empty.
	 */
	public void quitApp() {
		while (aList.size() > 0) {
			aList.get(0).finish();
			aList.remove(0);
		}
	}

}
