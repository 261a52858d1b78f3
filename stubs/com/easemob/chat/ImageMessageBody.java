// Stand-in for EaseMob's image content (com.easemob.chat.ImageMessageBody): the picture of an IMAGE message, local file and server address.
package com.easemob.chat;

import java.io.File;

/**
 * The picture of an IMAGE message: the file on this device (the one sent, or where a received picture is downloaded)
 * and its address on the chat server once sent. The server's files need no secret (the secret is empty).
 */
public class ImageMessageBody extends MessageBody {

	private final String fileName;
	private String localUrl;
	private String remoteUrl;

	/** The body of a picture to send. */
	public ImageMessageBody(File localFile) {
		fileName = localFile.getName();
		localUrl = localFile.getAbsolutePath();
	}

	ImageMessageBody(String fileName, String remoteUrl, String localUrl) {
		this.fileName = fileName;
		this.remoteUrl = remoteUrl;
		this.localUrl = localUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return "";
	}

	void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
}
