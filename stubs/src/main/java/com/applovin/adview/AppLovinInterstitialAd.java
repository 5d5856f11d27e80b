// Stand-in for the AppLovin interstitial factory (ad service; not rebuilt): a dialog that shows an ad and hides it, callbacks on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(final AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener listener;

            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                this.listener = listener;
            }

            // Loads the next interstitial and shows it.
            public void show() {
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    public void adReceived(AppLovinAd ad) {
                        showAndRender(ad);
                    }

                    public void failedToReceiveAd(int errorCode) {
                    }
                });
            }

            public void showAndRender(final AppLovinAd ad) {
                System.out.println("[applovin] show interstitial zone " + ad.getZoneId());
                new Handler(Looper.getMainLooper()).post(() -> {
                    listener.adDisplayed(ad);
                    listener.adHidden(ad);
                });
            }
        };
    }
}
