package com.games.gp.sdks;

import com.games.gp.sdks.analysis.FirebaseAnalystics;

/**
 * Reports whether the ad configuration could be fetched from the server.
 */
public class NetChecker {
	public static void SendAdConfigResult(boolean success) {
		FirebaseAnalystics.Send("AdConfigResult", success ? "success" : "fail");
	}
}
