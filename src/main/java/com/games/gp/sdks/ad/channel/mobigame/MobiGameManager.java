/*
 * Adapts the MobiGame interstitial and video calls to the BaseChannel lifecycle through one
 * eagerly created singleton. Each init method registers a single listener with MobiGame, and its
 * callbacks turn SDK events into the inherited OnAdLoaded, OnAdDisplay, OnAdClose, OnAdCompletion,
 * OnAdNoFill, OnAdSkip and OnAdPlayError reports, always with an empty unit id. Show, CanPlay and
 * IsReady ask MobiGame directly, so this class keeps no per-unit state; banner init and ReloadAd
 * do nothing here.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

public class MobiGameManager extends BaseChannel {

    private static MobiGameManager Instance = new MobiGameManager();
    /**
     * Set before MobiGame.InitAd is called, so repeated DoInitAdLogic calls never register a
     * second listener; nothing in this class resets it.
     */
    private boolean isAlreadInitAd = false;
    /**
     * Same one-shot guard for the video listener registered in DoInitVideoLogic.
     */
    private boolean mIsVideoInited = false;

    public static MobiGameManager getInstance(){
        return Instance;
    }

    private MobiGameManager(){}
    @Override
    protected void DoInitAdLogic() {
        if(!isAlreadInitAd){
            isAlreadInitAd = true;
            Logger.d("开始初始化Mobi广告");
            // GPSDK.staIshorizontal is passed through unchanged, and every callback below reports
            // under PushType.AD with an empty unit id.
            MobiGame.InitAd(GPSDK.staIshorizontal,new MobiGame.MobiAdListener() {
                @Override
                public void OnAdReady() {
                    OnAdLoaded(PushType.AD,"");
                }

                @Override
                public void OnAdFail(String msg) {
                    OnAdPlayError(PushType.AD,"",msg,true);
                }

                @Override
                public void OnNoFill() {
                    OnAdNoFill(PushType.AD,"");
                }

                @Override
                public void OnAdStart() {
                    OnAdDisplay(PushType.AD,"");
                }

                @Override
                public void OnAdClose() {
                    // The listener's own no-argument OnAdClose hides the outer two-argument method
                    // by name, so the call has to go through MobiGameManager.super to reach
                    // BaseChannel's version; an interstitial close is then always reported as a
                    // completion too.
                    MobiGameManager.super.OnAdClose(PushType.AD,"");
                    OnAdCompletion(PushType.AD,"");
                }

                @Override
                public void OnAdClick() {
                    Logger.d(MobiGameManager.this.GetChannel().GetName()+" Ad "+"OnClick");
                }

                @Override
                public void ImageNotLoaded() {
                    Logger.d(MobiGameManager.this.GetChannel().GetName()+" Ad "+"ImageNotLoaded");
                }
            });
        }

    }

    @Override
    protected void DoInitVideoLogic() {
        if(!mIsVideoInited){
            mIsVideoInited = true;
            Logger.d("开始初始化Mobi视频");
            MobiGame.InitVideo(GPSDK.staIshorizontal,new MobiGame.MobiVideoListener() {
                @Override
                public void OnVideoReady() {
                    OnAdLoaded(PushType.Video,"");
                }

                @Override
                public void OnVideoFail(String msg) {
                    OnAdPlayError(PushType.Video,"",msg,true);
                }

                @Override
                public void OnNoFill() {
                    OnAdNoFill(PushType.Video,"");
                }

                @Override
                public void OnVideoStart() {
                    OnAdDisplay(PushType.Video,"");
                }

                @Override
                public void OnVideoClose() {
                    OnAdClose(PushType.Video,"");
                }

                @Override
                public void OnVideoClick() {
                    Logger.d(MobiGameManager.this.GetChannel().GetName()+" Video "+"OnClick");
                }

                @Override
                public void OnVideoEnd(boolean isSkip) {
                    if(isSkip){
                        OnAdSkip("");
                    }else{
                        OnAdCompletion(PushType.Video,"");
                    }
                }
            });
        }
    }

    @Override
    protected void DoInitBannerLogic(final PushType type) {

    }

    @Override
    public void ReloadAd(PushType type, String unitId) {

    }

    @Override
    public void ShowAd(int position) {
        // The base call runs first, then the ad is shown only if MobiGame reports it ready; when
        // it is not ready nothing is shown and no error is reported here.
        super.ShowAd(position);
        if(MobiGame.IsAdReady())MobiGame.ShowAd();
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        if(MobiGame.IsVideoReady())MobiGame.ShowVideo();
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.gmg;
    }

    /**
     * Only AD and Video are served by this channel; Banner, PopBanner and any other type end up
     * returning false.
     */
    @Override
    public boolean HasAdType(PushType type) {
        switch (type){
            case AD:
            case Video:
                return true;
            case Banner:
            case PopBanner:
                return false;
        }
        return false;
    }

    @Override
    public boolean CanPlay(int position, PushType _type) {
        boolean res=false;
        switch (_type)
        {
            case AD:
                // An interstitial counts as playable only when MobiGame allows it and no
                // MobiAdGamePage instance is currently showing, so none is offered while that page
                // is open.
                if(MobiGame.CanShowAd() && !(MobiAdGamePage.Instance !=null && MobiAdGamePage.Instance.isShowing()))
                {
                    res=true;
                }
                break;
            case Video:
                res=MobiGame.CanShowVideo();
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public boolean IsReady(int position, PushType _type) {
        boolean res=false;
        if(CanPlay(position,_type))
        {
            switch (_type)
            {
                case AD:
                    res=MobiGame.IsAdReady();
                    break;
                case Video:
                    res=MobiGame.IsVideoReady();
                    break;
                default:
                    break;
            }
        }
        return res;
    }
}
