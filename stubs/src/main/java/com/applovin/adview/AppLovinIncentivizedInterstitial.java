// Stand-in for the AppLovin rewarded video (ad service; not rebuilt): preloads one ad and plays it to the end, callbacks on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * Plays no video, unlike AppLovin's SDK: show posts displayed, playback began, reward verified,
 * playback ended at 100 percent fully watched, and hidden in one main-looper task, with no user
 * action between them.
 */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().load(zoneId, "INCENTIVIZED", new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            public void failedToReceiveAd(int errorCode) {
                ad = null;
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    // With no preloaded ad nothing is shown.
    public void show(Context context, final AppLovinAdRewardListener reward,
                     final AppLovinAdVideoPlaybackListener playback, final AppLovinAdDisplayListener display) {
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        System.out.println("[applovin] show rewarded video zone " + zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            display.adDisplayed(shown);
            playback.videoPlaybackBegan(shown);
            reward.userRewardVerified(shown, new HashMap<String, String>());
            playback.videoPlaybackEnded(shown, 100, true);
            display.adHidden(shown);
        });
    }
}
