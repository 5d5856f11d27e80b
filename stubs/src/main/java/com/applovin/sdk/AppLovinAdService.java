// Stand-in for the AppLovin ad service (ad service; not rebuilt): hands out numbered ads for the requested zone, callbacks on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {
    private final AppLovinSdk sdk;
    private long lastAdId;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        load(null, "REGULAR", listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        if (TextUtils.isEmpty(zoneId)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.failedToReceiveAd(-1));
        } else {
            load(zoneId, "REGULAR", listener);
        }
    }

    // Also used by AppLovinIncentivizedInterstitial.preload; a null zone is the default zone.
    public void load(final String zoneId, final String type, final AppLovinAdLoadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(sdk.sdkKey)) {
            handler.post(() -> listener.failedToReceiveAd(-1));
            return;
        }
        final long adId = ++lastAdId;
        final AppLovinAd ad = new AppLovinAd() {
            public String getType() {
                return type;
            }

            public long getAdIdNumber() {
                return adId;
            }

            public String getZoneId() {
                return zoneId;
            }
        };
        handler.post(() -> listener.adReceived(ad));
    }
}
