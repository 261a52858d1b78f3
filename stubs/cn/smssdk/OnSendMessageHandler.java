// Stand-in for SMSSDK's send hook (cn.smssdk.OnSendMessageHandler): asked before a code is requested for a phone.
package cn.smssdk;

/** Returning true keeps the code from being requested. */
public interface OnSendMessageHandler {

	boolean onSendMessage(String country, String phone);
}
