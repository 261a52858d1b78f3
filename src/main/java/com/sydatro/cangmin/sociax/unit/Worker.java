/*
 * A HandlerThread that starts itself in its constructor, so getLooper can be called right away,
 * and that carries the Thinksns app for code running on it.
 */
package com.sydatro.cangmin.sociax.unit;

import android.os.HandlerThread;

import com.sydatro.cangmin.sociax.android.Thinksns;

/**
 * 后台工作线程：创建即启动，getLooper() 交给 Handler 使用，用完 quit()。
 */
public class Worker extends HandlerThread {

	private Thinksns app;

	public Worker(Thinksns app, String name) {
		super(name);
		this.app = app;
		// The thread is already started here, so a caller that calls start() again gets
		// IllegalThreadStateException.
		start();
	}

	public Thinksns getApp() {
		return app;
	}
}
