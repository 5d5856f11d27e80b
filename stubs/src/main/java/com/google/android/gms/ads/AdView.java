// Stand-in for AdMob's banner AdView (ad service; not rebuilt): a plain FrameLayout that loads locally, callbacks on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private String adUnitId;
	private AdListener listener;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId == null || adUnitId.isEmpty()) {
			MobileAds.onMain(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR));
		} else {
			MobileAds.onMain(() -> listener.onAdLoaded());
		}
	}
}
