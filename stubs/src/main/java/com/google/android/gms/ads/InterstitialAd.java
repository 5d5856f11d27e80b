// Stand-in for AdMob's InterstitialAd (ad service; not rebuilt): loads and shows locally, callbacks on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId == null || adUnitId.isEmpty()) {
			MobileAds.onMain(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR));
			return;
		}
		MobileAds.onMain(() -> {
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			MobileAds.onMain(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR));
			return;
		}
		loaded = false;
		// Nothing is displayed. Opened and closed both follow at once, with no user closing the
		// ad.
		System.out.println("[admob] show interstitial " + adUnitId);
		MobileAds.onMain(() -> listener.onAdOpened());
		MobileAds.onMain(() -> listener.onAdClosed());
	}
}
