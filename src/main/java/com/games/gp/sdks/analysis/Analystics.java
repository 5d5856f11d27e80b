package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.os.Bundle;

import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Category/action/label events, reported through Firebase Analytics as the category's event.
 */
public class Analystics {
	public static void Send(String category, String action, String label) {
		Bundle params = new Bundle();
		params.putString("action", action);
		params.putString("label", label);
		FirebaseAnalytics.getInstance(AdSDKApi.GetContext()).logEvent(category, params);
	}

	/**
	 * The game's activity is going away (its onDestroy).
	 */
	public static void StopActivity(Activity activity) {
		Send("Activity", "stop", activity.getClass().getSimpleName());
	}
}
