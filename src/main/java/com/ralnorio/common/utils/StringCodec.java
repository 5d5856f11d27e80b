package com.ralnorio.common.utils;

/**
 * Shell: behaviour lands with the mobpower issue.
 */
public class StringCodec {
	public static String decode(String text) {
		return text;
	}
}
