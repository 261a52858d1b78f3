// Stand-in for EaseMob's callback (com.easemob.EMCallBack): told how a login, logout or send ended; called off the main thread.
package com.easemob;

/** The end of an asynchronous chat call; code is one of EMError's. */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
