// Stand-in for the Unity Ads SDK (ad service; not rebuilt): an initialized game's placements are ready, show plays the one last found ready, callbacks on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

	private static IUnityAdsListener listener;
	private static boolean initialized;
	private static final Set<String> announced = new HashSet<>();
	private static String readyPlacement;
	private static boolean showing;

	public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener l) {
		listener = l;
		initialized = gameId != null && !gameId.isEmpty();
		if (!initialized) {
			post(() -> l.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id"));
		}
	}

	public static synchronized boolean isReady(String placementId) {
		if (!initialized || showing || placementId == null || placementId.isEmpty()) {
			return false;
		}
		final IUnityAdsListener l = listener;
		if (announced.add(placementId)) {
			post(() -> l.onUnityAdsReady(placementId));
		}
		// show(activity) plays the placement last passed to isReady, unlike Unity Ads, where show
		// without an id plays the default placement.
		readyPlacement = placementId;
		return true;
	}

	public static synchronized void show(Activity activity) {
		final IUnityAdsListener l = listener;
		final String p = readyPlacement;
		if (p == null || showing) {
			post(() -> l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no ready placement"));
			return;
		}
		showing = true;
		readyPlacement = null;
		System.out.println("[unity] show placement " + p);
		post(() -> l.onUnityAdsStart(p));
		post(() -> {
			synchronized (UnityAds.class) {
				showing = false;
			}
			l.onUnityAdsFinish(p, FinishState.COMPLETED);
		});
		post(() -> l.onUnityAdsReady(p));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
