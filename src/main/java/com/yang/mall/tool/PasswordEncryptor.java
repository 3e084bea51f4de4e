/*
 * Hashes in one MessageDigest call and hex-encodes the digest byte by byte. Checked exceptions are
 * rethrown unchecked, though the platform must support both MD5 and UTF-8.
 */
package com.yang.mall.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密: MD5 of the UTF-8 text as 32 lowercase hex characters. Used for passwords and for the
 * request sign.
 */
public class PasswordEncryptor {

	public static String encrypt(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte into 0–255, and the padding keeps two
				// digits per byte: 0x0A prints as "a" and becomes "0a".
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					builder.append('0');
				}
				builder.append(hex);
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
