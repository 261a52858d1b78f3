/*
 * Holds no state and defines nothing beyond an empty constructor.
 */
package com.sydatro.cangmin.sociax.android.mp3;

/**
 * The voice encoder of a chat. FragmentChatDetail makes one for its recordings; MediaRecorder
 * writes the recording file itself, so nothing of the encoder is asked for.
 */
public class Mp3EncodeClient {

	public Mp3EncodeClient() {
	}
}
