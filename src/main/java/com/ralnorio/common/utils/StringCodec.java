package com.ralnorio.common.utils;

/**
 * decode hides the maker's strings: it is written as no decoder and returns its input unchanged.
 */
public class StringCodec {
	public static String decode(String text) {
		return text;
	}
}
