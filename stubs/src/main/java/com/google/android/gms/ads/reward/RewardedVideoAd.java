// Stand-in for AdMob's RewardedVideoAd (ad service; not rebuilt): made by MobileAds, loads and shows locally.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
	void setRewardedVideoAdListener(RewardedVideoAdListener listener);

	void loadAd(String adUnitId, AdRequest request);

	boolean isLoaded();

	void show();
}
