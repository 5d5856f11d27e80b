// Stand-in for the Mobvista interstitial (ad service; not rebuilt): preloads one ad for the map's "unit_id" and shows it once, callbacks on the main looper.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class MVInterstitialHandler {
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MVInterstitialHandler(Context context, Map<String, Object> params) {
        Object id = params.get("unit_id");
        unitId = id == null ? "" : id.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Loading never goes to the network here: it succeeds whenever the unit id is
            // non-empty and the SDK was initialized, unlike Mobvista, where fill decides.
            loaded = !TextUtils.isEmpty(unitId) && MobVistaSDKFactory.getMobVistaSDK().isInitialized();
            if (loaded) {
                listener.onInterstitialLoadSuccess();
            } else {
                listener.onInterstitialLoadFail("no ad for unit " + unitId);
            }
        });
    }

    public void show() {
        if (!loaded) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialShowFail("ad not ready"));
            return;
        }
        loaded = false;
        System.out.println("[mobvista] show interstitial unit " + unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialShowSuccess();
            listener.onInterstitialClosed();
        });
    }
}
