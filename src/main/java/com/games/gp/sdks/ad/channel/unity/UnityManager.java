/*
 * Adapts the Unity Ads SDK as a video-only ad channel, kept as one shared instance. Video
 * initialization first commits GDPR consent metadata, then starts UnityAds with the configured app
 * id and a listener that turns SDK callbacks into the BaseChannel events for loaded, displayed,
 * closed, completed, skipped and failed ads. Readiness depends on two things: a non-empty video
 * placement must be configured for the position, and UnityAds must report that placement as ready.
 * ShowVideo is gated on that check.
 */
package com.games.gp.sdks.ad.channel.unity;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityManager extends BaseChannel {
    private static UnityManager Manager = new UnityManager();

    public static UnityManager getInstance() {
        return Manager;
    }

    private UnityManager() {

    }


    @Override
    protected void DoInitBannerLogic(PushType _type) {

    }

    @Override
    protected void DoInitAdLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        // Consent is written and committed before UnityAds.initialize is called further down, so
        // the value is in place when the SDK starts.
        MetaData gdprMetaData = new MetaData(AdSDKApi.GetContext()); //Settings up GDPR consent meta data
        gdprMetaData.set("gdpr.consent",AdSDKApi.getGDPRStatus());
        gdprMetaData.commit();
        Logger.e("GDPR: for "+GetChannel().name()+" >> "+ AdSDKApi.getGDPRStatus());

        String appId = getAppId();
        // An empty app id is reported as a video parameter error, and the SDK is not initialized
        // at all.
        if ("".equals(appId)) {
            OnParamError(PushType.Video);
            return;
        }else{
            UnityAds.initialize(AdSDKApi.GetContext(), appId, new IUnityAdsListener() {
                @Override
                public void onUnityAdsStart(String s) {
                    OnAdDisplay(PushType.Video, s);
                }

                @Override
                public void onUnityAdsReady(String s) {
                    // Readiness is forwarded only for placements listed in the video
                    // configuration; ready events for any other placement id are dropped.
                    if (getAdParams(PushType.Video).contains(s)){
                        OnAdLoaded(PushType.Video, s);
                    }
                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                    // Close is reported before the outcome, so a skipped ad gives OnAdClose and
                    // then OnAdSkip for the same placement.
                    OnAdClose(PushType.Video, s);
                    switch (finishState) {
                        case COMPLETED:
                            OnAdCompletion(PushType.Video, s);
                            break;
                        case SKIPPED:
                            OnAdSkip(s);
                            break;
                        case ERROR:
                            OnAdPlayError(PushType.Video, s, finishState.name(),true);
                            break;
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    OnAdPlayError(PushType.Video, s, unityAdsError.name(),true);
                }
            });
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.unity;
    }


    @Override
    public void ReloadAd(PushType _type, String _adId) {
    }

    @Override
    public void ShowVideo(int _position) {
        super.ShowVideo(_position);
        // Position only selects which placement is checked for readiness; UnityAds.show itself is
        // called with just the context.
        if (IsReady(_position, PushType.Video)) {
            UnityAds.show(AdSDKApi.GetContext());
        }else{
            logI("视频没准备好");
        }
    }


    @Override
    public boolean HasAdType(PushType _type) {
        // Video is the only type this channel claims; every other type returns false.
        switch (_type) {
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public boolean CanPlay(int _position, PushType _type) {
        switch (_type) {
            case Video:
                String adId = getAdParam(_position, PushType.Video);
                return !"".equals(adId);
        }
        return false;
    }

    @Override
    public boolean IsReady(int _position, PushType _type) {
        // Without a configured placement for the position, the result is false and the SDK is not
        // queried.
        if (!CanPlay(_position, _type)) return false;
        switch (_type) {
            case Video:
                String adId = getAdParam(_position, PushType.Video);
                return UnityAds.isReady(adId);
        }
        return false;
    }


}
