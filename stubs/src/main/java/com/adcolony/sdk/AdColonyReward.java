// Stand-in for the AdColony reward (ad service; not rebuilt): one "reward" for the zone that was watched to the end.
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRewardName() {
        return "reward";
    }

    public int getRewardAmount() {
        return 1;
    }

    public boolean success() {
        return true;
    }

    public String getZoneID() {
        return zoneId;
    }
}
