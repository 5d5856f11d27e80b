// Stand-in for the ironSource SDK (ad service; not rebuilt): rewarded video is loaded at init and again after each show, interstitials on request; callbacks on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Every load here succeeds without any network request once init has run, unlike ironSource, where
 * availability depends on the ad networks filling the request.
 */
public class IronSource {
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean initialized;
    private static boolean videoAvailable;
    private static boolean interstitialReady;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void init(Activity activity, String appKey) {
        if (initialized || TextUtils.isEmpty(appKey)) {
            return;
        }
        initialized = true;
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        post(() -> {
            videoAvailable = true;
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static void loadInterstitial() {
        final boolean ok = initialized;
        post(() -> {
            if (ok) {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(508, "init not done"));
            }
        });
    }

    public static void showRewardedVideo(String placementName) {
        if (!videoAvailable) {
            post(() -> rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no ads to show")));
            return;
        }
        videoAvailable = false;
        System.out.println("[ironsource] show rewarded video " + placementName);
        // A new Placement is made for every show, whatever placementName is, unlike ironSource,
        // which hands back the placement configured under that name.
        final Placement placement = new Placement();
        post(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(placement);
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
        loadRewardedVideo();
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            post(() -> interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no ads to show")));
            return;
        }
        interstitialReady = false;
        System.out.println("[ironsource] show interstitial " + placementName);
        post(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
