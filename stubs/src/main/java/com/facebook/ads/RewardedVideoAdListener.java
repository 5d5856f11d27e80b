// Stand-in for Facebook Audience Network's RewardedVideoAdListener (ad service; not rebuilt): completion and close callbacks.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
