package com.games.gp.sdks.analysis;

import android.app.Activity;

/**
 * Shell: behaviour lands with the analytics issue.
 */
public class Analystics {
	public static void Send(String category, String action, String label) {
	}

	public static void StopActivity(Activity activity) {
	}
}
