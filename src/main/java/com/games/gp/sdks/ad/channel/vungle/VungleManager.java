/*
 * Adapts the Vungle SDK as an interstitial (AD) and video channel, kept as one shared instance.
 * Either init path runs TryInit, which sets up the SDK only once. TryInit registers the placements
 * of both types together and installs one event listener. That listener maps each placement id
 * back to a PushType through checkTypeUseAdId before raising the BaseChannel events. Show methods
 * play the position's placement with the global ad config only when IsReady passes, and every
 * finished ad triggers ReloadAd for its placement.
 */
package com.games.gp.sdks.ad.channel.vungle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

public class VungleManager extends BaseChannel {
    private static VungleManager Instance = new VungleManager();

    public static VungleManager getInstance() {
        return Instance;
    }

    private VungleManager() {

    }

    /**
     * Static and set once in TryInit; it stays null until then, which IsReady treats as nothing
     * ready.
     */
    private static VunglePub vunglePub;
    /**
     * Filled by TryInit only when the app id is non-empty; while null, checkTypeUseAdId treats
     * every placement as Video.
     */
    private List<String> adIds = null;
    private List<String> videoIds = null;

    /**
     * AD is checked before Video, so an id listed in both counts as AD. An id in neither list
     * gives Null, while an empty id or uninitialized lists give Video.
     */
    private PushType checkTypeUseAdId(String _adid) {
        if (adIds == null || videoIds == null || TextUtils.isEmpty(_adid))
            return PushType.Video;
        if (adIds.contains(_adid))
            return PushType.AD;
        if (videoIds.contains(_adid))
            return PushType.Video;

        return PushType.Null;
    }

    private void TryInit() {
        // vunglePub is assigned before the app id check, so an empty app id leaves the SDK
        // uninitialized and later calls do not retry, since vunglePub is no longer null.
        if (vunglePub == null) {
            vunglePub = VunglePub.getInstance();
            String appId = getAppId();
            if (!TextUtils.isEmpty(appId)) {
                adIds = getAdParams(PushType.AD);
                videoIds = getAdParams(PushType.Video);
                // Video placements come first, then AD ones; with video "v1" and ad "a1", pids is
                // {"v1", "a1"}.
                List<String> placementIds = new ArrayList<String>();
                placementIds.addAll(videoIds);
                placementIds.addAll(adIds);
                String[] pids = new String[placementIds.size()];
                placementIds.toArray(pids);
                vunglePub.init(getActivity(), appId, pids, new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                        Logger.e("Vungle Init Success");
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Logger.e("Vungle Init onFailure:" + throwable.getMessage());
                    }
                });
                AdConfig config = vunglePub.getGlobalAdConfig();
                // Sound is enabled on the global config, the same config passed to every playAd
                // call below.
                if (config != null)
                    config.setSoundEnabled(true);


                vunglePub.addEventListeners(new VungleAdEventListener() {
                    @Override
                    public void onAdEnd(@NonNull String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                        Logger.e("Vungle onAdEnd :" + placementId + "," + wasSuccessfulView + "," + wasCallToActionClicked);
                        PushType type = checkTypeUseAdId(placementId);
                        OnAdClose(type, placementId);
                        // An AD placement always counts as completed. Only an unsuccessful video
                        // view reports a skip.
                        if (wasSuccessfulView || type == PushType.AD) {
                            OnAdCompletion(type, placementId);
                        } else {
                            OnAdSkip(placementId);
                        }
                        // A played placement is loaded again.
                        ReloadAd(type, placementId);
                    }

                    @Override
                    public void onAdStart(@NonNull String placementId) {
                        Logger.e("Vungle onAdStart :" + placementId);
                        OnAdDisplay(checkTypeUseAdId(placementId), placementId);
                    }

                    @Override
                    public void onUnableToPlayAd(@NonNull String placementId, String reason) {
                        Logger.e("Vungle onUnableToPlayAd :" + placementId + "," + reason);
                        OnAdPlayError(checkTypeUseAdId(placementId), placementId, reason,true);
                    }

                    @Override
                    public void onAdAvailabilityUpdate(@NonNull String placementId, boolean isAdAvailable) {
                        Logger.e("Vungle onAdAvailabilityUpdate :" + placementId + "," + isAdAvailable);
                        // Only availability becoming true is forwarded as a load; false is just
                        // logged.
                        if (isAdAvailable) {
                            OnAdLoaded(checkTypeUseAdId(placementId), placementId);
                        }
                    }
                });
            }
        }
    }


    @Override
    protected void DoInitAdLogic() {
        List<String> ids = getAdParams(PushType.AD);
        // With no AD placements, an error with an empty id is reported and init is not triggered
        // here, though the video path may still call TryInit.
        if (ids.size() == 0) {
            OnAdPlayError(PushType.AD, "", "no ad", false);
        } else {
            TryInit();
        }
    }

    @Override
    protected void DoInitBannerLogic(PushType _type) {

    }

    @Override
    protected void DoInitVideoLogic() {
        List<String> ids = getAdParams(PushType.Video);
        if (ids.size() == 0) {
            OnAdPlayError(PushType.Video, "", "no video", false);
        } else {
            TryInit();
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.vungle;
    }

    @Override
    public void ReloadAd(PushType _type, String _adId) {
        // Relies on TryInit having already set vunglePub.
        vunglePub.loadAd(_adId);
    }

    @Override
    public void ShowVideo(int _position) {
        super.ShowVideo(_position);
        if (IsReady(_position, PushType.Video)) {
            String adId = getAdParam(_position, PushType.Video);
            vunglePub.playAd(adId, vunglePub.getGlobalAdConfig());
        } else {
            logI("视频没有准备好");
        }
    }

    @Override
    public void ShowAd(int _position) {
        super.ShowAd(_position);
        if (IsReady(_position, PushType.AD)) {
            String adId = getAdParam(_position, PushType.AD);
            vunglePub.playAd(adId, vunglePub.getGlobalAdConfig());
        } else {
            logI("插屏没有准备好");
        }
    }

    @Override
    public boolean HasAdType(PushType _type) {
        switch (_type) {
            case Video:
            case AD:
                return true;
        }
        return false;
    }

    @Override
    public boolean CanPlay(int _position, PushType _type) {
        // Any type with a non-empty placement for the position counts as playable; the type
        // restriction happens in IsReady.
        String adId = getAdParam(_position, _type);
        return !"".equals(adId);
    }

    @Override
    public boolean IsReady(int _position, PushType _type) {
        // Before TryInit has created the SDK handle, no position is ready.
        if (vunglePub == null) return false;
        if (!CanPlay(_position, _type)) return false;
        String adId = getAdParam(_position, _type);
        switch (_type) {
            case Video:
            case AD:
                return vunglePub.isAdPlayable(adId);
        }
        return false;
    }
}
