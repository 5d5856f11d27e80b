// Stand-in for the AdColony SDK entry point (ad service; not rebuilt): configured zones fill, others do not, callbacks on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final Set<String> zones = new HashSet<String>();
    static AdColonyRewardListener rewardListener;
    // Rewarded zones are the ones requested with the listener that makes the first request after
    // setRewardListener (the app sets its reward listener right before requesting its video zones).
    private static AdColonyInterstitialListener rewardedListener;
    private static boolean claimRewarded;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        claimRewarded = true;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (listener == null) {
            return false;
        }
        if (claimRewarded) {
            rewardedListener = listener;
            claimRewarded = false;
        }
        final boolean rewarded = listener == rewardedListener;
        post(() -> {
            if (!TextUtils.isEmpty(zoneId) && zones.contains(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, rewarded));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
