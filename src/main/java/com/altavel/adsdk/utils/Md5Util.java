/*
 * Hashes a string or byte array with a fresh MessageDigest per call; returns lowercase hex, or an
 * empty string on failure.
 */
package com.altavel.adsdk.utils;

import java.security.MessageDigest;

public class Md5Util {
	/**
	 * MD5加密字串
	 */
	public static String md5String(String s) {
		return Md5Util.md5Bytes(s.getBytes());
	}

	/**
	 * MD5加密字节数组
	 */
	public static String md5Bytes(byte[] bytes) {
		byte[] digest = null;
		try {
			digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				int i = b & 255;
				// Pads single-digit values, so 0x0f becomes "0f" and the output stays at 32
				// characters.
				if (i < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(i));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
