/*
 * Drives Mobvista interstitial and rewarded video units through the BaseChannel lifecycle as an
 * eager singleton. Init and load requests are posted as messages to a lazily created main-looper
 * Handler, so SDK setup and every load run on the main thread. DoInit*Logic posts an init message;
 * the matching __DoInit* method initialises the SDK through TryInitSDK, builds one SDK handler per
 * configured unit id, stores it with setAdView and posts a load message for it. Listener callbacks
 * report back through the inherited On* methods. Interstitial readiness is kept as a per-unit flag
 * in Redis, while video readiness is asked of the SDK handler.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaManager extends BaseChannel {

    private static MobvistaManager _instance = new MobvistaManager();
    /**
     * mAppId and mAppKey stay empty until TryInitSDK finds both; CanPlay treats an empty value as
     * unconfigured.
     */
    private String mAppId="";
    private String mAppKey="";
    /**
     * Reward id handed to the video show call; set to "1" when the SDK is initialised.
     */
    private String mRewardId="";
    /**
     * Message codes dispatched in GetHandler: two request a load for the unit id carried in
     * msg.obj, two run the deferred init logic.
     */
    private static final int MSG_REQUARE_AD = 3;
    private static final int MSG_REQUARE_VIDEO = 2;

    private static final int MSG_INIT_VIDEO_LOGIC = 5;
    private static final int MSG_INIT_AD_LOGIC = 4;
    public static MobvistaManager getInstance()
    {
        return _instance;
    }

    private Handler mHandler = null;
    private MobvistaManager()
    {

    }
    /**
     * Returns true at once when mAppKey is already set, so the SDK is initialised only once after
     * the first success. Otherwise it reads the app id, then the key from getAppKey with the
     * "mobvistaAppKey" config entry as fallback; if either is empty it returns false and leaves
     * mAppKey empty, so the next init message tries again.
     */
    private boolean TryInitSDK(){

        boolean res=true;
        if(TextUtils.isEmpty(mAppKey))
        {
            mAppId = getAppId();
            if(TextUtils.isEmpty(mAppId)) {
                res=false;
            }else {
                mAppKey = getAppKey();
                if (TextUtils.isEmpty(mAppKey)) {
                    mAppKey = DataCenter.GetStringFromConfig("mobvistaAppKey", "");
                }
                if (TextUtils.isEmpty(mAppKey)) {
                    res = false;
                } else {
                    mRewardId = "1";
                    MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();

                    Map<String, String> map = sdk.getMVConfigurationMap(mAppId, mAppKey);
                    sdk.init(map, AdSDKApi.GetContext());

                    // authority_all_info is set to 1 when AdSDKApi.getGDPRStatus() is true and 0
                    // otherwise.
                    if(AdSDKApi.getGDPRStatus()){
                        sdk.setUserPrivateInfoType(AdSDKApi.GetContext(), "authority_all_info",1);
                    }else{
                        sdk.setUserPrivateInfoType(AdSDKApi.GetContext(), "authority_all_info",0);
                    }
                    Logger.e("GDPR: for "+GetChannel().name()+" >> "+AdSDKApi.getGDPRStatus());
                }
            }
        }
        return res;
    }

    @Override
    protected void DoInitVideoLogic() {

        // Only posts a message; the real work runs in __DoInitVideoLogic when the main-looper
        // handler dispatches it.
        GetHandler().sendEmptyMessage(MSG_INIT_VIDEO_LOGIC);

    }

    /**
     * A missing SDK configuration or an empty unit list is reported once through OnParamError;
     * otherwise every non-empty unit id gets its own video handler and empty entries are skipped,
     * so ids ["a", "", "b"] produce two handlers.
     */
    protected void __DoInitVideoLogic() {
        if(!TryInitSDK()){
            OnParamError(PushType.Video);
        } else {
            //传入视频unit_id
            List<String> videoParam= getAdParams(PushType.Video);
            if(videoParam==null || videoParam.size()==0){
                OnParamError(PushType.Video);
            }else{
                for (int i = 0; i <videoParam.size() ; i++) {
                    String unitId = videoParam.get(i);
                    if(!"".equals(unitId)){
                        initVideo(unitId);
                    }
                }
            }
        }
    }

    /**
     * Builds the reward video handler for one unit, wires its events to the base reports using the
     * captured videoId, stores it with setAdView and queues its first load. The load message has
     * to come after setAdView, because dispatch looks the handler up by id and drops the request
     * when none is found.
     */
    private void initVideo(final String videoId){

        if("".equals(videoId)){
            OnParamError(PushType.Video);
        }else{

            printVideoInitMsg(videoId);

            MVRewardVideoHandler videoHandler = new MVRewardVideoHandler(AdSDKApi.GetContext(),videoId);
            videoHandler.setRewardVideoListener(new RewardVideoListener() {
                /**
                 * Video Ads load success callback
                 */
                @Override
                public void onVideoLoadSuccess(final  String id) {

                    // Loaded is reported for the id the handler was built with even if the SDK
                    // returns a different one; a mismatch is only logged.
                    OnAdLoaded(PushType.Video,videoId);
                    if(!videoId.equals(id)){
                        logE("onVideoLoadSuccess 回调的广告参数和预估的不一致:"+videoId +" "+id);
                    }
                }

                /**
                 *  Video Ads load failed callback
                 */
                @Override
                public void onVideoLoadFail(final String msg) {

                    OnAdPlayError(PushType.Video,videoId,msg,true);

                }

                @Override
                public void onShowFail(String msg) {
                    OnAdPlayError(PushType.Video,videoId,msg,true);
                }

                @Override
                public void onAdShow() {
                    OnAdDisplay(PushType.Video,videoId);
                }

                /**
                 * Reward Video Ad is closed callback.
                 */
                @Override
                public void onAdClose(final boolean isCompleteView, String rewardName, float rewardAmount) {

                    // Close is always reported first, then completion or skip according to
                    // isCompleteView, then a new load is queued so the unit can be ready for the
                    // next show.
                    OnAdClose(PushType.Video,videoId);
                    if (isCompleteView) {
                        OnAdCompletion(PushType.Video,videoId);
                    } else {
                        OnAdSkip(videoId);
                    }
                    ReloadAd(PushType.Video, videoId);
                }

                @Override
                public void onVideoAdClicked(String unitId) {
                    logI("Video onVideoAdClicked");
                }
            });

            setAdView(videoId,PushType.Video,videoHandler);

            Message msg = new Message();
            msg.what = MSG_REQUARE_VIDEO;
            msg.obj = videoId;
            GetHandler().sendMessage(msg);
        }
    }

    @Override
    protected void DoInitAdLogic() {
        GetHandler().sendEmptyMessage(MSG_INIT_AD_LOGIC);
    }

    /**
     * Mirrors __DoInitVideoLogic for interstitial units: one OnParamError for missing SDK
     * configuration or an empty unit list, otherwise one InitAd per non-empty id.
     */
    protected void __DoInitAdLogic() {
        if(!TryInitSDK()){
            OnParamError(PushType.AD);
        } else {
            //传入广告unit_id
            List<String> adParams= getAdParams(PushType.AD);
            if(adParams==null || adParams.size()==0){
                OnParamError(PushType.AD);
            }else{
                for (int i = 0; i <adParams.size() ; i++) {
                    String unitId = adParams.get(i);
                    if(!"".equals(unitId)){
                        InitAd(unitId);
                    }
                }
            }
        }
    }

    private void InitAd(final String adId){

        if("".equals(adId)){
            OnParamError(PushType.AD);
        }else{
            printADInitMsg(adId);

            // The interstitial handler receives its unit id through a parameter map under
            // "unit_id".
            HashMap<String, Object> adParam = new HashMap<>();
            adParam.put("unit_id", adId);
            //传入广告unit_id
            final MVInterstitialHandler adHandler = new  MVInterstitialHandler(AdSDKApi.GetContext(), adParam);
            adHandler.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialShowSuccess() {
                    // Showing uses up the loaded interstitial, so the ready flag is cleared before
                    // the display report; IsReady and ShowAd then read false until the next load
                    // succeeds.
                    String key = getInterstitialReadyKey(adId);
                    Redis.setKey(key,false);
                    OnAdDisplay(PushType.AD,adId);
                }

                @Override
                public void onInterstitialShowFail(String errorMsg) {
                    OnAdPlayError(PushType.AD,adId,errorMsg,true);
                }

                @Override
                public void onInterstitialLoadSuccess() {

                    // The flag is set before OnAdLoaded, so a readiness check made during that
                    // report already sees true.
                    String key = getInterstitialReadyKey(adId);
                    Redis.setKey(key,true);
                    OnAdLoaded(PushType.AD,adId);

                }

                @Override
                public void onInterstitialLoadFail(String errorMsg) {
                    OnAdPlayError(PushType.AD,adId,errorMsg,true);
                }

                @Override
                public void onInterstitialClosed() {
                    OnAdClose(PushType.AD,adId);
                    OnAdCompletion(PushType.AD,adId);

                    // Unlike video, an interstitial is reloaded after close only when AdController
                    // says this channel still has show times left at the current position.
                    AdController ctlr = AdController.getInstance();
                    boolean can = ctlr.IsChannelHasShowTimes(GetChannel(),PushType.AD,GetStatus(PushType.AD).mPosition);
                    if(can) {
                        Message msg = new Message();
                        msg.what = MSG_REQUARE_AD;
                        msg.obj = adId;
                        GetHandler().sendMessage(msg);
                    }
                }

                @Override
                public void onInterstitialAdClick() {
                    logI("onInterstitialAdClick");
                }
            });
            setAdView(adId,PushType.AD,adHandler);

            // First load request for this unit; it runs as preload() when the handler dispatches
            // MSG_REQUARE_AD.
            Message msg = new Message();
            msg.what = MSG_REQUARE_AD;
            msg.obj = adId;
            GetHandler().sendMessage(msg);
        }
    }

    @Override
    protected void DoInitBannerLogic(final PushType type) {

    }

    /**
     * Queues a load for unitId; the dispatcher ignores the request when no handler is registered
     * under that id.
     */
    @Override
    public void ReloadAd(PushType type, String unitId) {
        Message msg = new Message();
        msg.obj = unitId;
        switch (type)
        {
            case AD:
                msg.what = MSG_REQUARE_AD;
                break;
            case Video:
                msg.what = MSG_REQUARE_VIDEO;
                break;
            default:
                break;
        }
        GetHandler().sendMessage(msg);
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // When no handler is cached for the position, a play error is reported with false as its
        // last argument and nothing is shown; a handler that is not ready yet is only logged.
        MVRewardVideoHandler videoHandler = (MVRewardVideoHandler) getAdView(position, PushType.Video, false);
        if(videoHandler==null) {
            OnAdPlayError(PushType.Video,"","cache error",false);
            return;
        }
        if (videoHandler.isReady()) {
            videoHandler.show(mRewardId, "123");
        } else {
            logI("视频还没有加载成功");
        }
    }

    /**
     * Example: unit "x" on this channel gives "mobvista__AD_x__ad_ready_key", so each interstitial
     * unit has its own flag.
     */
    private String getInterstitialReadyKey(String adId){
        return GetChannel().name() + "__" + PushType.AD.name() + "_" + adId+"__ad_ready_key";
    }
    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        MVInterstitialHandler adHandler = (MVInterstitialHandler) getAdView(position, PushType.AD, false);
        if(adHandler==null) {
            OnAdPlayError(PushType.AD,"","cache error",false);
            return;
        }
        // The ready flag is looked up by the unit id configured for this position; a missing Redis
        // entry counts as not ready.
        String adId = getAdParam(position,PushType.AD);

        String key = getInterstitialReadyKey(adId);
        boolean isOk = false;
        Object value = Redis.getKey(key);
        if(value!=null){
            isOk = (boolean)value;
        }
        if (isOk) {
            adHandler.show();
        } else {
            logI("插屏还没有加载成功");
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.mobvista;
    }

    @Override
    public boolean CanPlay(int position, PushType _type) {
        boolean res=false;
        // Checks configuration only, meaning both SDK ids are set and the position has a non-empty
        // unit id; load state is left to IsReady.
        if(!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey)) {
            String param = getAdParam(position, _type);
            if (!"".equals(param)) {
                res = true;
            }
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
                // Interstitial readiness comes from the Redis flag that the load and show
                // callbacks maintain, not from the handler.
                case AD:
                    String adId = getAdParam(position, PushType.AD);
                    String key = getInterstitialReadyKey(adId);
                    Object value = Redis.getKey(key);
                    if(value!=null){
                        res = (boolean)value;
                    }
                    break;
                case Video:
                    // Video readiness is asked of the cached handler; a missing handler leaves the
                    // result false.
                    MVRewardVideoHandler videoHandler = (MVRewardVideoHandler) getAdView(position, PushType.Video, false);
                    if(videoHandler!=null) {
                        res = videoHandler.isReady();
                    }
                    break;
            }
        }

        return res;
    }

    @Override
    public boolean HasAdType(PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
            case Banner:
            case PopBanner:
                return false;
        }
        return false;
    }

    /**
     * Created on first use and bound to the main looper, so every init and load runs on the main
     * thread whichever thread posted the message.
     */
    private Handler GetHandler(){
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg) {
                    // The work happens in dispatchMessage itself; a load request whose unit has no
                    // registered handler returns early without calling super.dispatchMessage.
                    switch (msg.what){
                        case MSG_INIT_AD_LOGIC:
                            __DoInitAdLogic();
                            break;
                        case MSG_INIT_VIDEO_LOGIC:
                            __DoInitVideoLogic();
                            break;
                        case MSG_REQUARE_AD:
                            String adId = msg.obj.toString();

                            // Interstitials are loaded with preload(), videos with load().
                            MVInterstitialHandler adView = (MVInterstitialHandler) getAdView(adId, PushType.AD,false);
                            if(adView!=null) {
                                adView.preload();
                            }else {
                                return;
                            }
                            break;
                        case MSG_REQUARE_VIDEO:
                            String videoId = msg.obj.toString();
                            MVRewardVideoHandler videoView = (MVRewardVideoHandler) getAdView(videoId, PushType.Video,false);
                            if(videoView!=null) {
                                videoView.load();
                            }else{
                                return;
                            }
                            break;


                    }
                    super.dispatchMessage(msg);
                }
            };

        }
        return mHandler;
    }

}
