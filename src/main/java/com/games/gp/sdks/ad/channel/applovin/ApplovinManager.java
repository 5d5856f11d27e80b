/*
 * Connects AppLovin interstitial and rewarded video ads to the BaseChannel interface. The init
 * methods start the SDK once, read zone ids from getAdParams, create one ad view per zone and
 * preload it. Load callbacks store a ready flag and the loaded ad in Redis, under keys built from
 * the ad type and zone id. The show methods check that flag, show the ad and clear the flag, and
 * the hide callbacks report the close and load the next ad. When no zone ids are configured but an
 * SDK key exists, the fixed keys "ad" and "video" are used, and they select the SDK's load paths
 * that take no zone.
 */
package com.games.gp.sdks.ad.channel.applovin;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;
import java.util.Map;

public class ApplovinManager extends BaseChannel {

    /**
     * Used as the zone id for interstitials when none is configured; RequestAd sees it and calls
     * loadNextAd for INTERSTITIAL instead of loadNextAdForZoneId, and getZoneId maps zone-less ads
     * back to it.
     */
    private static final String CACHE_KEY_AD = "ad";
    /**
     * Video counterpart of CACHE_KEY_AD; initVideo sees it and creates the incentivized
     * interstitial without a zone id.
     */
    private static final String CACHE_KEY_VIDEO = "video";
    /**
     * the static instance
     */
    private static ApplovinManager _instance = new ApplovinManager();

    /**
     * get instance
     *
     * @return
     */
    public static ApplovinManager getInstance() {
        // The instance is created eagerly when the class loads, and the private constructor makes
        // this the only way to obtain it.
        return _instance;
    }

    /**
     * applovin sdk key
     */
    private String applovinKey = "";
    /**
     * if this value TRUE SDK is already init
     */
    private boolean isAlreadyInit = false;

    private ApplovinManager() {

    }

