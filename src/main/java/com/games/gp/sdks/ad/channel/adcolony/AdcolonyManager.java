/*
 * Drives AdColony interstitial and rewarded video ads for the channel layer through one shared
 * instance. Each init routine configures the SDK once with the zones of both ad types. It then
 * builds a listener for its type, stores that listener in Redis, and requests every configured
 * zone. Fill callbacks cache the loaded ad per zone, and the show methods and IsReady read that
 * cache. Request looks its listener up in Redis by type, so a type's init routine must run before
 * that type is requested. Request times per type are also kept in Redis and used to throttle
 * non-forced reloads to one every five seconds.
 */
package com.games.gp.sdks.ad.channel.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.List;

public class AdcolonyManager extends BaseChannel {
    private static AdcolonyManager _instance=new AdcolonyManager();
    private AdcolonyManager(){}
    public static AdcolonyManager getInstance(){
        return _instance;
    }

    private void ConfigZones(){
        // Both init routines call this, and the Redis key makes the SDK configuration happen only
        // once per process; the instance is stored purely as a non-null marker.
        String key=this.GetChannel().name()+"__ConfigZones__status";
        Object o= Redis.getKey(key);
        if(o==null)
        {
            // The marker is set before the zone lists are checked, so if both lists are empty on
            // the first call, later calls also skip configuration.
            Redis.setKey(key,this);
            String appId=this.getAppId();
            List<String> adpara =this.getAdParams(PushType.AD);
            List<String> video =this.getAdParams(PushType.Video);
            List<String> zoneIds=new ArrayList<>();
            zoneIds.addAll(adpara);
            zoneIds.addAll(video);
            // The interstitial and video zone ids are passed to configure together in a single
            // call.
            if(zoneIds.size()!=0) {
                String[] ids = new String[zoneIds.size()];
                zoneIds.toArray(ids);

                // The GDPR status is sent both as the required flag and as a consent string of "1"
                // or "0".
                AdColonyAppOptions appOptions = new AdColonyAppOptions()
                        .setGDPRConsentString(AdSDKApi.getGDPRStatus() ? "1" : "0")
                        .setGDPRRequired(AdSDKApi.getGDPRStatus());
                AdColony.configure(AdSDKApi.GetContext(), appOptions, appId, ids);
                Logger.e("GDPR: for "+this.GetChannel().name()+" >> "+AdSDKApi.getGDPRStatus());
            }
        }
    }

