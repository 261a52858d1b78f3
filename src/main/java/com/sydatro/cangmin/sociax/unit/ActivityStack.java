/*
 * Keeps a back stack of activities on top of java.util.Stack, plus a static cache of every
 * activity it has launched from. startActivity pushes the current activity onto both and starts
 * the target with a shared static Intent. returnActivity pops the last pushed activity, starts a
 * fresh one of the same class and finishes the current one. clear finishes everything in the cache
 * and then empties the stack.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Stack;

/**
 * 应用管理，用于处理应用程序的启动、关闭
 * 使用了栈空间实现 
 */
public class ActivityStack extends Stack<Activity> {
	private static Stack<Activity> cacheExit;
	private static Intent intent;

	/**
	 * Both static fields are replaced here, so creating a second instance drops the cache and
	 * intent that earlier instances used.
	 */
	public ActivityStack() {
		intent = new Intent();
		cacheExit = new Stack<Activity>();
	}

	public void addCache(Activity activity) {
		if (cacheExit == null) {
			cacheExit = new ActivityStack();
		}
		cacheExit.push(activity);
	}

	/**
	 * 输出要执行的内容 不支持返回结果
	 * @param now
	 * 当前运行的Activity
	 * @param target
	 * 目标Activity
	 */
	public void startActivity(Activity now, Class<? extends Activity> target,
			Bundle bundle) {
		// The caller is recorded before the launch, so a later returnActivity from the target
		// comes back to this class.
		super.push(now);
		addCache(now);
		intent.setClass(now, target);
		// A non-null bundle replaces any extras that earlier calls left on the shared intent, or
		// is added when there are none; with a null bundle the earlier extras stay.
		if (bundle != null) {
			if ((intent.getExtras())!=null){
				intent.replaceExtras(bundle);
			}else{
				intent.putExtras(bundle);
			}
		}
		now.startActivity(intent);
		Anim.in(now);
	}
	
	/**
	 * 输出要执行的内容 不支持返回结果
	 * @param now
	 * 当前运行的Activity
	 * @param target
	 * 目标Activity
	 */
	public void startActivity(Activity now, Class<? extends Activity> target) {
		this.startActivity(now, target,null);
	}
	
	/**
	 * Does nothing on an empty stack; otherwise it starts a new instance of the popped activity's
	 * class, not the popped instance itself, and then finishes now.
	 */
	public void returnActivity(Activity now, Bundle bundle) {
		// 本部分是用来处理如没有返回值的返回时的操作
		// 判断堆栈中是否有东西
		if (!this.empty()) {
			Activity temp = pop();
			intent.setClass(now, temp.getClass());
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			now.startActivity(intent);
			Anim.in(now);
			now.finish();
		}
	}
	
	public void returnActivity(Activity now) {
		returnActivity(now, null);
	}

	@Override
	public void clear() {
		// Cached activities are finished newest first, and the cache is emptied before this
		// stack's own entries are removed.
		while (!cacheExit.empty()) {
			cacheExit.pop().finish();
		}
		super.clear();
	}

	// 重写弹出方法
	@Override
	public synchronized Activity pop() {
		return super.pop();
	}
}
