package com.games.gp.sdks.exit;

import android.app.Activity;

/**
 * Shell: behaviour lands with the house-ads issue.
 */
public class ExitPushManager {
	private static ExitPushManager instance = new ExitPushManager();

	public static ExitPushManager getInstance() {
		return instance;
	}

	public void Initialize(Activity activity) {
	}
}