    /**
     * init the applovin sdk
     */
    private void InitSDK() {
        // Both DoInitVideoLogic and DoInitAdLogic call InitSDK, so the flag turns the second call
        // into a no-op.
        if (!isAlreadyInit) {
            isAlreadyInit = true;
            // The key comes from manifest meta-data. If it is empty and no zone ids are
            // configured, the init logic reports OnParamError instead of using the default keys.
            applovinKey = Utils.getMetaData(AdSDKApi.GetContext(), "applovin.sdk.key");
            // Consent and age flags are set before initializeSdk so the SDK starts with them
            // already in place.
            AppLovinPrivacySettings.setHasUserConsent(AdSDKApi.getGDPRStatus(), AdSDKApi.GetContext());
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, AdSDKApi.GetContext());
            Logger.e("GDPR: for " + GetChannel().name() + " >> " + AdSDKApi.getGDPRStatus());
            AppLovinSdk.initializeSdk(getActivity());
        }
    }

    /**
     * the reward listener
     */
    private AppLovinAdRewardListener mRewadListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(final AppLovinAd ad, final Map<String, String> response) {
            // Reward validation results are only logged; completion is reported by mPlayListener
            // from the fullyWatched flag.
            logI("userRewardVerified:" + ad.getType());
        }

        @Override
        public void userOverQuota(final AppLovinAd ad, final Map<String, String> response) {
            logI("userOverQuota:" + ad.getType());
        }

        @Override
        public void userRewardRejected(final AppLovinAd ad, final Map<String, String> response) {
            logI("userRewardRejected:" + ad.getType());
        }

        @Override
        public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
            logI("validationRequestFailed:" + ad.getType());
        }

        @Override
        public void userDeclinedToViewAd(final AppLovinAd ad) {
            logI("userDeclinedToViewAd:" + ad.getType());
        }
    };
    /**
     * the video listener
     */
    private AppLovinAdVideoPlaybackListener mPlayListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            logI("videoPlaybackBegan:" + ad.getType());
            // For rewarded video, display is reported when playback begins, because
            // mDisplayListener.adDisplayed only logs.
            OnAdDisplay(PushType.Video, getZoneId(PushType.Video, ad));
        }

        @Override
        public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed,
                                       final boolean fullyWatched) {
            logI("videoPlaybackEnded:" + ad.getType() + " , " + percentViewed + " , " + fullyWatched);
            String zoneid = getZoneId(PushType.Video, ad);
            // Each ended playback produces exactly one of completion or skip.
            if (fullyWatched) {
                OnAdCompletion(PushType.Video, zoneid);
            } else {
                OnAdSkip(zoneid);
            }
        }
    };
    /**
     * the display listener
     */
    private AppLovinAdDisplayListener mDisplayListener = new AppLovinAdDisplayListener() {

        @Override
        public void adDisplayed(AppLovinAd ad) {
            logI("adDisplayed:" + ad.getType());
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            // The zone is taken from the ad itself, so an ad with no zone maps back to "video",
            // the same key initVideo used to store its view; the next preload then starts at once.
            String zoneId = getZoneId(PushType.Video, ad);
            OnAdClose(PushType.Video, zoneId);
            RequestVideo(zoneId);
        }
    };

    /**
     * set the ad status
     *
     * @param adType
     * @param adId
     * @param ready
     */
    private void setAdStatus(PushType adType, String adId, boolean ready) {
        // For example, PushType.Video with zone "abc" gives "Video_abc__status". The flag and the
        // ad share the same prefix with different suffixes.
        String key = adType.name() + "_" + adId + "__status";
        Redis.setKey(key, ready);
    }

    /**
     * get the ad status
     *
     * @param adType
     * @param adId
     * @return
     */
    private boolean getAdStatus(PushType adType, String adId) {
        String key = adType.name() + "_" + adId + "__status";
        Object boolObject = Redis.getKey(key);
        // A key that was never set counts as not ready, so IsReady is false until the first
        // successful load.
        if (null == boolObject) {
            return false;
        } else {
            return (Boolean) boolObject;
        }
    }

    /**
     * set the ad info
     *
     * @param adType
     * @param adId
     * @param adInfo
     */
    private void setAdInfo(PushType adType, String adId, AppLovinAd adInfo) {
        String key = adType.name() + "_" + adId + "__info";
        Redis.setKey(key, adInfo);
    }

    /**
     * get the ad info
     *
     * @param adType
     * @param adId
     * @return
     */
    private AppLovinAd getAdInfo(PushType adType, String adId) {
        String key = adType.name() + "_" + adId + "__info";
        // Returns null when no ad has loaded for this key; ShowAd handles that case.
        return (AppLovinAd) Redis.getKey(key);
    }

    @Override
    public String getAdParam(int position, PushType _type) {
        // A configured parameter always wins. The fallback applies only when it is empty and an
        // SDK key exists, and only for AD and Video; other types keep the empty value.
        String ret = super.getAdParam(position, _type);
        if (TextUtils.isEmpty(ret) && !TextUtils.isEmpty(applovinKey)) {
            if (_type == PushType.AD) {
                ret = CACHE_KEY_AD;
            } else if (_type == PushType.Video) {
                ret = CACHE_KEY_VIDEO;
            }
        }
        return ret;
    }

    /**
     * zone id of the ad, or the default cache key when the ad has none
     */
    private String getZoneId(PushType adtype, AppLovinAd appLovinAd) {
        // An ad loaded for zone "abc" returns "abc"; an ad loaded without a zone returns the
        // default key for its type. Any other type keeps the empty value.
        String ret = appLovinAd.getZoneId();
        if (TextUtils.isEmpty(ret)) {
            if (adtype == PushType.AD) {
                ret = CACHE_KEY_AD;
            } else if (adtype == PushType.Video) {
                ret = CACHE_KEY_VIDEO;
            }
        }
        return ret;
    }

    @Override
    protected void DoInitVideoLogic() {
        InitSDK();
        final List<String> videoIds = getAdParams(PushType.Video);
        // There are three cases: no zones and no key is an error, no zones but a key uses the
        // default video key, and otherwise each configured zone is loaded.
        if (videoIds.size() == 0 && TextUtils.isEmpty(applovinKey)) {
            OnParamError(PushType.Video);
        } else if (videoIds.size() == 0) {
            initVideo(CACHE_KEY_VIDEO);
        } else {
            final int length = videoIds.size();
            for (int i = 0; i < length; i++) {
                final String videoId = videoIds.get(i);
                // Blank entries are skipped, so a list of only blanks loads nothing and reports no
                // error.
                if ("".equals(videoId)) {
                    continue;
                }
                initVideo(videoId);
            }
        }
    }

    private void initVideo(final String zoneid) {
        printVideoInitMsg(zoneid);
        AppLovinIncentivizedInterstitial videoView;
        // The default key uses the SDK's zone-less factory; any other value is treated as a real
        // zone id.
        if (CACHE_KEY_VIDEO.equals(zoneid)) {
            videoView = AppLovinIncentivizedInterstitial.create(getActivity());
        } else {
            videoView = AppLovinIncentivizedInterstitial.create(zoneid, AppLovinSdk.getInstance(getActivity()));
        }
        // The view must be stored before preloading, because RequestVideo looks it up by zone id.
        setAdView(zoneid, PushType.Video, videoView);
        RequestVideo(zoneid);
    }

    private void RequestVideo(final String adId) {
        // With no stored view for this id, nothing is requested and no callback fires.
        final AppLovinIncentivizedInterstitial videoView = (AppLovinIncentivizedInterstitial) getAdView(adId, PushType.Video,
                false);
        if (videoView != null) {
            videoView.preload(new AppLovinAdLoadListener() {

                @Override
                public void adReceived(AppLovinAd ad) {
                    logI("adReceived : " + ad.getAdIdNumber());
                    // The flag and the ad are stored under the requested id, while OnAdLoaded
                    // receives the zone read from the ad.
                    setAdInfo(PushType.Video, adId, ad);
                    setAdStatus(PushType.Video, adId, true);
                    String zoneid = getZoneId(PushType.Video, ad);
                    OnAdLoaded(PushType.Video, zoneid);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    logI("failedToReceiveAd : " + errorCode);
                    setAdStatus(PushType.Video, adId, false);
                    // Code 204 is reported as no fill; every other code goes through OnAdPlayError
                    // with the flag set to true.
                    if (errorCode == 204) {
                        OnAdNoFill(PushType.Video, adId);
                    } else {
                        OnAdPlayError(PushType.Video, adId, "" + errorCode, true);
                    }
                }
            });
        }
    }

    @Override
    protected void DoInitAdLogic() {
        InitSDK();
        final List<String> adIds = getAdParams(PushType.AD);
        if (adIds.size() == 0 && TextUtils.isEmpty(applovinKey)) {
            OnParamError(PushType.AD);
        } else if (adIds.size() == 0) {
            initAd(CACHE_KEY_AD);
        } else {
            final int length = adIds.size();
            for (int i = 0; i < length; i++) {
                final String adId = adIds.get(i);
                if (!"".equals(adId)) {
                    initAd(adId);
                }
            }
        }
    }

    /**
     * init the add
     *
     * @param zoneid
     */
    private void initAd(final String zoneid) {
        printADInitMsg(zoneid);
        // The dialog is not tied to a zone. The zone is chosen when loading in RequestAd and
        // applied through showAndRender in ShowAd.
        AppLovinInterstitialAdDialog adView = AppLovinInterstitialAd
                .create(AppLovinSdk.getInstance(getActivity()), getActivity());
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {

            @Override
            public void adDisplayed(AppLovinAd ad) {
                String zoneId = getZoneId(PushType.AD, ad);
                logI("adDisplayed:" + zoneId);

                OnAdDisplay(PushType.AD, zoneId);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                String zoneId = getZoneId(PushType.AD, ad);
                logI("adHidden:" + zoneId);
                OnAdClose(PushType.AD, zoneId);
                OnAdCompletion(PushType.AD, zoneId);
                // This reload uses the zoneid captured when initAd ran, not the zone read from the
                // hidden ad, so it matches the key in the status map.
                RequestAd(zoneid);
            }
        });
        // The view is stored so that ShowAd can find it under the same key that getAdParam
        // returns.
        setAdView(zoneid, PushType.AD, adView);
        RequestAd(zoneid);
    }

    /**
     * request the ad
     *
     * @param adId
     */
    private void RequestAd(final String adId) {
        AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {

            @Override
            public void failedToReceiveAd(int errorCode) {
                logI("failedToReceiveAd : " + errorCode);
                setAdStatus(PushType.AD, adId, false);
                if (errorCode == 204) {
                    OnAdNoFill(PushType.AD, adId);
                } else {
                    OnAdPlayError(PushType.AD, adId, "" + errorCode, true);
                }
            }

            @Override
            public void adReceived(AppLovinAd ad) {
                String zoneId = getZoneId(PushType.AD, ad);
                logI("adReceived:" + zoneId);

                setAdInfo(PushType.AD, adId, ad);
                setAdStatus(PushType.AD, adId, true);

                OnAdLoaded(PushType.AD, zoneId);
            }

        };
        // The default key loads any interstitial through loadNextAd; every other id is passed to
        // the SDK as a zone id.
        if (CACHE_KEY_AD.equals(adId)) {
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, adLoadListener);
        } else {
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAdForZoneId(adId, adLoadListener);
        }

    }

    /**
     * Banners are not supported, which matches CanPlay and HasAdType returning false for Banner
     * and PopBanner.
     */
    @Override
    protected void DoInitBannerLogic(PushType _type) {
        //not support
    }

    /**
     * Only AD and Video can be reloaded; any other type is ignored.
     */
    @Override
    public void ReloadAd(PushType adType, final String zoneid) {
        switch (adType) {
            case AD:
                RequestAd(zoneid);
                break;
            case Video:
                RequestVideo(zoneid);
                break;
            default:
                break;
        }
    }

    @Override
    public void ShowVideo(int position) {
        // super.ShowVideo runs first, even when the video is not ready.
        super.ShowVideo(position);
        if (IsReady(position, PushType.Video)) {
            final String videoId = getAdParam(position, PushType.Video);
            AppLovinIncentivizedInterstitial videoView = (AppLovinIncentivizedInterstitial) getAdView(videoId,
                    PushType.Video, false);
            if (videoView == null) {
                OnAdPlayError(PushType.Video, "", "cache error", false);
            } else {
                // The three listeners report display, completion or skip, and close, and they
                // trigger the next preload.
                videoView.show(AdSDKApi.GetContext(), mRewadListener, mPlayListener, mDisplayListener);
                // The flag is cleared right away, so a second ShowVideo returns not ready until
                // adHidden has started a new preload and adReceived has set the flag again.
                setAdStatus(PushType.Video, videoId, false);
            }
        } else {
            logI("视频还没有加载成功");
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        if (IsReady(position, PushType.AD)) {
            final String adId = getAdParam(position, PushType.AD);
            AppLovinInterstitialAdDialog adView = (AppLovinInterstitialAdDialog) getAdView(adId, PushType.AD,
                    false);
            if (adView == null) {
                OnAdPlayError(PushType.AD, "", "cache error", false);
            } else {
                // A stored ad is shown with showAndRender so the preloaded zone ad is the one
                // displayed. If nothing is stored, the dialog's plain show() is used.
                AppLovinAd adInfo = getAdInfo(PushType.AD, adId);
                if (null == adInfo) {
                    adView.show();
                } else {
                    adView.showAndRender(adInfo);
                }
                setAdStatus(PushType.AD, adId, false);
            }
        } else {
            logI("插屏还没有加载成功");
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.applovin;
    }

    @Override
    public boolean CanPlay(int position, PushType _type) {
        // The starting value is overwritten in every branch; only AD and Video end as true.
        boolean can_play = true;
        switch (_type) {
            case AD:
            case Video:
                can_play = true;
                break;
            case Banner:
            case PopBanner:
            default:
                can_play = false;
                break;
        }
        return can_play;
    }

    @Override
    public boolean IsReady(int position, PushType _type) {
        boolean ret = false;
        // Readiness is read from the status map under the same id that getAdParam resolves,
        // including the default keys.
        if (CanPlay(position, _type)) {
            String adId = getAdParam(position, _type);
            switch (_type) {
                case AD:
                    ret = getAdStatus(_type, adId);
                    break;
                case Video:
                    ret = getAdStatus(_type, adId);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public boolean HasAdType(PushType adType) {
        // Mirrors CanPlay: only AD and Video are reported as supported.
        boolean has_ad_type = true;
        switch (adType) {
            case AD:
            case Video:
                has_ad_type = true;
                break;
            case Banner:
            case PopBanner:
            default:
                has_ad_type = false;
                break;
        }
        return has_ad_type;
    }

}
