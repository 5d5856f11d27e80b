package com.games.gp.sdks.config;

/**
 * Shell: behaviour lands with the analytics issue.
 */
public class FirebaseRemoteConfigManager {
	public static void initModule() {
	}

	public static boolean getBoolean(String key, boolean def) {
		return def;
	}
}
