package com.games.gp.sdks.analysis;

/**
 * Shell: behaviour lands with the analytics issue.
 */
public class FirebaseAnalystics {
	public static void Send(String event, String value) {
	}
}
