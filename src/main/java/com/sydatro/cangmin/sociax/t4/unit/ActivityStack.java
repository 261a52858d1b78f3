/*
 * Keeps a stack of activities for navigation. startActivity pushes the caller before launching the
 * target class. returnActivity pops the last pushed activity, relaunches its class and finishes
 * the current one. A second static stack, cacheExit, records each activity passed to startActivity
 * or addCache, so that clear can finish them all. The static Intent is reused across calls, so its
 * extras carry over unless replaced.
 */
package com.sydatro.cangmin.sociax.t4.unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Stack;

/**
 * Activity的堆栈
 * 
 */
public class ActivityStack extends Stack<Activity> {
	private static Stack<Activity> cacheExit;
	private static Intent intent;

	/**
	 * The constructor resets both static fields, so a new instance discards the earlier cache and
	 * intent.
	 */
	public ActivityStack() {
		intent = new Intent();
		cacheExit = new Stack<Activity>();
	}

	public void addCache(Activity activity) {
		if (cacheExit == null)
			cacheExit = new ActivityStack();
		cacheExit.push(activity);
	}

	/**
	 * 跳转指定的Activity
	 * 
	 * @param activity
	 * @param clazz
	 * @param bundle
	 */
	public void startActivity(Activity activity,
			Class<? extends Activity> clazz, Bundle bundle) {
		super.push(activity);
		addCache(activity);
		intent.setClass(activity, clazz);
		if (bundle != null) {
			if (intent.getExtras() != null) {
				// Old extras are replaced rather than merged; returnActivity instead uses
				// putExtras, which merges.
				intent.replaceExtras(bundle);
			} else {
				intent.putExtras(bundle);
			}
		}
		activity.startActivity(intent);
		Anim.in(activity);
	}

	/**
	 * 跳转指定的Activity
	 * 
	 * @param activity
	 * @param clazz
	 */
	public void startActivity(Activity activity,
			Class<? extends Activity> clazz) {
		startActivity(activity, clazz, null);
	}

	/**
	 * 返回指定的Activity
	 * 
	 * @param activity
	 * @param bundle
	 */
	public void returnActivity(Activity activity, Bundle bundle) {
		if (!empty()) {
			Activity old = pop();
			intent.setClass(activity, old.getClass());
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			activity.startActivity(intent);
			Anim.in(activity);
			activity.finish();
		}
	}

	/**
	 * 返回指定的Activity
	 * 
	 * @param activity
	 */
	public void returnActivity(Activity activity) {
		returnActivity(activity, null);
	}


	@Override
	public void clear() {
		while (!cacheExit.empty()) {
			cacheExit.pop().finish();
		}
		super.clear();
	}

	@Override
	public synchronized Activity pop() {
		return super.pop();
	}
}
