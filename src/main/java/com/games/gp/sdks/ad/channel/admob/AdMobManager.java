/*
 * Connects the ad channel base to the Google Mobile Ads SDK for interstitials, rewarded videos,
 * small and large banners and native ads. Each DoInit*Logic method reads the configured unit ids
 * and builds one ad object per non-empty id. It registers that object through setAdView,
 * BannerManager or NativeManager, attaches a listener, and, except for banners, which load at
 * once, posts a load message to a main-looper handler. The listeners turn SDK callbacks into the
 * base class's OnAdLoaded, OnAdNoFill, OnAdPlayError and similar calls, and set the status flags
 * that IsReady reads. The show methods fetch the stored object by index, and every load uses a
 * request from getRequest.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.List;

public class AdMobManager extends BaseChannel {

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static AdMobManager _instance = new AdMobManager();
    /**
     * Message codes handled by GetHandler. Load messages carry the unit id in obj;
     * MSG_VALIDATE_BANNER carries the banner view itself; MSG_LOAD_BANNER also uses arg1, 0 for a
     * small banner and 1 for a large one.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_VALIDATE_BANNER = 3;
    private final static int MSG_LOAD_BANNER = 4;
    private final static int MSG_LOAD_NATIVE = 5;

    public static AdMobManager getInstance() {
        return _instance;
    }

    /**
     * Created lazily by GetHandler on the main looper; every deferred load and the large-banner
     * sizing run through it.
     */
    private Handler mHandler = null;

    private AdMobManager() {
    }

    /**
     * Runs at most once per channel name: the "<channel>__init_key" entry in Redis is written
     * before the app id is checked. A later call therefore returns at once, even when the first
     * call found no app id and reported a parameter error. Only the interstitial and video init
     * paths call it.
     */
    private void TryInitAdmob() {
        final String key = GetChannel().GetName() + "__init_key";
        Object obj = Redis.getKey(key);
        if (obj != null) {
            return;
        }
        Redis.setKey(key, this);

        final String admobId = getAppId();
        logI("admobId:" + admobId);

        // An empty app id is reported as an AD parameter error, whichever init path made the call.
        if ("".equals(admobId)) {
            OnParamError(PushType.AD);
            return;
        }

        // Consent status is set before MobileAds.initialize; each request carries the chosen
        // personalization mode through getRequest.
        if (AdSDKApi.getGDPRStatus()) {
            ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
        } else {
            ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }
        Logger.e("GDPR: for " + GetChannel().name() + " >> " + AdSDKApi.getGDPRStatus());


        MobileAds.initialize(AdSDKApi.GetContext(), admobId);
    }

    /**
     * A null or empty id list reports one Video parameter error. Otherwise each non-empty id gets
     * its own listener and load, and blank entries are skipped; for ids ["a", "", "b"], only
     * InitVideo("a") and InitVideo("b") run.
     */
    @Override
    protected void DoInitVideoLogic() {
        TryInitAdmob();
        List<String> keyList = getAdParams(PushType.Video);
        if (keyList == null || keyList.size() == 0) {
            OnParamError(PushType.Video);
        } else {
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                if (!"".equals(key)) {
                    InitVideo(key);
                }
            }
        }
    }

    /**
     * Stores the rewarded video object under videoId and attaches the listener before any load
     * starts, so no load callback can arrive unhandled. The load itself is posted to the handler
     * rather than run here.
     */
    private void InitVideo(final String videoId) {
        if ("".equals(videoId))
            return;
        printVideoInitMsg(videoId);
        RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        // Keyed by videoId, so ShowVideo and IsReady can find it by index and the MSG_LOAD_VIDEO
        // handler can find it by key.
        setAdView(videoId, PushType.Video, mRewardedVideoAd);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                OnAdLoaded(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                OnAdDisplay(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoStarted() {
                logI("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                OnAdClose(PushType.Video, videoId);
                // A shown video cannot be shown again, so the next one is loaded.
                ReloadAd(PushType.Video, videoId);
            }

            // Both onRewarded and onRewardedVideoCompleted call OnAdCompletion, so one fully
            // watched video can produce two completion calls.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                OnAdCompletion(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                logI("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                logI("onRewardedVideoAdFailedToLoad : " + i);
                // Only a no-fill code is reported as no fill; every other error code is passed on
                // as its decimal string.
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    OnAdNoFill(PushType.Video, videoId);
                } else {
                    OnAdPlayError(PushType.Video, videoId, "" + i, true);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                OnAdCompletion(PushType.Video, videoId);
            }
        });
        // The load is deferred to the main-looper handler, which looks the object up again by
        // videoId before loading it.
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = videoId;
        GetHandler().sendMessage(msg);
    }


    @Override
    protected void DoInitAdLogic() {
        TryInitAdmob();
        List<String> keyList = getAdParams(PushType.AD);
        if (keyList == null || keyList.size() == 0) {
            OnParamError(PushType.AD);
        } else {
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                if (!"".equals(key)) {
                    InitAd(key);
                }
            }
        }
    }

    /**
     * Unlike InitVideo, an empty id here reports a parameter error. The interstitial is built on
     * the application context, gets its unit id before the listener is attached, and is then
     * queued for loading.
     */
    private void InitAd(final String adId) {
        if ("".equals(adId)) {
            OnParamError(PushType.AD);
            return;
        }
        printADInitMsg(adId);
        final InterstitialAd mInterstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        setAdView(adId, PushType.AD, mInterstitialAd);
        mInterstitialAd.setAdUnitId(adId);
        // A closed interstitial reports both close and completion, then queues a fresh load under
        // the same id, because a shown interstitial cannot be shown again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                OnAdClose(PushType.AD, adId);
                OnAdCompletion(PushType.AD, adId);
                Message msg = new Message();
                msg.what = MSG_LOAD_AD;
                msg.obj = adId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    OnAdNoFill(PushType.AD, adId);
                } else {
                    OnAdPlayError(PushType.AD, adId, "" + i, true);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                logE("onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                OnAdLoaded(PushType.AD, adId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                OnAdDisplay(PushType.AD, adId);
            }
        });
        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }

    /**
     * Only PushType.Banner builds small banners; any other type passed in builds large ones.
     * Banner init does not call TryInitAdmob first.
     */
    @Override
    protected void DoInitBannerLogic(final PushType type) {
        final List<String> keyList = getAdParams(type);
        if (keyList == null || keyList.size() == 0) {
            OnParamError(type);
        } else {
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                if (!"".equals(key)) {
                    if (type == PushType.Banner)
                        createBanner(false, key);
                    else
                        createBanner(true, key);
                }
            }
        }
    }

    /**
     * Returns null for an empty id. Large mode uses MEDIUM_RECTANGLE and reports as PopBanner;
     * small mode uses SMART_BANNER and reports as Banner. The load starts at once instead of
     * through the handler. BannerManager keeps the view under (adId, bigMode), together with a
     * status flag: false after a failed load, true after a successful one.
     */
    private AdView createBanner(final boolean bigMode, final String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        final PushType bannerType = bigMode ? PushType.PopBanner : PushType.Banner;
        printInitMsg(bannerType, adId);
        AdView adView = new AdView(AdSDKApi.GetContext());
        adView.setAdUnitId(adId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                logI(">>>>Banner onAdClosed:" + bigMode);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                logI(">>>> FailedToLoad:" + i + " : " + bigMode);
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    OnAdNoFill(bannerType, adId);
                } else {
                    OnAdPlayError(bannerType, adId, i + "", true);
                }
                // Clearing the status after a failure makes IsReady report false for this banner
                // until a later load succeeds.
                BannerManager.setBannerStatus(adId, bigMode, false);
            }

            @Override
            public void onAdLeftApplication() {
                logI(">>>>Banner onAdLeftApplication:" + bigMode);
            }

            @Override
            public void onAdOpened() {
                logI(">>>>Banner onAdOpened:" + bigMode);
            }

            @Override
            public void onAdLoaded() {
                OnAdLoaded(bannerType, adId);
                BannerManager.setBannerStatus(adId, bigMode, true);
                logI(">>>>onAdLoaded:" + bigMode);
            }

            @Override
            public void onAdClicked() {
                logI(">>>>Banner onAdClicked:" + bigMode);
            }

            @Override
            public void onAdImpression() {
                logI(">>>>Banner onAdImpression:" + bigMode);
            }
        });

        adView.setAdSize(bigMode ? AdSize.MEDIUM_RECTANGLE : AdSize.SMART_BANNER);
        adView.loadAd(getRequest());

        // The view is registered even before its load finishes, so ShowBanner and a
        // MSG_LOAD_BANNER reload reuse it instead of building another.
        BannerManager.setBannerView(adId, bigMode, adView);
        return adView;
    }

    /**
     * Unlike the interstitial and video paths, native init does not call TryInitAdmob first; blank
     * ids are skipped, as in the other init methods.
     */
    @Override
    protected void DoInitNativeLogic() {
        List<String> keyList = getAdParams(PushType.Native);
        if (keyList == null || keyList.size() == 0) {
            OnParamError(PushType.Native);
        } else {
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                if (!"".equals(key)) {
                    createNative(key);
                }
            }
        }
    }

    /**
     * Inflates the layout named "admob_native_ad_unit" once per id. It builds an AdLoader whose
     * success listener fills that same view, stores the view in NativeManager and the loader in
     * the view's tag, and posts MSG_LOAD_NATIVE. Each reload through the tag therefore refills the
     * view that is already stored.
     */
    private void createNative(final String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        final PushType adType = PushType.Native;
        printInitMsg(adType, adId);

        // A one-element array lets the anonymous listener refer to the view, which is assigned
        // after the array is created.
        final UnifiedNativeAdView[] adView = new UnifiedNativeAdView[1];

        adView[0] = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(Utils.getId(getActivity(), "admob_native_ad_unit", "layout"), null);

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                logE("Native onUnifiedNativeAdLoaded >>>");
                OnAdLoaded(adType, adId);
                // The true status set here, and the false status set on failure, are what IsReady
                // reports for Native once the view exists.
                NativeManager.setNativeStatus(adId, true);

                if (adView[0] != null) {
                    populateUnifiedNativeAdView(unifiedNativeAd, adView[0]);
                }

            }
        });
        // Default video options; only the options object is attached to the builder.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errCode) {
                logE("Native onAdFailedToLoad >>> " + errCode);
                OnAdPlayError(adType, adId, errCode + "", true);
                NativeManager.setNativeStatus(adId, false);
            }
        }).build();

        // Registered before the load is posted, because the MSG_LOAD_NATIVE handler finds the
        // loader only through this stored view.
        NativeManager.setNativeView(adId, adView[0]);

        // The loader is kept on the view so the handler can start loading later
        adView[0].setTag(adLoader);

        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }

    /**
     * Looks up every asset view by resource name and registers it on the ad view, then fills each
     * asset in turn. An absent optional asset is hidden and a present one is set and shown. The
     * headline is set without a null check.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Set the media view.
        MediaView mediaView = adView.findViewById(Utils.getId(getActivity(), "native_ad_media", "id"));
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(Utils.getId(getActivity(), "ad_headline", "id")));
        adView.setBodyView(adView.findViewById(Utils.getId(getActivity(), "ad_body", "id")));
        adView.setCallToActionView(adView.findViewById(Utils.getId(getActivity(), "ad_call_to_action", "id")));
        adView.setIconView(adView.findViewById(Utils.getId(getActivity(), "ad_app_icon", "id")));
        adView.setPriceView(adView.findViewById(Utils.getId(getActivity(), "ad_price", "id")));
        adView.setStarRatingView(adView.findViewById(Utils.getId(getActivity(), "ad_stars", "id")));
        adView.setStoreView(adView.findViewById(Utils.getId(getActivity(), "ad_store", "id")));
        // The asset views must be registered before setNativeAd at the end, so the SDK knows which
        // child shows which asset.
        adView.setAdvertiserView(adView.findViewById(Utils.getId(getActivity(), "ad_advertiser", "id")));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        Logger.e("nativeAd.getBody()=" + nativeAd.getBody());
        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        Logger.e("nativeAd.getCallToAction()=" + nativeAd.getCallToAction());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        Logger.e("nativeAd.getIcon()=" + nativeAd.getIcon());
        // A missing icon uses GONE instead of INVISIBLE, so its space is removed from the layout,
        // unlike the other optional assets.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        Logger.e("nativeAd.getPrice()=" + nativeAd.getPrice());
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        Logger.e("nativeAd.getStore()=" + nativeAd.getStore());
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        Logger.e("nativeAd.getStarRating()=" + nativeAd.getStarRating());
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        Logger.e("nativeAd.getAdvertiser()=" + nativeAd.getAdvertiser());
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * A missing object reports a play error with an empty key and "cache error". An object that
     * exists but is not loaded only logs, with no callback to the caller.
     */
    @Override
    public void ShowVideo(int index) {
        super.ShowVideo(index);
        final RewardedVideoAd mRewardedVideoAd = (RewardedVideoAd) getAdView(index, PushType.Video, false);
        if (mRewardedVideoAd == null) {
            OnAdPlayError(PushType.Video, "", "cache error", false);
            return;
        }
        if (IsReady(index, PushType.Video)) {
            mRewardedVideoAd.show();
        } else {
            logI("admob视频还没有加载成功");
        }
    }

    /**
     * Banner and PopBanner are not told apart by type. The key is looked up in the Banner ids
     * first, then in the PopBanner ids, which sets arg1 to 0 or 1; a key in neither list posts
     * nothing. For example, a key listed under both types reloads the small banner.
     */
    @Override
    public void ReloadAd(PushType type, String key) {
        Message msg = new Message();
        msg.obj = key;
        switch (type) {
            case AD:
                msg.what = MSG_LOAD_AD;
                break;
            case Video:
                msg.what = MSG_LOAD_VIDEO;
                break;
            case Banner:
            case PopBanner:
                msg.what = MSG_LOAD_BANNER;
                if (getAdParams(PushType.Banner).contains(key)) {
                    msg.arg1 = 0;
                } else if (getAdParams(PushType.PopBanner).contains(key)) {
                    msg.arg1 = 1;
                } else {
                    return;
                }
                break;
            case Native:
                msg.what = MSG_LOAD_NATIVE;
                break;
            // Other types post a message with what 0, which the handler passes on without loading
            // anything.
            default:
                break;
        }
        GetHandler().sendMessage(msg);
    }

    /**
     * Checks isLoaded on the stored object directly instead of calling IsReady; a missing object
     * reports "cache error" the same way ShowVideo does.
     */
    @Override
    public void ShowAd(int index) {
        super.ShowAd(index);
        final InterstitialAd mInterstitialAd = (InterstitialAd) getAdView(index, PushType.AD, false);
        if (mInterstitialAd == null) {
            OnAdPlayError(PushType.AD, "", "cache error", false);
            return;
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            logI("admob插屏还没有加载成功");
        }
    }

    /**
     * Resolves the unit id by index, reusing the stored view or creating one. It attaches the view
     * to the right container only when it has no parent yet. Large banners then get sized and made
     * visible through the handler.
     */
    @Override
    protected void ShowBanner(int index, boolean bigMode) {
        super.ShowBanner(index, bigMode);
        logI(">>>>ShowBanner>>>>>" + bigMode);
        final PushType bannerType = bigMode ? PushType.PopBanner : PushType.Banner;
        String tryKey = getAdParam(index, bannerType);
        if ("".equals(tryKey)) {
            OnParamError(bannerType);
            return;
        }

        AdView adView = (AdView) BannerManager.getBannerView(tryKey, bigMode);
        if (adView == null) {
            adView = createBanner(bigMode, tryKey);
        }

        // A view that already has a parent cannot be added again, because Android throws
        // IllegalStateException; so a repeated show only reuses the view already attached.
        if (adView.getParent() == null) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            BannerManager.getBannerContainer(bigMode).addView(adView, param);
            adView.requestFocus();
        }

        // Only large banners are repositioned, using the base class's offset and size fields once
        // the handler runs.
        if (bigMode) {
            Message msg = new Message();
            msg.obj = adView;
            msg.what = MSG_VALIDATE_BANNER;
            GetHandler().sendMessage(msg);
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.admob;
    }

    /**
     * The five listed types are supported; any other type returns false.
     */
    @Override
    public boolean HasAdType(PushType _type) {
        switch (_type) {
            case AD:
            case Video:
            case Banner:
            case PopBanner:
            case Native:
                return true;
        }
        return false;
    }

    /**
     * Only checks that a non-empty unit id is configured for this index; whether the ad is loaded
     * is left to IsReady.
     */
    @Override
    public boolean CanPlay(int index, PushType _type) {
        String tryKey = getAdParam(index, _type);
        if ("".equals(tryKey))
            return false;
        return true;
    }

    /**
     * Starts from CanPlay, so an index without a unit id is never ready. Interstitial and video
     * use the SDK's isLoaded. Banners need both a stored view and a true status. Native needs a
     * stored view and then uses its status. Any other type stays false.
     */
    @Override
    public boolean IsReady(int index, PushType _type) {
        if (!CanPlay(index, _type))
            return false;
        boolean b = false;
        String tryKey = getAdParam(index, _type);
        switch (_type) {
            case AD: {
                InterstitialAd adView = (InterstitialAd) getAdView(index, _type, false);
                if (adView != null) {
                    b = adView.isLoaded();
                }
                break;
            }
            case Video: {
                RewardedVideoAd adView = (RewardedVideoAd) getAdView(index, _type, false);
                if (adView != null) {
                    b = adView.isLoaded();
                }
                break;
            }
            case Banner: {
                View bannerView = BannerManager.getBannerView(tryKey, false);
                boolean bannerStatus = BannerManager.getBannerStatus(tryKey, false);
                if (bannerView != null && bannerStatus)
                    b = true;
                break;
            }
            case PopBanner: {
                View bannerView = BannerManager.getBannerView(tryKey, true);
                boolean bannerStatus = BannerManager.getBannerStatus(tryKey, true);
                if (bannerView != null && bannerStatus)
                    b = true;
                break;
            }
            case Native: {
                View nativeView = NativeManager.getNativeView(tryKey);
                if (nativeView != null) {
                    b = NativeManager.getNativeStatus(tryKey);
                }
                break;
            }
        }
        return b;
    }

    /**
     * An optional test device id is read from a file under the SD card path. The whole file,
     * trimmed, is used as one id. If the file is missing or any read error occurs, the request is
     * built without a test device. Without GDPR consent the request asks for non-personalized ads.
     */
    private AdRequest getRequest() {
        String devices = "";
        try {
            // A test device id can be supplied through a file on the SD card
            String path = ".aa/aa/aa/admob.txt";
            path = Sysgetter.getSDCardPathOnly(path);
            File file = new File(path);
            if (file.exists()) {
                devices = FileUtil.readFile(file);
            }
        } catch (Exception e) {
        }
        // A new request is built for every load, so a change in the GDPR status affects the next
        // load without a restart.
        AdRequest.Builder builder = new AdRequest.Builder();

        // The file text is trimmed, so a trailing newline in the file does not become part of the
        // test device id.
        if (!TextUtils.isEmpty(devices)) {
            builder.addTestDevice(devices.trim());
        }
        if (!AdSDKApi.getGDPRStatus()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Lazily creates a handler bound to the main looper, so loads and view changes posted from any
     * thread run on the main thread. dispatchMessage is overridden directly. Cases that started a
     * load break and fall through to super.dispatchMessage, while cases whose object is missing
     * return without it.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            // obj holds the unit id that InitAd, the close listener or ReloadAd
                            // put there; the interstitial already knows its unit id, so only the
                            // request is passed.
                            String key = msg.obj.toString();
                            final InterstitialAd mInterstitialAd = (InterstitialAd) getAdView(key, PushType.AD, false);
                            if (mInterstitialAd != null) {
                                mInterstitialAd.loadAd(getRequest());
                                break;
                            }
                            return;
                        }
                        case MSG_LOAD_VIDEO: {
                            String key = msg.obj.toString();
                            final RewardedVideoAd mRewardedVideoAd = (RewardedVideoAd) getAdView(key, PushType.Video, false);
                            if (mRewardedVideoAd != null) {
                                // The rewarded video load takes the unit id on every call, unlike
                                // the interstitial, whose id was set when it was created.
                                mRewardedVideoAd.loadAd(key, getRequest());
                                break;
                            }
                            return;
                        }
                        case MSG_VALIDATE_BANNER: {
                            View v = (View) msg.obj;
                            // obj here is the banner view posted by ShowBanner, not a key. It is
                            // resized and positioned with the base class fields before being made
                            // visible.
                            fixViewSizeAdPos(v, mXOffset, mYOffset, mWidth, mHeight);
                            v.setVisibility(View.VISIBLE);
                            break;
                        }
                        case MSG_LOAD_BANNER: {
                            // arg1 is 1 only when ReloadAd found the key among the PopBanner ids,
                            // which selects the large banner view.
                            AdView adView = (AdView) BannerManager.getBannerView(msg.obj.toString(), msg.arg1 == 1);
                            if (adView != null) {
                                adView.loadAd(getRequest());
                            }
                            break;
                        }
                        case MSG_LOAD_NATIVE: {
                            String key = msg.obj.toString();
                            Logger.e("MSG_LOAD_NATIVE>>>" + key);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) NativeManager.getNativeView(key);
                            Logger.e("MSG_LOAD_NATIVE>>>" + adView);
                            if (adView != null) {
                                // The loader comes from the tag set in createNative; a view
                                // without a tag loads nothing and returns early.
                                AdLoader adLoader = (AdLoader) adView.getTag();
                                Logger.e("MSG_LOAD_NATIVE>>>" + adLoader);
                                if (adLoader != null) {
                                    adLoader.loadAd(getRequest());
                                    Logger.e("MSG_LOAD_NATIVE>>>loadAd");
                                    break;
                                }
                            }
                            return;
                        }
                        default:
                            break;
                    }
                    // Reached only by cases that broke out of the switch; the base Handler finds
                    // no callback on these messages and its empty handleMessage does nothing more.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
