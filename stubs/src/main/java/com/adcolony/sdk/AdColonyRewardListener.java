// Stand-in for the AdColony reward listener (ad service; not rebuilt).
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
