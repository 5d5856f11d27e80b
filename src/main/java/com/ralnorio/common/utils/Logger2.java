package com.ralnorio.common.utils;

/**
 * Shell: behaviour lands with the mobpower issue.
 */
public class Logger2 {
	public static void debug(String tag, String msg) {
	}
}
