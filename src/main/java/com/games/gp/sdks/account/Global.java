package com.games.gp.sdks.account;

import android.content.Context;

/**
 * State shared across the SDK. Times are in seconds.
 */
public class Global {
	public static Context gameContext = null;
	public static long curTime = 0;
	public static long regTime = 0;
	public static int loginType = 0;
}
