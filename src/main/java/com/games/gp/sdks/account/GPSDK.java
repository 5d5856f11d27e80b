package com.games.gp.sdks.account;

/**
 * Shell: behaviour lands with the server-calls issue.
 */
public class GPSDK {
	public static boolean staIshorizontal = false;

	public static String getToken() {
		return "";
	}

	public static String getUid() {
		return "";
	}

	public static int getAppId() {
		return 0;
	}

	public static void uploadUserRankDataT(String callbackName) {
	}

	public static boolean getRemoteBooleanParam(String key, boolean def) {
		return def;
	}
}
