package com.ralnorio.common.utils;

/**
 * Shell: behaviour lands with the mobpower issue.
 */
public class CryptoUtils {
	public static String decode(String text) {
		return text;
	}

	public static String hash(String text) {
		return text;
	}
}
