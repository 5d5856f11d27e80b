package com.games.gp.sdks.analysis;

import android.os.Bundle;

import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the SDK's events through Firebase Analytics, the value as the event's "value" parameter.
 */
public class FirebaseAnalystics {
	public static void Send(String event, String value) {
		Bundle params = new Bundle();
		params.putString("value", value);
		FirebaseAnalytics.getInstance(AdSDKApi.GetContext()).logEvent(event, params);
	}
}
