// Stand-in for SMSSDK's event callback (cn.smssdk.EventHandler): told how an SMS code event ended.
package cn.smssdk;

/** result is SMSSDK.RESULT_COMPLETE (-1) on success, SMSSDK.RESULT_ERROR with a Throwable as data on failure. */
public abstract class EventHandler {

	public abstract void afterEvent(int event, int result, Object data);
}
