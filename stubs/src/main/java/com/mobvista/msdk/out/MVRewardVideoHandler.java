// Stand-in for the Mobvista rewarded video (ad service; not rebuilt): loads one video for its unit and plays it to the end, callbacks on the main looper.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MVRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !TextUtils.isEmpty(unitId) && MobVistaSDKFactory.getMobVistaSDK().isInitialized();
            if (ready) {
                listener.onVideoLoadSuccess(unitId);
            } else {
                listener.onVideoLoadFail("no video for unit " + unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId, String userId) {
        if (!ready) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onShowFail("video not ready"));
            return;
        }
        ready = false;
        System.out.println("[mobvista] show rewarded video unit " + unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            // Every show reports a completed view worth one "reward" whatever rewardId and userId
            // are, unlike Mobvista, where the viewer may close early.
            listener.onAdClose(true, "reward", 1);
        });
    }
}
