/*
 * Hashes a string with MD5 over its UTF-8 bytes and writes the 16-byte digest out as hex.
 */
package com.pelletia.jxhd.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Utils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 计算字符串（UTF-8）的MD5
	 * @param text 原文
	 * @return 32位小写十六进制MD5值
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two characters, high nibble first. Masking with 0x0f removes the
				// sign extension, so byte -1 (0xff) gives "ff".
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, since every Java platform must
			// provide both MD5 and UTF-8.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
