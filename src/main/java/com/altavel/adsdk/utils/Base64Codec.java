package com.altavel.adsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BASE64 Codec Tool
 */
public class Base64Codec {

	private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private static int decodeChar(char c) {
		if (c >= 'A' && c <= 'Z')
			return (c - 'A');
		if (c >= 'a' && c <= 'z')
			return (c - 'a' + 26);
		if (c >= '0' && c <= '9')
			return (c - '0' + 26 + 26);

		switch (c) {
		case '+':
			return 62;
		case '/':
			return 63;
		case '=':
			return 0;
		default:
			throw new RuntimeException("unexpected code: " + c);
		}
	}

	/**
	 * Encodes a byte array into Base64 format.
	 * 
	 * @param data
	 *            the bytes to be encoded.
	 * @return A String with the Base64 encoded data.
	 */
	public static String encode(byte[] data) {
		int start = 0;
		int len = data.length;
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);

		int end = len - 3;
		int i = start;
		int n = 0;

		while (i <= end) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 0x0ff) << 8)
					| (((int) data[i + 2]) & 0x0ff);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append(ALPHABET[d & 63]);

			i += 3;

			if (n++ >= 14) {
				n = 0;
				buf.append("");
			}
		}

		if (i == start + len - 2) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append("");
		} else if (i == start + len - 1) {
			int d = (((int) data[i]) & 0x0ff) << 16;

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append("");
		}

		return buf.toString();
	}

	private static void decodeToStream(String s, OutputStream out)
			throws IOException {
		int i = 0;
		int len = s.length();

		while (true) {
			while (i < len && s.charAt(i) <= ' ')
				i++;

			if (i == len)
				break;

			int tri = (decodeChar(s.charAt(i)) << 18)
					+ (decodeChar(s.charAt(i + 1)) << 12)
					+ (decodeChar(s.charAt(i + 2)) << 6)
					+ (decodeChar(s.charAt(i + 3)));

			out.write((tri >> 16) & 255);

			if (s.charAt(i + 2) == '=')
				break;
			out.write((tri >> 8) & 255);

			if (s.charAt(i + 3) == '=')
				break;
			out.write(tri & 255);

			i += 4;
		}
	}

	/**
	 * Decodes a BASE64 encoded string. Whitespace between groups is skipped; any other illegal character causes a
	 * RuntimeException.
	 * 
	 * @param s
	 *            A Base64 String to be decoded.
	 * @return A byte array containing the decoded data.
	 */
	public static byte[] decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			decodeToStream(s, out);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] result = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return result;
	}
}
