/*
 * Hashes bytes with the platform's SHA-1 and writes each digest byte as two lowercase hex digits;
 * the String form hashes the string's UTF-8 bytes.
 */
package com.garbelio.lib.data;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests as lowercase hex strings.
 */
public class SHA1 {

	public static String hash(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes in 0 to 255, so byte -1 prints "ff"
				// rather than "ffffffff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String hash(String data) {
		return hash(data.getBytes(Charset.forName("UTF-8")));
	}
}
