// Stand-in for AMap's location error (com.amap.api.location.core.AMapLocException): the outcome of a fix, 0 = no error.
package com.amap.api.location.core;

/** The error a fix carries; error code 0 means the fix is good. */
public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
