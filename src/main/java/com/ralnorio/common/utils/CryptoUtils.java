package com.ralnorio.common.utils;

import com.games.gp.sdks.account.Tools;

/**
 * decode hides the maker's strings: it is written as no decoder and returns its input unchanged.
 * hash is the MD5 digest in hex that a request carries as its code.
 */
public class CryptoUtils {
	public static String decode(String text) {
		return text;
	}

	public static String hash(String text) {
		return Tools.MD5(text);
	}
}
