package com.games.gp.sdks;

import android.util.Log;

import com.games.gp.sdks.account.log.LogCache;

/**
 * The SDK's log: every line goes to logcat under one tag and into LogCache.
 */
public class Logger {
	private static final String TAG = "GPSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
		LogCache.add("D " + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
		LogCache.add("I " + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
		LogCache.add("E " + msg);
	}

	public static void printStackTrace(Throwable e) {
		Log.e(TAG, "exception", e);
		LogCache.add("E " + e);
	}
}
