// Stand-in for the Vungle SDK (ad service; not rebuilt): loads every placement given at init, plays loaded ones to the end; callbacks on the main looper.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private final AdConfig globalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
    private final Set<String> placements = new HashSet<String>();
    private final Set<String> loaded = new HashSet<String>();

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean init(Context context, String appId, String[] placementIds, final VungleInitListener initListener) {
        if (TextUtils.isEmpty(appId)) {
            post(() -> initListener.onFailure(new IllegalArgumentException("empty app id")));
            return false;
        }
        post(initListener::onSuccess);
        for (String placementId : placementIds) {
            if (!TextUtils.isEmpty(placementId)) {
                placements.add(placementId);
                loadAd(placementId);
            }
        }
        return true;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void loadAd(final String placementId) {
        if (!placements.contains(placementId)) {
            unableToPlay(placementId, "unknown placement");
            return;
        }
        // Each load here succeeds one main-looper turn later without any network request, unlike
        // Vungle, where loading can fail.
        post(() -> {
            loaded.add(placementId);
            for (VungleAdEventListener listener : listeners) {
                listener.onAdAvailabilityUpdate(placementId, true);
            }
        });
    }

    /**
     * The config is ignored and each play ends as a completed view with no click, unlike Vungle,
     * which applies the config and reports what the viewer did.
     */
    public void playAd(final String placementId, AdConfig config) {
        if (!loaded.remove(placementId)) {
            unableToPlay(placementId, "ad not available");
            return;
        }
        System.out.println("[vungle] play placement " + placementId);
        post(() -> {
            for (VungleAdEventListener listener : listeners) {
                listener.onAdStart(placementId);
            }
            for (VungleAdEventListener listener : listeners) {
                listener.onAdEnd(placementId, true, false);
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return loaded.contains(placementId);
    }

    private void unableToPlay(final String placementId, final String reason) {
        post(() -> {
            for (VungleAdEventListener listener : listeners) {
                listener.onUnableToPlayAd(placementId, reason);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
