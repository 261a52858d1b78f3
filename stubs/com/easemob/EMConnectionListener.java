// Stand-in for EaseMob's connection listener (com.easemob.EMConnectionListener): told when the chat server is reached again or lost.
package com.easemob;

/** Connection changes, called on the main looper; error is one of EMError's. */
public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
