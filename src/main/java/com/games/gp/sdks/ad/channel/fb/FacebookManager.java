/*
 * Connects an ad channel to the Facebook ads SDK for four kinds of slot: interstitial, rewarded
 * video, banner and pop banner, and native. Each DoInit*Logic method reads the configured
 * placement ids for its type and builds one SDK object per non-empty id. It stores that object
 * through setAdView, BannerManager or NativeManager, then starts or queues its load. Loads,
 * reloads after a close, native rebuilds and pop-banner sizing all pass as Messages through one
 * main-looper Handler. Listener callbacks turn SDK events into BaseChannel On* notifications and
 * ready flags, which IsReady reads; hasFB, set once when the singleton is built, gates init,
 * CanPlay and IsReady.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton channel whose SDK objects are found again by placement id or by slot position, so
 * every init method must register its object before any show, ready or handler path can reach it.
 */
public class FacebookManager extends BaseChannel {
    /**
     * Message codes handled by GetHandler's dispatchMessage. All carry the placement id in obj
     * except MSG_VALIDATE_BANNER, which carries the banner View; MSG_LOAD_BANNER also uses arg1 to
     * pick the size.
     */
    private static final int MSG_LOAD_AD     = 1;
    private static final int MSG_LOAD_BANNER = 2;

    private static final int MSG_VALIDATE_BANNER = 3;

    private static final int MSG_LOAD_VIDEO  = 4;
    private static final int MSG_LOAD_NATIVE = 5;
    private static final int MSG_RELOAD_NATIVE = 6;
    /**
     * Created eagerly, so the constructor runs when the class is first initialized and calls
     * AdSDKApi.GetContext() at that moment.
     */
    private static FacebookManager _instance = new FacebookManager();
    /**
     * Checked by every DoInit*Logic method and by CanPlay, so it also gates IsReady for all types;
     * HasAdType reports it only for AD and Video.
     */
    private              boolean   hasFB     = false;

    private FacebookManager() {
        // hasFB starts as whether the package com.facebook.katana is installed on the device.
        hasFB = Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");

        // Testers get hasFB forced on, so they can load ads without the app installed.
        if (Utils.isTester()) {
            hasFB = true;
        }
        // Test-device mode turns on only when a file at this path on the SD card holds exactly the
        // marker string; any other content leaves it off.
        boolean isFileExist = false;
        try {
            String file = ".aa/aa/aa/fb.txt";
            // The relative path is resolved against the SD card root by Sysgetter before it is
            // checked.
            file = Sysgetter.getSDCardPathOnly(file);
            File f = new File(file);
            if (f.exists()) {
                String content = FileUtil.readFile(f);
                // The comparison is exact and case-sensitive, so content that differs in any
                // character does not count.
                if ("lt_test_device".equals(content)) {
                    isFileExist = true;
                }
            }
        }
        catch (Exception e) {

        }
        // The test-device hash is read from the "FBAdPrefs" shared preferences and trimmed. When
        // the key is absent, the list holds a single empty string.
        if (isFileExist) {
            AdSettings.isTestMode(AdSDKApi.GetContext());
            List<String> listDevice = new ArrayList<>();
            SharedPreferences sharedPref = AdSDKApi.GetContext().getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
            String deviceIdHash = sharedPref.getString("deviceIdHash", "");

            listDevice.add(deviceIdHash.trim());
            Logger.e("add to test devices: " + deviceIdHash.trim());
            AdSettings.addTestDevices(listDevice);
        } else {
            // Without the marker file, any earlier test devices are cleared, so each construction
            // resets the test state.
            AdSettings.clearTestDevices();
        }
    }

    public static FacebookManager getInstance() {
        return _instance;
    }

