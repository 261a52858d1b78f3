/*
 * Holds the string action names that intents use to stop or resume video playback, plus one up
 * action.
 */
package com.sydatro.cangmin.sociax.v4.android.unit;

/**intent工具类
 */
public class IntentsUtils {
	/**	播放界面，消息停止播放的动作*/
	public static final String STOPVIDEOBYOTHERSINTENT="zhishisoft.stopvideobyothers";
	/**播放界面，消息继续播放的动作*/
	public static final String RESUMEVIDEOBYOTHERSINTENT="zhishisoft.resumevideobyothers";
	/**播放器停止播放的动作*/
	public static final String STOPVIDEOINTENT="zhishisoft.stopvideo";
	
	/**
	 * Intent action name; senders and receivers must use this exact string for the action to
	 * match.
	 */
	public static final String ACTION_UP_INTENT="zhishisoft.action.up";
}
