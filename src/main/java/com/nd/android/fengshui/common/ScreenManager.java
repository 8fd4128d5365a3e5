package com.nd.android.fengshui.common;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the open activities (each pushes itself when created and pops itself when destroyed) so
 * that the app can close all of them at once.
 */
public class ScreenManager
{
	private static ScreenManager instance;

	private final ArrayList<Activity> activityList = new ArrayList<Activity>();

	private ScreenManager()
	{
	}

	public static ScreenManager getScreenManager()
	{
		if (instance == null)
		{
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity)
	{
		activityList.add(activity);
	}

	/**
	 * Removing an activity that is not held does nothing, so a second pop of the same activity
	 * is harmless.
	 */
	public void popActivity(Activity activity)
	{
		activityList.remove(activity);
	}

	/**
	 * 关闭所有打开的界面
	 */
	public void finishAllActivity()
	{
		// A copy is walked, since an activity may pop itself while it finishes.
		ArrayList<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (int i = list.size() - 1; i >= 0; i--)
		{
			list.get(i).finish();
		}
	}
}
