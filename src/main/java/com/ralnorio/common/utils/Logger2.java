package com.ralnorio.common.utils;

import android.util.Log;

/**
 * The ad request library's log, to logcat under the caller's tag.
 */
public class Logger2 {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
