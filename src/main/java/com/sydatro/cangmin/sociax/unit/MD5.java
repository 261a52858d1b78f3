/*
 * Computes an MD5 digest of a string's UTF-8 bytes and renders it as lowercase hex.
 */
package com.sydatro.cangmin.sociax.unit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制
	 */
	public static String encryptMD5(String str) {
		MessageDigest md;
		try {
			// A missing MD5 provider becomes an unchecked exception, so callers need no try block.
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wraps the checked exception; callers see a RuntimeException.
			throw new RuntimeException(e);
		}
		// A null str throws NullPointerException here.
		byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
		// 16 digest bytes give exactly 32 hex characters.
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest) {
			// The mask turns a signed byte into 0–255 so each byte prints as two digits, for
			// example -1 becomes "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
