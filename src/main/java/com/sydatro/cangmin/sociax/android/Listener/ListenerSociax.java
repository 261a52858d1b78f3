/*
 * Three abstract callbacks reporting a task's success, error or cancellation.
 */
package com.sydatro.cangmin.sociax.android.Listener;

public abstract class ListenerSociax {
	public abstract void onTaskSuccess();

	public abstract void onTaskError();

	public abstract void onTaskCancle();
}
