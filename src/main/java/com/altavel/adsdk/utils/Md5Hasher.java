/*
 * Computes lowercase hex MD5 strings for files, byte arrays and strings, all through one shared
 * static MessageDigest built in the static block. toHexString renders each digest, turning every
 * byte into two characters via appendHexByte, so a 16-byte MD5 always becomes 32 characters.
 */
package com.altavel.adsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5校验类
 */
public class Md5Hasher
{
	/**
	 * MD5实例
	 */
	protected static MessageDigest digest = null;
	
	static 
	{ 
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{ 
		}
	} 

	protected static char hexDigits[] = 
	{ '0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 文件内容散列成MD5，若不是文件则返回null
	 */
	public static String fileMd5(String path) throws IOException {
		File file = new File(path);
		
		if(!file.isFile())
			return null;

		// Resetting first keeps bytes from an earlier call out of this file's hash; digest() at
		// the end resets it again.
		digest.reset();
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[1024];
		int n;

		try {
			while ((n = in.read(buf)) > 0)
				digest.update(buf, 0, n);
		} finally {
			in.close();
		}

		return toHexString(digest.digest());
	}

	/**
	 * 字节数组散列成MD5
	 */
	public static String digestBytes(byte[] bytes)
	{
		digest.update(bytes);
		return toHexString(digest.digest());
	}

	/**
	 * 字节数组转为十六进制数串
	 */
	private static String toHex(byte[] data, int off, int len)
	{
		StringBuffer buffer = new StringBuffer(len * 2);
		int i, end;
		byte b;
		for (i = off, end = i + len; i < end; i++)
		{
			b = data[i];
			appendHexByte(b, buffer);
		}
		return buffer.toString();
	}

	/**
	 * 单字节转为十六进制数串，追加至某字符串缓冲区
	 */
	private static void appendHexByte(byte b, StringBuffer s)
	{
		char c0, c1;
		int i;

		// b is sign-extended, but the mask keeps only bits 4-7. For byte 0xA3 (-93), -93 & 0xF0 is
		// 0xA0, shifted to 10, giving 'a'; the low nibble 3 gives '3', so the pair is "a3".
		i = (b & 0xF0) >> 4;
		c0 = hexDigits[i];

		i = (b & 0x0F);
		c1 = hexDigits[i];

		s.append(c0);
		s.append(c1);
	}

	/**
	 * 字串散列成MD5
	 */
	public static String digestString(String s)
	{
		return digestBytes(s.getBytes());
	}

	private static String toHexString(byte[] b)
	{
		return toHex(b, 0, b.length);
	}
}