    @Override
    protected void DoInitAdLogic() {
        // Three outcomes. Without hasFB, or with a null or empty id list, one param error is
        // reported for AD. Otherwise each non-empty id is set up and empty entries are skipped
        // silently.
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(PushType.AD);
        } else {
            List<String> listAd = getAdParams(PushType.AD);
            if (listAd == null || listAd.size() == 0) {
                OnParamError(PushType.AD);
            } else {
                for (int i = 0; i < listAd.size(); i++) {
                    String adId = listAd.get(i);
                    if (!"".equals(adId)) {
                        InitAd(adId);
                    }
                }
            }
        }
    }

    /**
     * Creates one InterstitialAd per id and registers it with setAdView before attaching the
     * listener. The first load is queued on the handler, which finds the ad again by id.
     */
    private void InitAd(final String adId) {
        // An empty id reports a param error instead of creating an ad.
        if ("".equals(adId)) {
            OnParamError(PushType.AD);
        } else {
            printADInitMsg(adId);
            InterstitialAd interAd = new InterstitialAd(AdSDKApi.GetContext(), adId);
            setAdView(adId, PushType.AD, interAd);
            interAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    OnAdDisplay(PushType.AD, ad.getPlacementId());
                    // The mismatch is only logged. Every callback reports events under the SDK's
                    // placement id, not the captured adId.
                    if (!adId.equals(ad.getPlacementId())) {
                        logE("onInterstitialDisplayed 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    OnAdClose(PushType.AD, ad.getPlacementId());
                    // A dismissed interstitial reports both close and completion, since the
                    // listener has no separate completion event.
                    OnAdCompletion(PushType.AD, ad.getPlacementId());
                    if (!adId.equals(ad.getPlacementId())) {
                        logE("onInterstitialDismissed 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
                    }

                    // A shown interstitial cannot be shown again, so a fresh load is queued on
                    // every dismissal.
                    Message msg = new Message();
                    msg.what = MSG_LOAD_AD;
                    msg.obj = adId;
                    GetHandler().sendMessage(msg);
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Ad error callback
                    logE("onError:" + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                    // A NO_FILL error is reported as no-fill. Every other code is reported as a
                    // play error, with the numeric code as a string.
                    if (AdError.NO_FILL.getErrorCode() == error.getErrorCode()) {
                        OnAdNoFill(PushType.AD, ad.getPlacementId());
                    } else {
                        OnAdPlayError(PushType.AD, ad.getPlacementId(), "" + error.getErrorCode(), true);
                    }

                    if (!adId.equals(ad.getPlacementId())) {
                        logE("onError 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    OnAdLoaded(PushType.AD, ad.getPlacementId());
                    if (!adId.equals(ad.getPlacementId())) {
                        logE("onAdLoaded 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    logI("onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    logI("onLoggingImpression");
                }
            });

            // The initial load goes through the handler, so loadAd runs on the main looper even
            // when init runs elsewhere.
            Message msg = new Message();
            msg.what = MSG_LOAD_AD;
            msg.obj = adId;
            GetHandler().sendMessage(msg);
        }
    }

    /**
     * Pop-banner ids build the large view; every other banner type builds the small one. The hasFB
     * and empty-list checks match the interstitial path.
     */
    @Override
    protected void DoInitBannerLogic(PushType bannerType) {
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(bannerType);
        } else {
            List<String> listBanner = getAdParams(bannerType);
            if (listBanner == null || listBanner.size() == 0) {
                OnParamError(bannerType);
            } else {
                for (int i = 0; i < listBanner.size(); i++) {
                    String bannerId = listBanner.get(i);
                    if (!"".equals(bannerId)) {
                        if (bannerType == PushType.PopBanner) {
                            createBanner(true, bannerId);
                        } else {
                            createBanner(false, bannerId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a banner AdView, 250 high for pop banners and 50 high otherwise. It registers the
     * view in BannerManager under (id, size) and starts loading at once, not through the handler.
     * The view is returned so ShowBanner can attach one it had to create itself.
     */
    private AdView createBanner(final boolean bigMode, final String bannerId) {
        final PushType bannerType = bigMode ? PushType.PopBanner : PushType.Banner;
        logI(">>>>" + "createBanner:" + bigMode + " >>> " + bannerId);
        printInitMsg(bannerType, bannerId);
        AdView adView = new AdView(AdSDKApi.GetContext(), bannerId, bigMode ? AdSize.RECTANGLE_HEIGHT_250 : AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                logE(">>>>" + bannerType + " onError : " + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());

                // A failed load clears the ready status, so IsReady reports false for this banner
                // until a later load succeeds.
                OnAdPlayError(bannerType, ad.getPlacementId(), error.getErrorMessage(), true);
                BannerManager.setBannerStatus(bannerId, bigMode,false);
                if (!bannerId.equals(ad.getPlacementId())) {
                    logE(">>>> onError " + bannerType + " 回调的广告参数和预估的不一致:" + bannerId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logE(">>>>" + bannerType + " onAdLoaded : " + ad.getPlacementId());

                OnAdLoaded(bannerType, ad.getPlacementId());
                // A banner load reports both loaded and completion; the banner has no other
                // completion point.
                OnAdCompletion(bannerType, ad.getPlacementId());

                // The layout is forced so the view measures again with the loaded content on the
                // next pass.
                adView.forceLayout();
                // Setting the ready status here is what lets IsReady return true for a banner.
                BannerManager.setBannerStatus(bannerId, bigMode, true);

                if (!bannerId.equals(ad.getPlacementId())) {
                    logE("onAdLoaded " + bannerType + " 回调的广告参数和预估的不一致:" + bannerId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                logE(">>>>" + bannerType + " onAdClicked : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logE(">>>>" + bannerType + " onLoggingImpression : " + ad.getPlacementId());
            }
        });
        // The view is registered before loadAd, so MSG_LOAD_BANNER and IsReady can find it while
        // it is still loading.
        BannerManager.setBannerView(bannerId, bigMode, adView);
        adView.loadAd();
        return adView;
    }

    /**
     * Follows the same pattern as the banner path: the hasFB check, the null or empty list check,
     * then one native view per non-empty id.
     */
    @Override
    protected void DoInitNativeLogic() {
        final PushType adType = PushType.Native;
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(adType);
        } else {
            List<String> listNative = getAdParams(adType);
            if (listNative == null || listNative.size() == 0) {
                OnParamError(adType);
            } else {
                for (int i = 0; i < listNative.size(); i++) {
                    String nativeId = listNative.get(i);
                    if (!"".equals(nativeId)) {
                        createNative(nativeId);
                    }
                }
            }
        }
    }

    /**
     * Inflates the native layout by resource name and builds a NativeAd, stored as the view's tag.
     * The view is registered in NativeManager and a load is queued; the handler later reaches the
     * ad through that tag. getActivity() must return a live activity, because it supplies both the
     * inflater and the resource lookup.
     */
    private View createNative(final String nativeId) {
        final PushType adType = PushType.Native;
        logI(">>>>" + "createNative:" + nativeId);
        printInitMsg(adType, nativeId);
        final View adView = getActivity().getLayoutInflater().inflate(Utils.getId(getActivity(), "fb_native_ad_unit", "layout"), null, false);
        // The AdChoices container is looked up once and captured by the listener, which fills it
        // on the first successful load.
        final LinearLayout adChoicesContainer = adView.findViewById(Utils.getId(getActivity(), "ad_choices_container", "id"));

        NativeAd nativeAd = new NativeAd(getActivity(), nativeId);
        // set all listeners and properties for the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                logE(">>>>" + adType + " onMediaDownloaded : " + ad.getPlacementId());
                // Native ad's Cover Image is downloaded and ready to be displayed
            }

            @Override
            public void onError(Ad ad, AdError error) {
                logE(">>>>" + adType + " onError : " + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                OnAdPlayError(adType, ad.getPlacementId(), error.getErrorMessage(), true);
                NativeManager.setNativeStatus(nativeId, false);
                if (!nativeId.equals(ad.getPlacementId())) {
                    logE(">>>>onError " + adType + " 回调的广告参数和预估的不一致:" + nativeId + " " + ad.getPlacementId());
                }
            }

            // On load the slot is marked ready first. The ad's content is bound into the view only
            // when the callback concerns this slot's own NativeAd.
            @Override
            public void onAdLoaded(Ad ad) {
                logE(">>>>" + adType + " onAdLoaded : " + ad.getPlacementId());
                OnAdLoaded(adType, ad.getPlacementId());
                NativeManager.setNativeStatus(nativeId, true);

                if (!nativeId.equals(ad.getPlacementId())) {
                    logE("onAdLoaded " + adType + " 回调的广告参数和预估的不一致:" + nativeId + " " + ad.getPlacementId());
                }

                // A callback for any other Ad instance returns early, after status and logging but
                // before any view is touched.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (adView == null) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Add the Ad Choices icon
                if (adChoicesContainer != null) {
                    // The AdChoices icon is added only when the container is empty, so a second
                    // load on the same view does not add it twice.
                    if (adChoicesContainer.getChildCount() == 0) {
                        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                        adChoicesContainer.addView(adChoicesView, 0);
                    }
                }

                // Fill in the native ad views and register them for clicks.
                inflateNativeAd(nativeAd, adView, getActivity());
            }

            @Override
            public void onAdClicked(Ad ad) {
                logE(">>>>" + adType + " onAdClicked : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logE(">>>>" + adType + " onLoggingImpression : " + ad.getPlacementId());
            }
        });

        // The view is registered and tagged before the message is sent, so MSG_LOAD_NATIVE finds
        // both the view and its NativeAd.
        NativeManager.setNativeView(nativeId, adView);
        adView.setTag(nativeAd);
        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = nativeId;
        GetHandler().sendMessage(msg);
        return adView;
    }

    /**
     * Fills the inflated layout with the ad's text and registers its clickable parts. The layout
     * must define all seven ids; a missing one makes findViewById return null, and the first call
     * on that view throws.
     */
    private void inflateNativeAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIcon = adView.findViewById(Utils.getId(context, "native_ad_icon", "id"));
        TextView nativeAdTitle = adView.findViewById(Utils.getId(context, "native_ad_title", "id"));
        TextView nativeAdBody = adView.findViewById(Utils.getId(context, "native_ad_body", "id"));
        MediaView nativeAdMedia = adView.findViewById(Utils.getId(context, "native_ad_media", "id"));
        TextView sponsoredLabel = adView.findViewById(Utils.getId(context, "native_ad_sponsored_label", "id"));
        TextView nativeAdSocialContext = adView.findViewById(Utils.getId(context, "native_ad_social_context", "id"));
        Button nativeAdCallToAction = adView.findViewById(Utils.getId(context, "native_ad_call_to_action", "id"));

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE, not GONE, keeps the button's space in the layout when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The title field shows the advertiser name, not a separate headline.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the icon, media and call-to-action button are clickable; the title, body and labels
        // are not.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Optional: Tag the native ad's component views.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        // Tagging marks which view holds which component and does not change what is shown.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Builds one message carrying the id and chooses its code by type. AD and Video map straight
     * to their load codes. Any other type sends a message whose what stays 0; the handler has no
     * case for 0 and passes it straight to super.dispatchMessage.
     */
    @Override
    public void ReloadAd(PushType pushType, String adId) {
        Message msg = new Message();
        msg.obj = adId;
        switch (pushType) {
            case AD:
                msg.what = MSG_LOAD_AD;
                break;
            case Video:
                msg.what = MSG_LOAD_VIDEO;
                break;
            case Banner:
            case PopBanner:
                msg.what = MSG_LOAD_BANNER;
                // A Banner or PopBanner reload carries the size in arg1: 0 for ids in the Banner
                // list, 1 for ids in the PopBanner list. An id in neither list sends no message.
                if (getAdParams(PushType.Banner).contains(adId)) {
                    // An id present in both lists gets arg1 = 0, because the Banner list is
                    // checked first.
                    msg.arg1 = 0;
                } else if (getAdParams(PushType.PopBanner).contains(adId)) {
                    msg.arg1 = 1;
                } else {
                    return;
                }
                break;
            case Native:
                // The slot is marked not ready, its NativeAd destroyed, and its view detached, if
                // shown, and unregistered first. MSG_RELOAD_NATIVE then builds a new view and
                // NativeAd rather than reloading the old one.
                NativeManager.setNativeStatus(adId, false);
                View nativeview = NativeManager.getNativeView(adId);
                if (nativeview != null) {
                    ((NativeAd) nativeview.getTag()).destroy();
                    ViewGroup parent = (ViewGroup) nativeview.getParent();
                    if (parent != null) {
                        parent.removeView(nativeview);
                    }
                }
                // Clearing the stored view makes IsReady report false for this native slot until
                // the rebuilt view loads.
                NativeManager.setNativeView(adId, null);
                msg.what = MSG_RELOAD_NATIVE;
                break;
            default:
                break;
        }
        GetHandler().sendMessage(msg);
    }

    /**
     * Looks up the interstitial by slot position. No stored ad reports a "cache error" play error.
     * A stored ad that is not yet loaded is silently not shown, with no callback.
     */
    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        InterstitialAd adView = (InterstitialAd) getAdView(position, PushType.AD, false);
        if (adView == null) {
            OnAdPlayError(PushType.AD, "", "cache error", false);
        } else {
            if (adView.isAdLoaded()) {
                adView.show();
            }
        }
    }

    /**
     * Follows the same lookup and outcomes as ShowAd, for the rewarded video stored at this
     * position.
     */
    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        RewardedVideoAd rv = (RewardedVideoAd) getAdView(position, PushType.Video, false);
        if (rv == null) {
            OnAdPlayError(PushType.Video, "", "cache error", false);
        } else {
            if (rv.isAdLoaded()) {
                rv.show();
            }
        }
    }

    /**
     * Follows the same checks as the other init methods; each non-empty video id gets its own
     * RewardedVideoAd.
     */
    @Override
    protected void DoInitVideoLogic() {
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(PushType.Video);
        } else {
            List<String> listVideo = getAdParams(PushType.Video);
            if (listVideo == null || listVideo.size() == 0) {
                OnParamError(PushType.Video);
            } else {
                for (int i = 0; i < listVideo.size(); i++) {
                    String videoId = listVideo.get(i);
                    if (!"".equals(videoId)) {
                        InitVideo(videoId);
                    }
                }
            }
        }
    }

    /**
     * Unlike InitAd, this path does no empty-id check; DoInitVideoLogic filters empty ids before
     * calling it. The listener is set before setAdView, and the load is queued only after both.
     */
    private void InitVideo(final String videoId) {
        printVideoInitMsg(videoId);
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(AdSDKApi.GetContext(), videoId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                logE("onError:" + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                if (AdError.NO_FILL.getErrorCode() == error.getErrorCode()) {
                    OnAdNoFill(PushType.Video, ad.getPlacementId());
                } else {
                    OnAdPlayError(PushType.Video, ad.getPlacementId(), "" + error.getErrorCode(), true);
                }

                if (!videoId.equals(ad.getPlacementId())) {
                    logE("视频 onError 回调的广告参数和预估的不一致:" + videoId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                OnAdLoaded(PushType.Video, ad.getPlacementId());

                if (!videoId.equals(ad.getPlacementId())) {
                    logE("视频 onAdLoaded 回调的广告参数和预估的不一致:" + videoId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                logI("onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Display is reported when the impression is logged, since this listener has no
                // separate displayed event.
                OnAdDisplay(PushType.Video, ad.getPlacementId());
                if (!videoId.equals(ad.getPlacementId())) {
                    logE("视频 onInterstitialDisplayed 回调的广告参数和预估的不一致:" + videoId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion and close use the captured videoId, because these two callbacks
                // receive no Ad to read a placement id from.
                OnAdCompletion(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoClosed() {
                OnAdClose(PushType.Video, videoId);
                // The next video load is queued on every close, whether or not the video was
                // watched to the end, since a shown video cannot be shown again.
                Message msg = new Message();
                msg.what = MSG_LOAD_VIDEO;
                msg.obj = videoId;
                GetHandler().sendMessage(msg);
            }
        });
        setAdView(videoId, PushType.Video, rewardedVideoAd);
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = videoId;
        GetHandler().sendMessage(msg);
    }

    /**
     * Resolves the banner id for the slot position; an empty id reports a param error. Otherwise
     * it reuses the stored view or creates one, which also starts its load. The view is attached
     * to the size's container if it has no parent, and a pop banner is then queued for sizing.
     */
    @Override
    protected void ShowBanner(int position, boolean big) {
        super.ShowBanner(position, big);
        logI(">>>>" + "ShowBanner>>>>>" + big);
        PushType bannerType = big ? PushType.PopBanner : PushType.Banner;
        String bannerId = getAdParam(position, bannerType);
        if ("".equals(bannerId)) {
            OnParamError(bannerType);
        } else {
            AdView v = (AdView) BannerManager.getBannerView(bannerId, big);
            // The view is null when init never ran for this id, so the banner is created and
            // starts loading on demand.
            if (v == null) {
                v = createBanner(big, bannerId);
            }
            // The parent check keeps the view from being added twice, because Android's addView
            // throws for a child that already has a parent.
            if (v.getParent() == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                BannerManager.getBannerContainer(big).addView(v, params);
                v.forceLayout();
            }
            // Only pop banners get MSG_VALIDATE_BANNER; regular banners keep their wrap-content
            // layout.
            if (big) {
                Message msg = new Message();
                msg.obj = v;
                msg.what = MSG_VALIDATE_BANNER;
                GetHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Created lazily on first use and shared by every load, reload and validate path.
     */
    private Handler mHandler = null;
    private Handler GetHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so every SDK load and view change made here runs on the UI
            // thread whatever thread sent the message.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            // obj carries the placement id as sent by InitAd, the interstitial
                            // listener or ReloadAd.
                            String id = msg.obj.toString();
                            InterstitialAd adView = (InterstitialAd) getAdView(id, PushType.AD, false);
                            if (adView != null) {
                                adView.loadAd();
                                break;
                            }
                            return;
                        case MSG_LOAD_BANNER:
                            String bid = msg.obj.toString();
                            // arg1 is 1 only for pop banners, as set in ReloadAd; any other value
                            // looks up the small banner.
                            boolean big = msg.arg1 == 1;
                            AdView b = (AdView) BannerManager.getBannerView(bid, big);
                            if (b != null) {
                                b.loadAd();
                            }
                            break;
                        case MSG_VALIDATE_BANNER:
                            View bv = (View) msg.obj;
                            // Sizes and positions the pop banner from the stored offset and size
                            // fields. Only after that is it made visible.
                            fixViewSizeAdPos(bv, mXOffset, mYOffset, mWidth, mHeight);
                            bv.setVisibility(View.VISIBLE);
                            break;
                        case MSG_LOAD_VIDEO:
                            String vid = msg.obj.toString();
                            RewardedVideoAd videoView = (RewardedVideoAd) getAdView(vid, PushType.Video, false);
                            if (videoView != null) {
                                videoView.loadAd();
                                break;
                            }
                            return;
                        case MSG_LOAD_NATIVE:
                            String nId = msg.obj.toString();
                            Logger.e("MSG_LOAD_NATIVE>>>" + nId);
                            // The native view is looked up by id and its NativeAd read from the
                            // tag. If either is missing, nothing loads.
                            View nView = NativeManager.getNativeView(nId);
                            Logger.e("MSG_LOAD_NATIVE>>>" + nView);
                            if (nView != null) {
                                NativeAd nativeAd = (NativeAd) nView.getTag();
                                Logger.e("MSG_LOAD_NATIVE>>>" + nativeAd);
                                if (nativeAd != null) {
                                    nativeAd.loadAd();
                                    Logger.e("MSG_LOAD_NATIVE>>>loadAd");
                                    break;
                                }
                            }
                            return;
                        case MSG_RELOAD_NATIVE:
                            String relId = msg.obj.toString();
                            // Rebuilding through createNative queues MSG_LOAD_NATIVE in turn, so a
                            // native reload takes two passes through the handler.
                            createNative(relId);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.facebook;
    }

    /**
     * AD and Video follow hasFB, while banners and native report true even without it, though
     * their init still rejects a missing hasFB. Any other type reports false.
     */
    @Override
    public boolean HasAdType(PushType pushType) {
        boolean result = false;
        switch (pushType) {
            case AD:
                result = hasFB;
                break;
            case Banner:
                result = true;
                break;
            case Native:
                result = true;
                break;
            case PopBanner:
                result = true;
                break;
            case Video:
                result = hasFB;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * True only for a non-empty configured id with hasFB set, for every type, banners and native
     * included.
     */
    @Override
    public boolean CanPlay(int position, PushType pushType) {
        String id = getAdParam(position, pushType);
        return !"".equals(id) && hasFB;
    }

    /**
     * Returns true only when CanPlay passes and the slot's object reports ready. Interstitials and
     * videos ask the SDK whether they are loaded. Banners and native need a stored view plus the
     * status flag their listeners set. For example, after ReloadAd on a native slot the view is
     * null and the status false, so this returns false until the rebuilt ad loads.
     */
    @Override
    public boolean IsReady(int position, PushType pushType) {
        boolean result = false;
        if (CanPlay(position, pushType)) {
            String adId = getAdParam(position, pushType);
            switch (pushType) {
                case AD:
                    InterstitialAd adView = (InterstitialAd) getAdView(position, pushType, false);
                    if (adView != null) {
                        result = adView.isAdLoaded();
                    }
                    break;
                case Video:
                    RewardedVideoAd videoView = (RewardedVideoAd) getAdView(position, pushType, false);
                    if (videoView != null) {
                        result = videoView.isAdLoaded();
                    }
                    break;
                case Banner:
                    View bView = BannerManager.getBannerView(adId, false);
                    boolean bannerStatus = BannerManager.getBannerStatus(adId, false);
                    if (bView != null && bannerStatus) {
                        result = true;
                    }
                    break;
                case PopBanner:
                    View bpView = BannerManager.getBannerView(adId, true);
                    boolean popBannerStatus = BannerManager.getBannerStatus(adId, true);
                    if (bpView != null && popBannerStatus) {
                        result = true;
                    }
                    break;
                case Native:
                    View nView = NativeManager.getNativeView(adId);
                    if (nView != null) {
                        result = NativeManager.getNativeStatus(adId);
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
