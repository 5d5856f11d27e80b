// Stand-in for the AdColony interstitial (ad service; not rebuilt): shows once (then expired), callbacks on the main looper.
package com.adcolony.sdk;

/**
 * Shows nothing on screen, unlike the AdColony SDK: show posts opened, the reward for a rewarded
 * zone, and closed at once.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        System.out.println("[adcolony] show zone " + zoneId);
        AdColony.post(() -> {
            listener.onOpened(this);
            if (rewarded && AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId));
            }
            listener.onClosed(this);
        });
        return true;
    }
}