    protected void DoInitVideoLogic() {
        this.ConfigZones();
        AdColonyInterstitialListener videoListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                logI("Video onRequestFilled:"+ad.getZoneID());
                OnAdLoaded(PushType.Video,ad.getZoneID());
                setAdView(ad.getZoneID(),PushType.Video,ad);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                logI("Video onRequestNotFilled:"+zone.getZoneID());
                OnAdNoFill(PushType.Video,zone.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                OnAdDisplay(PushType.Video,ad.getZoneID());
            }


            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                logI("Video onClosed:"+ad.getZoneID());
                OnAdClose(PushType.Video,ad.getZoneID());
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                logE("Video onExpiring"+ad.getZoneID());
                // When an ad is about to expire, the same zone is requested again with force, so a
                // fresh ad replaces the cached one.
                Request(PushType.Video,ad.getZoneID(),true);
            }
        };

        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                logI("onReward"+reward.getRewardName()+" , " +reward.getRewardAmount()+" , "+reward.success());
                // A successful reward counts as completion and a failed one as a skip, and in both
                // cases the zone is reloaded with force for the next show.
                if(reward.success()){
                    OnAdCompletion(PushType.Video,reward.getZoneID());
                }else{
                    OnAdSkip(reward.getZoneID());
                }
                Request(PushType.Video,reward.getZoneID(),true);
            }
        });

        // Request rebuilds this exact key, so the listener has to be stored before the request
        // loop below.
        String key=this.GetChannel().name()+"__"+PushType.Video.name()+"___listener";
        Redis.setKey(key,videoListener);

        List<String> videoIds=this.getAdParams(PushType.Video);

        if(videoIds==null || videoIds.size()==0){
            this.OnParamError(PushType.Video);
            return;
        }
        for(int x=0;x<videoIds.size();x++){
            String id=videoIds.get(x);
            // Blank zone ids are skipped, but an all-blank list still counts as non-empty and
            // reports no param error.
            if(!"".equals(id)){
                Request(PushType.Video, id,true);
            }
        }
    }

    protected  void DoInitAdLogic() {
        this.ConfigZones();
        AdColonyInterstitialListener adListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                setAdView(ad.getZoneID(), PushType.AD, ad);
                logI("Ad onRequestFilled:"+ad.getZoneID());
                OnAdLoaded(PushType.AD,ad.getZoneID());
            }

            @Override
            public void onRequestNotFilled(final AdColonyZone zone) {
                logI("Ad onRequestNotFilled:"+zone.getZoneID());
                OnAdNoFill(PushType.AD,zone.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                OnAdDisplay(PushType.AD,ad.getZoneID());
            }


            @Override
            public void onClosed(AdColonyInterstitial ad) {
                // Interstitials have no reward callback, so closing one reports both close and
                // completion and then reloads the zone.
                super.onClosed(ad);
                logE("ad onClosed"+ad.getZoneID());
                OnAdClose(PushType.AD,ad.getZoneID());
                OnAdCompletion(PushType.AD,ad.getZoneID());
                Request(PushType.AD,ad.getZoneID(),true);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                logE("ad onExpiring"+ad.getZoneID());
                Request(PushType.AD,ad.getZoneID(),true);
            }

        };
        String key=this.GetChannel().name()+"__"+PushType.AD.name()+"___listener";
        Redis.setKey(key,adListener);

        List<String> adIds=this.getAdParams(PushType.AD);
        if(adIds==null || adIds.size()==0){
            this.OnParamError(PushType.AD);
            return;
        }
        for(int x=0;x<adIds.size();x++){
            String id=adIds.get(x);
            if(!"".equals(id)){
                Request(PushType.AD, id,true);
            }
        }
    }

    /**
     * Banners are not supported here, and HasAdType reports false for them.
     */
    protected  void DoInitBannerLogic(PushType pt){

    }

    @Override
    public void ShowVideo(int placementId) {
        super.ShowVideo(placementId);
        if(this.IsReady(placementId,PushType.Video)){
            // IsReady has just confirmed a cached ad. A null here is reported as a play error with
            // an empty zone id.
            AdColonyInterstitial vad=(AdColonyInterstitial)this.getAdView(placementId,PushType.Video,false);
            if(vad==null){
                OnAdPlayError(PushType.Video,"","cache error",false);
                return;
            }
            vad.show();
        }else{
            // When the ad is not ready, only a log line is written and no callback fires.
            logI("视频还没有加载成功");
        }

    }

    @Override
    public void ReloadAd(PushType type,String pid) {
        // Only interstitial and video reloads are handled, always forced; other types are ignored.
        switch (type){
            case AD: Request(PushType.AD,pid,true);break;
            case Video: Request(PushType.Video,pid,true);break;
            default:
                break;
        }
    }

    @Override
    public void ShowAd(int placementId) {
        super.ShowAd(placementId);
        if(this.IsReady(placementId,PushType.AD)){
            AdColonyInterstitial vad=(AdColonyInterstitial) this.getAdView(placementId,PushType.AD,false);
            if(vad==null){
                OnAdPlayError(PushType.AD,"","cache error",false);
                return;
            }
            vad.show();
        }else{
            logI("插屏还没有加载成功");
        }
    }

    /**
     * The throttle is per ad type, not per zone. If the last request was at 1000 ms, a check at
     * 5500 gives 4500, which is not over 5000, so it returns false; at 6001 it returns true. With
     * no stored time, last is 0, so the first check passes.
     */
    private boolean canRequest(PushType type){
        long now=System.currentTimeMillis();
        String timeKey=this.GetChannel().name()+"__"+type.name()+"___reqTime";
        Object o=Redis.getKey(timeKey);
        long last=0;
        if(o!=null) {
            // The cast works because Request stores System.currentTimeMillis() boxed as a Long.
            last=(long)Redis.getKey(timeKey);
        }
        long v=now-last;
        if(v>(5*1000)){
            return true;
        }
        return false;
    }

    // force skips the 5-second request throttle
    private void Request(PushType type,String pid, boolean force) {
        if(force|| this.canRequest(type)) {
            printInitMsg(type, pid);
            String key = this.GetChannel().name() + "__" + type.name() + "___listener";
            AdColonyInterstitialListener listener = (AdColonyInterstitialListener) Redis.getKey(key);
            // The listener comes from Redis and is null if this type's init routine has not run
            // yet.
            AdColony.requestInterstitial(pid, listener);

            // The time is recorded after every request, including forced ones, so a forced reload
            // also restarts the five-second window for non-forced requests of that type.
            String timeKey = this.GetChannel().name() + "__" + type.name() + "___reqTime";
            Redis.setKey(timeKey,System.currentTimeMillis());
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.adcolony;
    }

    @Override
    public boolean CanPlay(int placementId, PushType _type) {
        String app_id=this.getAppId();
        String ad_unit_id=this.getAdParam(placementId, _type);

        // Checks only that an app id and a zone id are configured for the placement, not that an
        // ad is loaded.
        if(TextUtils.isEmpty(app_id)|| TextUtils.isEmpty(ad_unit_id))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean IsReady(int placementId, PushType _type) {
        if(this.CanPlay(placementId,_type)){
            switch (_type){
                case Video:
                    AdColonyInterstitial vad=(AdColonyInterstitial)this.getAdView(placementId,_type,false);
                    if(vad!=null){
                        // An expired ad triggers a non-forced reload, which is dropped if this
                        // type was requested within the last five seconds. The placement reports
                        // not ready in either case.
                        if(vad.isExpired()){
                            Request(PushType.Video,this.getAdParam(placementId, _type),false);
                            return false;
                        }
                        return true;
                    }
                    break;
                case AD:
                    AdColonyInterstitial fad=(AdColonyInterstitial) this.getAdView(placementId,_type,false);
                    if(fad!=null){
                        if(fad.isExpired()){
                            Request(PushType.AD,this.getAdParam(placementId, _type),false);
                            return false;
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean HasAdType(PushType _type) {
        boolean ret=false;
        // Only interstitial and video are supported, which matches the empty banner init routine.
        switch (_type){
            case AD:ret=true;break;
            case Video:ret=true;break;
            case Banner: ret=false;break;
            case PopBanner:ret=false;break;
            default:break;
        }
        return ret;
    }

}
