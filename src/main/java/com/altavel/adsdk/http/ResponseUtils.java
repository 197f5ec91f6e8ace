/*
 * Helpers that read response streams into bytes, strings or JSON, check URL prefixes and tidy
 * text. readString and readJson both go through readBytes and then decode with the named charset.
 * Read, charset and JSON failures are printed and returned as null rather than thrown.
 */
package com.altavel.adsdk.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtils {
	/**
	 * stripInvalidChars removes every character that appears in this string. The field is public
	 * and not final, so the set can be changed at runtime.
	 */
	public static String INVALID_CHARS = "???";
	public static String readString(InputStream is, String encoding) {
		byte[] buffer = readBytes(is);
		if (buffer == null) {
			return null;
		}
		return decode(buffer, encoding);
	}

	public static String decode(byte[] buffer, String encoding) {
		String encodedStr = null;
		try {
			encodedStr = new String(buffer, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedStr;
	}

	public static boolean isHttpUrl(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		return url.length() > 10 && (url.substring(0, 7).equalsIgnoreCase("http://") || url.substring(0, 8).equalsIgnoreCase("https://"));
	}

	/**
	 * Returns null for an empty stream and also on any IOException, even when some bytes were
	 * already read. It does not close the input stream.
	 */
	public static byte[] readBytes(InputStream is) {
		int n;
		byte[] buffer = new byte[1024];
		byte[] result = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The loop ends on -1 at end of stream and also on a zero-length read.
			while ((n = is.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, n);
			}
			if (out.size() > 0)
				result = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String stripInvalidChars(String text) {
		if (text == null || text.length() == 0)
			return text;
		StringBuffer result = new StringBuffer("");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (INVALID_CHARS.indexOf(c) == -1) {
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * A null result means one of three things: the stream was empty, the charset is unknown, or
	 * the text is not a JSON object.
	 */
	public static JSONObject readJson(InputStream is, String encoding) {
		byte[] buffer = readBytes(is);
		if (buffer == null) {
			return null;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(new String(buffer, encoding));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Removes every double quote and newline, then trims the ends. A null text throws.
	 */
	public static String cleanText(String text){
		return text.replaceAll("\"", "").replaceAll("\n", "").trim();
	}
	/**
	 * Each "&nbsp;" becomes a single plain space.
	 */
	public static String removeNbsp(String txt){
		return  txt.replaceAll("&nbsp;", " ");
	}

}
