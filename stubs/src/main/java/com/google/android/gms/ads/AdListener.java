// Stand-in for AdMob's AdListener (ad service; not rebuilt): no-op callbacks for subclasses to override.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}
}
