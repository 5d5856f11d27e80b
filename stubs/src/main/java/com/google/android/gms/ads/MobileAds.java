// Stand-in for AdMob's MobileAds (ad service; not rebuilt): hands out rewarded video ads that load and show locally, callbacks on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

	/**
	 * This does nothing here, whereas the SDK starts up with the app id.
	 */
	public static void initialize(Context context, String appId) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new Rewarded();
	}

	static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static class Rewarded implements RewardedVideoAd {
		private RewardedVideoAdListener listener;
		private boolean loaded;
		private String adUnitId;

		@Override
		public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
			this.listener = listener;
		}

		@Override
		public void loadAd(String adUnitId, AdRequest request) {
			if (adUnitId == null || adUnitId.isEmpty()) {
				onMain(() -> listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR));
				return;
			}
			this.adUnitId = adUnitId;
			onMain(() -> {
				loaded = true;
				listener.onRewardedVideoAdLoaded();
			});
		}

		@Override
		public boolean isLoaded() {
			return loaded;
		}

		@Override
		public void show() {
			if (!loaded) {
				onMain(() -> listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR));
				return;
			}
			loaded = false;
			// Nothing plays. Opened, started, rewarded, completed and closed all fire in turn with
			// no viewing.
			System.out.println("[admob] show rewarded video " + adUnitId);
			onMain(() -> listener.onRewardedVideoAdOpened());
			onMain(() -> listener.onRewardedVideoStarted());
			onMain(() -> listener.onRewarded(new RewardItem() {
			}));
			onMain(() -> listener.onRewardedVideoCompleted());
			onMain(() -> listener.onRewardedVideoAdClosed());
		}
	}
}
