/*
 * Connects the IronSource mediation SDK to the BaseChannel ad channel for interstitials (AD) and
 * rewarded videos (Video). Both init hooks go through TryInit, which sets the SDK listeners and
 * calls IronSource.init once, guarded by a marker key. Each listener callback turns an SDK event
 * into BaseChannel's OnAdLoaded, OnAdDisplay, OnAdClose, OnAdCompletion or OnAdPlayError with the
 * matching PushType. The show methods first check IsReady, which needs a non-empty app key, then
 * pass the placement from getAdParam to the SDK. Interstitials are loaded again after each close
 * and on ReloadAd.
 */
package com.games.gp.sdks.ad.channel.ironsource;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronsourceManager extends BaseChannel {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static IronsourceManager _instance = new IronsourceManager();

    private IronsourceManager() {

    }

    public static IronsourceManager getInstance() {
        return _instance;
    }

    private void TryInit() {
        // Initialize the SDK only once per channel
        String try_init_key = GetChannel().GetName() + "__try_init_key";
        // A non-null value means the other init hook already ran setup, so this call returns
        // without setting the listeners twice or calling IronSource.init again.
        Object try_init_value = Redis.getKey(try_init_key);
        if (try_init_value != null) {
            return;
        }
        else
        {
            // The marker is stored before any setup step, so if a later step throws, later calls
            // still return early and setup is not retried.
            Redis.setKey(try_init_key, this);
        }
        final String appKey = getAppId();
        // Listeners are set before IronSource.init at the end of this method, so they are in place
        // when the SDK starts reporting.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                Logger.d("Video onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.d("Video onRewardedVideoAdClosed");
                // Completion comes only from onRewardedVideoAdRewarded below, so a video closed
                // before its end is not reported as watched.
                OnAdClose(PushType.Video, "");
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
                Logger.d("Video onRewardedVideoAvailabilityChanged:" + b);
                // Only a change to true reports a load; a change to false reports nothing to
                // BaseChannel.
                if (b) OnAdLoaded(PushType.Video, "");
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Logger.d("Video onRewardedVideoAdStarted");
                // For video, display is reported when playback starts, not when the ad opens.
                OnAdDisplay(PushType.Video, "");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Logger.d("Video onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Logger.d("Video onRewardedVideoAdRewarded:" + placement.getRewardName() + " , " + placement.getRewardAmount());
                OnAdCompletion(PushType.Video, "");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Logger.d("Video onRewardedVideoAdShowFailed:" + ironSourceError.getErrorMessage() + " , " + ironSourceError.getErrorCode());
                // The int error code becomes a string through concatenation, so a code of 7 is
                // passed as "7"; every error report in this file passes true as the last argument.
                OnAdPlayError(PushType.Video, "", ironSourceError.getErrorCode() + "", true);

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Logger.d("Video onRewardedVideoAdClicked:" + placement.getRewardName() + " , " + placement.getRewardAmount());
            }
        });


        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Logger.d("AD onInterstitialAdReady");
                OnAdLoaded(PushType.AD, "");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Logger.d("AD onInterstitialAdLoadFailed:" + ironSourceError.getErrorMessage() + " , " + ironSourceError.getErrorCode());
                // A load failure goes through the same play-error path as a show failure, so
                // BaseChannel sees both as one kind of event.
                OnAdPlayError(PushType.AD, "", ironSourceError.getErrorCode() + "", true);

            }

            @Override
            public void onInterstitialAdOpened() {
                Logger.d("AD onInterstitialAdOpened");
                OnAdDisplay(PushType.AD, "");
            }

            @Override
            public void onInterstitialAdClosed() {
                Logger.d("AD onInterstitialAdClosed");
                // Interstitials have no reward event, so a close also counts as completion; close
                // is reported before completion, and then the next interstitial is requested so
                // one can be ready for the next ShowAd.
                OnAdClose(PushType.AD, "");
                OnAdCompletion(PushType.AD, "");
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Logger.d("AD onInterstitialAdShowSucceeded");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Logger.d("AD onInterstitialAdShowFailed:" + ironSourceError.getErrorMessage() + " , " + ironSourceError.getErrorCode());
                OnAdPlayError(PushType.AD, "", ironSourceError.getErrorCode() + "", true);

            }

            @Override
            public void onInterstitialAdClicked() {
                Logger.d("AD onInterstitialAdClicked");
            }
        });
        IronSource.init(getActivity(), appKey);
    }

    @Override
    protected void DoInitVideoLogic() {
        this.TryInit();
    }

    @Override
    protected void DoInitAdLogic() {
        this.TryInit();
        // Only interstitials are loaded explicitly; video readiness arrives through the
        // availability callback.
        IronSource.loadInterstitial();
    }

    @Override
    protected void DoInitBannerLogic(PushType type) {

    }

    @Override
    public void ReloadAd(PushType type, String id) {
        switch (type) {
            case AD: {
                IronSource.loadInterstitial();
                break;
            }
            case Video: {
                // Video has no reload call here, and Banner and PopBanner have no case, so for
                // those types this method does nothing.
                break;
            }
        }
    }

    @Override
    public void ShowVideo(int posId)
    {
        // The parent call runs before the ready check, so its effects happen even when no video is
        // shown.
        super.ShowVideo(posId);
        boolean ready = IsReady(posId, PushType.Video);
        if(!ready)
        {
            Logger.d("ironsource 视频还没有加载成功");
            return;
        }
        // The position id is mapped to a placement name through getAdParam.
        String id = getAdParam(posId, PushType.Video);
        IronSource.showRewardedVideo(id);
    }

    @Override
    public void ShowAd(int posId)
    {
        super.ShowAd(posId);
        boolean ready = IsReady(posId, PushType.AD);
        if(!ready)
        {
            Logger.d("ironsource 插屏还没有加载成功");
            return;
        }
        String id = getAdParam(posId, PushType.AD);
        IronSource.showInterstitial(id);
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.ironsource;
    }

    @Override
    public boolean CanPlay(int posId, PushType type) {
        // posId and type are ignored; a null or empty app key returns false, and any other key
        // returns true.
        String appKey = getAppId();
        if(TextUtils.isEmpty(appKey)){
            return false;
        }
        return true;
    }

    @Override
    public boolean IsReady(int posId, PushType type)
    {
        boolean ready = false;
        // Readiness comes from SDK-wide state, so all positions share one interstitial state and
        // one video state; types other than AD and Video stay false.
        if(CanPlay(posId, type)) {
            switch (type) {
                case AD: {
                    ready = IronSource.isInterstitialReady();
                    break;
                }
                case Video: {
                    ready = IronSource.isRewardedVideoAvailable();
                    break;
                }

            }
        }
        return ready;
    }

    @Override
    public boolean HasAdType(PushType type)
    {
        // Only AD and Video return true; Banner and PopBanner return false, in line with the empty
        // DoInitBannerLogic.
        boolean hasAD = false;
        switch(type)
        {
            case Banner:
            {
                break;
            }
            case AD:
            {
                hasAD = true;
                break;
            }
            case Video:
            {
                hasAD = true;
                break;
            }
            case PopBanner:
            {
                break;
            }
        }


        return hasAD;
    }
}
