/*
 * Abstract callbacks for four outcomes: transport, change, removal or cancellation.
 */
package com.sydatro.cangmin.sociax.android.Listener;

public abstract class ListenerWeibo {
	public abstract void onWeiboTransport();

	public abstract void onWeiboChange();

	public abstract void onCancle();

	public abstract void onWeiboRemove();
}
