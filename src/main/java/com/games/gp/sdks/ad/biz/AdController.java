/*
 * Routes ad show requests for interstitial "AD", video, banner, pop banner and native ads to ad
 * channels, using a main-thread Handler. Each show call stores its PushAdConfig under its real
 * type and position, then posts MSG_PLAY or MSG_NO_DATA. On MSG_PLAY the handler runs TryShowAd,
 * which asks getNextShowChannel for a ready channel that is still under today's per-placement cap;
 * it may switch a video request to an AD, then calls the channel and reports through
 * statusCallback. Channel callbacks such as OnPlaySuccess and OnPlayFailed look the config back up
 * and post result messages, so config.callback is always invoked on the main thread. loadNetData
 * loads the server config (falling back to a cache, then a bundled default), may show a dialog
 * first, and passes the reply to dealAdData, which applies it and posts MSG_DATA_COMPLETED. Daily
 * play counts live in DataCenter preference keys that reset when the stored day changes.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PopType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.analysis.FirebaseAnalystics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdController {
    /**
     * Message codes for GetHandler's handleMessage; msg.obj carries the PushAdConfig, except for
     * MSG_SHOW_TOAST, where it carries the text.
     */
    private static final int MSG_NO_DATA = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_DATA_COMPLETED = 4;
    private static final int MSG_PLAY_FAILED = 5;
    private static final int MSG_PLAY_SUCCESS = 6;
    private static final int MSG_PLAY_PLAYING = 8;
    private static final int MSG_PLAY_MAX_LIMIT = 9;
    private static final int MSG_SHOW_TOAST = 10;

    /**
     * Created lazily by getInstance, and the constructor is private, so every caller shares this
     * one controller and all the state below.
     */
    private static AdController instance = null;
    /**
     * Filled from the server's coverParam array, keyed by each ReverseItem's position; a later
     * item with the same position replaces the earlier one.
     */
    private HashMap<Integer, ReverseItem> ReverseList = new HashMap<>();
    /**
     * Channel pool per ad type, in insertion order; it stays null until the first
     * AddToChennelPool, which HasData treats as no data. Order matters: Banner takes the first
     * ready channel, and sequential selection breaks equal indexes in favour of the earlier entry.
     */
    private HashMap<PushType, ArrayList<ChannelType>> Datas = null;
    private HashMap<PushType, PopType> mPopTypeMap = new HashMap<>();
    /**
     * Last config shown per "type_position" key, so channel callbacks that only know type and
     * position can reach the caller's callbacks; a new show at the same key overwrites the old
     * one.
     */
    private HashMap<String, PushAdConfig> mConfigMap = new HashMap<>();
    /**
     * Set under the object lock in loadNetData so only one load runs; cleared in loadNetData's
     * finally, or by dealAdData when the dialog path is taken.
     */
    private boolean isLoadingData = false;
    /**
     * Set to true as soon as a parsed reply contains a "status" field, whatever its value; once
     * true, CheckTypeOfPosition and MSG_NO_DATA stop starting reloads. Nothing here resets it.
     */
    private boolean isServerNoConfig = false;
    /**
     * Cooldown in milliseconds, taken from the AD entry's ad_cd seconds in dealAdData; read only
     * by getNextRevert2AdTimeRemain.
     */
    private long mVideoChangeADCDTime = 0;
    /**
     * Time of the last successful AD show whose config has isConvert set; starts the cooldown
     * measured by getNextRevert2AdTimeRemain.
     */
    private long lastReverseAdTime = 0;
    /**
     * Time of the last video-to-AD switch in TryShowAd, shared by all callers because it is
     * static; set to -1 when a video channel was found, which lifts the 35 second wait.
     */
    private static long lastVideoToAdTime = 0;
    private Handler mHandler = null;
    /**
     * Tri-state cache for checkCanToast: -1 not yet checked, 0 toasts off, 1 toasts on.
     */
    private static int canToast = -1;

    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    private AdController() {
    }

    /**
     * Returns the ReverseItem for a position, or null. As a side effect, it starts a background
     * loadNetData when no channel of any type is pooled, no load is running and no reply with a
     * status has arrived yet.
     */
    public ReverseItem CheckTypeOfPosition(int position) {
        ReverseItem result = null;
        if (ReverseList.containsKey(position)) {
            result = ReverseList.get(position);
        }
        if (!isServerNoConfig && !isLoadingData && !HasData(PushType.Null)) {
            new Thread(new Runnable() {
                public void run() {
                    getInstance().loadNetData();
                }
            }).start();
        }
        return result;
    }

    private void AddPushConfig(final PushAdConfig config) {
        if (config != null) {
            // GetConfig builds its key by the same concatenation of enum value and position, so a
            // lookup matches only when its type equals config.realAdType at the time of storing.
            String key = config.realAdType + "_" + config.position;
            mConfigMap.put(key, config);
        }
    }

    private PushAdConfig GetConfig(PushType type, int position) {
        String key = type + "_" + position;
        return mConfigMap.containsKey(key) ? mConfigMap.get(key) : null;
    }

    public long getNextRevert2AdTimeRemain() {
        // Cooldown minus time since the last converted AD success. Example: cooldown 60000 and a
        // success 45000 ms ago gives 15000; a negative result means the cooldown has passed, and
        // with lastReverseAdTime still 0 it is far below zero.
        return mVideoChangeADCDTime - (System.currentTimeMillis() - lastReverseAdTime);
    }

    /**
     * Duplicates are not filtered: adding the same channel twice puts it in the list twice, so it
     * is checked twice and, in 概率 mode, its rate counts twice toward totalRates.
     */
    public void AddToChennelPool(final PushType _type, final ChannelType _channel) {
        Logger.e("AddToChennelPool = " + _type + ", " + _channel);
        if (Datas == null) {
            Datas = new HashMap<>();
        }
        if (!Datas.containsKey(_type)) {
            Datas.put(_type, new ArrayList<ChannelType>());
        }
        Datas.get(_type).add(_channel);
    }

    public void setPopType(PushType adType, PopType popType) {
        mPopTypeMap.put(adType, popType);
    }

    public PopType getPopType(PushType adType) {
        // Types without an explicit setting fall back to 顺序, the sequential selection branch in
        // getNextShowChannel.
        return mPopTypeMap.containsKey(adType) ? mPopTypeMap.get(adType) : PopType.顺序;
    }

    /**
     * PushType.Null means "any type": it is true whenever the pool map is non-empty. Any other
     * type needs its own list with at least one entry.
     */
    public boolean HasData(final PushType type) {
        boolean hasData = true;
        if (Datas == null || Datas.isEmpty()) {
            hasData = false;
        } else {
            if (type != PushType.Null) {
                hasData = Datas.containsKey(type) && Datas.get(type).size() > 0;
            }
        }
        return hasData;
    }

    public boolean HasAdData() {
        return !(Datas == null || Datas.isEmpty());
    }

    /**
     * If an AD is already flagged as playing, only MSG_PLAY_PLAYING is posted and the config is
     * not stored. Otherwise the config is stored and MSG_PLAY or MSG_NO_DATA is posted for the
     * main thread.
     */
    public void showAd(PushAdConfig config) {
        Logger.e("showAd : " + config.position + "=>" + config.isConvert + " , " + DataCenter.getIsADPlaying());
        if (DataCenter.getIsADPlaying()) {
            OnPlaying(config);
        } else {
            AddPushConfig(config);
            DataCenter.setIsADPlaying(true);
            // The busy flag clears itself after 5 seconds whatever the channel does, so a show
            // that never reports back blocks new AD requests for at most that long.
            GetHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataCenter.setIsADPlaying(false);
                }
            }, 5000);
            Message msg = new Message();
            msg.obj = config;
            if (HasData(PushType.AD)) {
                msg.what = MSG_PLAY;
            } else {
                msg.what = MSG_NO_DATA;
            }
            GetHandler().sendMessage(msg);
        }
    }

    /**
     * Same flow as showAd but guarded by the video flag, which clears itself after 10 seconds;
     * test toasts explain a busy flag or a missing video pool.
     */
    public void showVideo(PushAdConfig config) {
        Logger.e("showVideo : " + config.position + "=>" + config.isConvert + " , " + DataCenter.getIsVideoPlaying());
        if (DataCenter.getIsVideoPlaying()) {
            OnPlaying(config);
            showTestToast("有其他视频正在播放");
        } else {
            AddPushConfig(config);
            DataCenter.setIsVideoPlaying(true);
            GetHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataCenter.setIsVideoPlaying(false);
                }
            }, 10000);
            Message msg = new Message();
            msg.obj = config;
            if (HasData(PushType.Video)) {
                msg.what = MSG_PLAY;
                GetHandler().sendMessage(msg);
            } else {
                msg.what = MSG_NO_DATA;
                GetHandler().sendMessage(msg);
                showTestToast("服务器没有下发视频广告配置");
            }
        }
    }

    /**
     * No busy flag here, and the pool checked is config.realAdType's own, so this one path serves
     * Banner, PopBanner or any other type the config names.
     */
    public void showBanner(PushAdConfig config) {
        Logger.e("showBanner : " + config.position + "=>" + config.isConvert);
        AddPushConfig(config);
        Message msg = new Message();
        msg.obj = config;
        if (HasData(config.realAdType)) {
            msg.what = MSG_PLAY;
            GetHandler().sendMessage(msg);
        } else {
            msg.what = MSG_NO_DATA;
            GetHandler().sendMessage(msg);
        }
    }

    /**
     * Same flow as showBanner; the pool is chosen by config.realAdType, not fixed to Native.
     */
    public void showNative(PushAdConfig config) {
        Logger.e("showNative");
        AddPushConfig(config);
        Message msg = new Message();
        msg.obj = config;
        if (HasData(config.realAdType)) {
            msg.what = MSG_PLAY;
            GetHandler().sendMessage(msg);
        } else {
            msg.what = MSG_NO_DATA;
            GetHandler().sendMessage(msg);
        }
    }


    /**
     * Runs on the main thread from MSG_PLAY. It picks a channel, may switch a video request to an
     * AD, then either reports why nothing can show (limit, not ready, or no config) or calls the
     * channel's show method, logs the request and reports "ready". A null config does nothing.
     */
    private void TryShowAd(PushAdConfig config) {
        if (config != null) {
            Logger.d("TryShowAd:" + config.realAdType + " , " + config.isConvert + ", " + config.statusCallback);
            // onlyCheck is false, so in sequential mode the chosen channel's in-memory play
            // counter is increased by this call.
            PushData data = getNextShowChannel(config.position, config.realAdType, config.signChannel, false);
            // Only video requests not already converted can fall back to an AD.
            if (config.realAdType == PushType.Video && !config.isConvert) {
                if (data.channel == ChannelType.Null) {
                    // Within 35 s of the last switch no new switch is tried; data stays Null and
                    // the failure branch below reports it. Example: a switch at t=0 s, then an
                    // empty video request at t=20 s gets the toast and a failure, while one at
                    // t=40 s tries the AD pool again.
                    if (System.currentTimeMillis() - lastVideoToAdTime < (35 * 1000)) {
                        Message _msg = new Message();
                        _msg.what = MSG_SHOW_TOAST;
                        _msg.obj = "The AD is in preparation！";
                        GetHandler().sendMessage(_msg);
                    } else {
                        // Looks in the AD pool at the same position and ignores signChannel, since
                        // that was meant for the video channels.
                        data = getNextShowChannel(config.position, PushType.AD, ChannelType.Null, false);
                        if (data.channel != ChannelType.Null) {
                            // Once the switch succeeds, the video flag is released and the config
                            // is re-stored under "AD_position", so a later OnPlaySuccess(AD,
                            // position) finds it. statusCallback gets "swith_screenad" and is then
                            // dropped, so the "ready" report below is not sent as well.
                            DataCenter.setIsVideoPlaying(false);
                            config.realAdType = PushType.AD;
                            AddPushConfig(config);
                            lastVideoToAdTime = System.currentTimeMillis();
                            if (config.statusCallback != null) {
                                config.statusCallback.OnResult(false, "swith_screenad");
                            }
                            config.statusCallback = null;
                        }
                    }
                } else {
                    // A video channel was ready, so the next empty video request may switch to an
                    // AD right away.
                    lastVideoToAdTime = -1;
                }
            }
            // No channel was chosen: hasAD false means the type has no pool at all, while isLimit
            // means every channel in it has reached today's cap.
            if (data.channel == ChannelType.Null) {
                Message msg = new Message();
                msg.obj = config;
                if (data.hasAD) {
                    if (data.isLimit) {
                        msg.what = MSG_PLAY_MAX_LIMIT;
                        showTestToast("视频播放次数达到上限");
                        if (config.statusCallback != null) {
                            config.statusCallback.OnResult(false, "limit");
                        }
                    } else {
                        msg.what = MSG_PLAY_FAILED;
                        showTestToast("播放失败");
                        if (config.statusCallback != null) {
                            config.statusCallback.OnResult(false, "no_ready");
                        }
                    }
                    GetHandler().sendMessage(msg);
                } else {
                    msg.what = MSG_NO_DATA;
                    GetHandler().sendMessage(msg);
                    showTestToast("没有获取到广告配置");
                    if (config.statusCallback != null) {
                        config.statusCallback.OnResult(false, "no_config");
                    }
                }
            } else {
                // A channel was found; data.type is the type actually served, which is AD after a
                // switch.
                ChannelType finalChannel = data.channel;
                PushType finalType = data.type;
                boolean needSendReqLog = true;
                String typeName = "";
                BaseChannel __channel = ChannelManager.GetChannel(finalChannel);
                switch (finalType) {
                    case AD:
                        typeName = "Ad";
                        ChannelManager.GetChannel(finalChannel).ShowAd(config.position);
                        break;
                    case Video:
                        typeName = "Video";
                        __channel.ShowVideo(config.position);
                        break;
                    case Native:
                        typeName = "Native";
                        __channel.ShowNative(config.xOfLeftBottom, config.yOfLeftBottom,
                                config.height, config.position, config.bgColor);
                        break;
                    case Banner:
                        typeName = "Banner";
                        // The boolean argument tells the channel whether to check the pop banner
                        // slot. The request is logged only when no banner is already added at this
                        // position, but ShowBanner is called either way.
                        if (!ChannelManager.GetChannel(finalChannel).isBannerAlreadyAdd(config.position, false)) {
                            needSendReqLog = true;
                        } else {
                            needSendReqLog = false;
                        }
                        ChannelManager.GetChannel(finalChannel).ShowBanner(config.position, config.width, config.height,
                                config.xOfLeftBottom, config.yOfLeftBottom, config.flag);
                        break;
                    case PopBanner:
                        typeName = "PopBanner";
                        if (!ChannelManager.GetChannel(finalChannel).isBannerAlreadyAdd(config.position, true)) {
                            needSendReqLog = true;
                        } else {
                            needSendReqLog = false;
                        }
                        ChannelManager.GetChannel(finalChannel).ShowBanner(config.position, config.width, config.height,
                                config.xOfLeftBottom, config.yOfLeftBottom, config.flag);
                        break;
                }
                // typeName goes to SendLog as its message; those values match branches there that
                // send no analytics event, so only the server report goes out.
                if (needSendReqLog) {
                    getInstance().SendLog(finalType, finalChannel, config.position, typeName);
                }
                // "ready" is reported as soon as the show call is made, before the channel reports
                // success or failure through OnPlaySuccess or OnPlayFailed.
                if (config.statusCallback != null) {
                    config.statusCallback.OnResult(true, "ready");
                }
            }
        }
    }


    /**
     * Result of getNextShowChannel: channel Null means none chosen; hasAD false means there is no
     * pool for the type; isLimit true means every checked channel is at its cap.
     */
    public class PushData {
        public ChannelType channel;
        public PushType type;
        public boolean hasAD = true;
        public boolean isLimit = false;
    }


    /**
     * Blocking network call; callers run it off the main thread. Config is taken from the server
     * first, then the last cached server reply, then the bundled default. isLoadingData is cleared
     * when the load ends, or by dealAdData once the consent dialog is answered.
     */
    public void loadNetData() {
        // Also decides in finally whether isLoadingData is cleared here or left for dealAdData.
        boolean showGDPR = false;
        Logger.d("loadNetData...:" + isLoadingData);
        // The check-and-set is done under the lock so two threads cannot both start a load; the
        // later caller returns at once.
        synchronized (this) {
            if (isLoadingData) {
                Logger.d("正在请求数据中，不需要重复请求...");
                return;
            }
            isLoadingData = true;
        }
        try {
            String ret = new ADNet(AdSDKApi.GetContext()).LoadServerAdConfig();
            Logger.e("loadNetData => " + ret);
            String cacheAdConfigKey = "ad_config_cache_pre";
            // An empty server reply falls back to the cached reply. A failure is reported only
            // when the device has a network, so being offline is not counted against the server.
            if ("".equals(ret)) {
                ret = DataCenter.GetStringFromSp(cacheAdConfigKey, "");
                Logger.d("缓存中读取到配置:" + ret);
                if (Sysgetter.isNetWorking()) {
                    NetChecker.SendAdConfigResult(false);
                }
            } else {
                // A non-empty reply is cached for later starts before being parsed.
                DataCenter.SetStringToSp(cacheAdConfigKey, ret);
                NetChecker.SendAdConfigResult(true);
            }
            if ("".equals(ret)) {
                ret = DataCenter.loadDefaultAdConfig(); // 如果都为空，则本地缺省读取
                Logger.d("默认配置:" + ret);
            }
            if ("".equals(ret)) {
                Logger.d("没有获取到服务器数据");
            } else {
                final JSONObject retJson = new JSONObject(ret);
                // Only a reply with a status field is handled, and only status 1 goes on to apply
                // data; any other status leaves the pools unchanged but still sets
                // isServerNoConfig.
                if (retJson.has("status")) {
                    isServerNoConfig = true;
                    int status = JsonUtils.GetInt(retJson, "status", 0);
                    if (status == 1) {
                        // The dialog is wanted when is_eu is 1 and the stored status is not
                        // already true; testers always get it, because that override comes last.
                        showGDPR = JsonUtils.GetInt(retJson, "is_eu", 0) == 1;
                        Logger.e("showGDPR=" + showGDPR);
                        if (AdSDKApi.getGDPRStatus()) {
                            showGDPR = false;
                        }
                        Logger.e("showGDPR=" + showGDPR);
                        if(Utils.isTester()){
                            showGDPR = true;
                        }
                        if (showGDPR) {
                            // loadNetData runs off the main thread, so the dialog is posted to the
                            // main-thread Handler. Both answers record the choice and call
                            // dealAdData, which clears isLoadingData.
                            GetHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerDialog(AdSDKApi.GetContext(), new OnShareResult() {
                                        @Override
                                        public void OnSuccess(Object msg) {
                                            AdSDKApi.setGDPRStatus(true);
                                            AdSDKApi.setIsAlreadyGDPR();
                                            dealAdData(retJson);
                                        }

                                        @Override
                                        public void OnFailed(Object msg) {
                                            AdSDKApi.setGDPRStatus(false);
                                            AdSDKApi.setIsAlreadyGDPR();
                                            dealAdData(retJson);
                                        }
                                    }).show();
                                }
                            });
                        } else {
                            dealAdData(retJson);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            // Only a pending consent dialog keeps the load running until dealAdData.
            if (!showGDPR) {
                isLoadingData = false;
            }
        }
    }

    /**
     * Applies a parsed reply. ad_control copies non-empty key/value pairs into
     * DataCenter.serverControl and its scheme into forceConfigId (-1 if absent), coverParam fills
     * ReverseList, and each data entry goes through ShowData.Parse. MSG_DATA_COMPLETED is posted
     * only when the data array is non-empty; isLoadingData is always cleared.
     */
    private void dealAdData(JSONObject retJson) {
        try {
            if (retJson.has("ad_control")) {
                JSONObject controlJson = retJson.optJSONObject("ad_control");
                DataCenter.forceConfigId = JsonUtils.GetInt(controlJson, "scheme", -1);
                if (controlJson != null) {
                    Iterator<String> it = controlJson.keys();
                    if (it != null) {
                        while (it.hasNext()) {
                            String key = it.next();
                            if (!"".equals(key)) {
                                String value = controlJson.getString(key);
                                if (!"".equals(value)) {
                                    DataCenter.serverControl.put(key, value);
                                }
                            }
                        }
                    }
                }
            }
            if (retJson.has("coverParam")) {
                // One coverParam element can produce several ReverseItems, each stored under its
                // own position.
                JSONArray reveseArray = retJson.optJSONArray("coverParam");
                if (reveseArray != null && reveseArray.length() > 0) {
                    for (int i = 0; i < reveseArray.length(); i++) {
                        JSONObject json = reveseArray.getJSONObject(i);
                        List<ReverseItem> items = ReverseItem.Parse(json);
                        if (items != null && items.size() != 0) {
                            for (int k = 0; k < items.size(); k++)
                                ReverseList.put(items.get(k).position, items.get(k));
                        }
                    }
                }
            }
            JSONArray array = retJson.optJSONArray("data");
            // With no data entries it returns before MSG_DATA_COMPLETED, so channel init is not
            // started; finally still clears the loading flag.
            if (array == null || array.length() <= 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Logger.e("parse data:" + json.toString());
                PushType _adType = ShowData.Parse(json);
                if (_adType != PushType.Null) {
                    // Only the AD entry's ad_cd is read, in seconds: ad_cd 30 gives 30000 ms. If
                    // several AD entries appear, the last one wins.
                    if (_adType == PushType.AD) { // 只获取插屏变为视频广告间隔时间
                        mVideoChangeADCDTime = JsonUtils.GetInt(json, "ad_cd", 0) * 1000;
                    }
                }
            }
            // 配置下发完成
            GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            isLoadingData = false;
        }
    }


    /**
     * True only when the channel is in the type's pool and today's count at the placement for this
     * position is below its cap. A cap of 0, from a missing placement or no stored cap, makes it
     * false.
     */
    public boolean IsChannelHasShowTimes(final ChannelType channel, final PushType type, final int position) {
        boolean hasShowTimes= false;
        if (HasData(type)) {
            ArrayList<ChannelType> channels = Datas.get(type);
            if(channels != null && !channels.isEmpty() && channels.contains(channel)) {
                int _channel_played_times = getChannelTodayPlayTimes(channel, type, position);
                int maxTime = getChannelPlacementMaxPlayTime(channel, type, position);
                if (_channel_played_times < maxTime) {
                    hasShowTimes = true;
                }
            }
        }
        return hasShowTimes;
    }

    /**
     * Picks a channel for a type and position. It drops channels at today's cap or not ready, and
     * keeps a still-eligible signChannel if given. Otherwise Banner and PopBanner take the first
     * ready one, 概率 picks at random weighted by rate, and any other mode picks the lowest index
     * among the least-played channels. onlyCheck only suppresses the counter increase in that last
     * mode.
     */
    public PushData getNextShowChannel(final int position, final PushType type, final ChannelType _signChannel, final boolean onlyCheck) {
        PushData result = new PushData();
        result.channel = ChannelType.Null;
        result.type = type;
        result.hasAD = false;
        Logger.e("HasData:" + type + ", " + HasData(type));
        if (HasData(type)) {
            ArrayList<ChannelType> channels = Datas.get(type);
            result.hasAD = (channels != null && channels.size() > 0);
            ChannelType signChannel = _signChannel;
            // A requested channel that is capped or not in this pool is dropped, so the normal
            // choice applies.
            if (signChannel != ChannelType.Null) {
                if (!IsChannelHasShowTimes(signChannel, type, position)) {
                    signChannel = ChannelType.Null;
                }
            }
            // Starts true and is cleared by any channel still under its cap; Null entries are
            // skipped, so a pool of only Null entries reports a limit.
            result.isLimit = true;
            ArrayList<ChannelType> readyChannels = new ArrayList<>();
            for (ChannelType channel : channels) {
                if (channel != ChannelType.Null) {
                    int maxTime = getChannelPlacementMaxPlayTime(channel, type, position);
                    int todayPlayTimes = getChannelTodayPlayTimes(channel, type, position);
                    Logger.d(channel + " maxTime=" + maxTime + ", todayPlayTimes=" + todayPlayTimes);
                    // A maxTime of 0, from no placement or no stored cap, makes the channel count
                    // as capped.
                    if (todayPlayTimes < maxTime) {
                        result.isLimit = false;
                    } else {
                        continue;
                    }
                    boolean isready = ChannelManager.GetChannel(channel).IsReady(position, type);
                    if (!isready) {
                        Logger.d(channel + " not Ready");
                    } else {
                        Logger.d(channel + " is Ready");
                        AdSDKApi.sendMsgToTestUser(channel + " isReady", false);
                        readyChannels.add(channel);
                    }
                }
            }

            if (readyChannels.size() > 0) {
                // The requested channel wins outright when it is ready, whatever the pop mode.
                if (readyChannels.contains(signChannel)) {
                    result.channel = signChannel;
                    return result;
                }
                // minWeight is the smallest in-memory play counter among the ready channels, used
                // by the sequential branch.
                int totalRates = 0;
                int minWeight = 999;
                for (ChannelType channel : readyChannels) {
                    totalRates += ChannelManager.GetChannel(channel).getIndexOrRate(type);
                    int alreadyPlayTime = ChannelManager.GetChannel(channel).getPlayTimes(type);
                    minWeight = Math.min(minWeight, alreadyPlayTime);
                }
                if (type == PushType.Banner || type == PushType.PopBanner) { // Banner不受该规则控制
                    result.channel = readyChannels.get(0);
                } else {
                    if (getPopType(type) == PopType.概率) {
                        // Weighted pick. Example: rates 2 and 3 give totalRates 5 and randomIndex
                        // 0..4; the running sum reaches 2 after the first channel, so 0–1 pick it
                        // (40%) and 2–4 pick the second (60%).
                        int randomIndex = new Random().nextInt(totalRates);
                        int random = 0;
                        for (ChannelType channel : readyChannels) {
                            int rate = ChannelManager.GetChannel(channel).getIndexOrRate(type);
                            random += rate;
                            if (randomIndex < random) {
                                result.channel = channel;
                                break;
                            }
                        }
                    } else {
                        // Among channels whose counter equals minWeight, the lowest index wins.
                        // Example: A (index 1, counter 3) and B (index 2, counter 2) give
                        // minWeight 2, so B is picked and rises to 3; next time both are at 3 and
                        // A wins, which makes ready channels take turns.
                        int minValues = 999;
                        for (int i = 0; i < readyChannels.size(); i++) {
                            ChannelType channel = readyChannels.get(i);
                            int index = ChannelManager.GetChannel(channel).getIndexOrRate(type);
                            if (ChannelManager.GetChannel(channel).getPlayTimes(type) <= minWeight && index < minValues) {
                                minValues = index;
                                result.channel = channel;
                            }
                        }
                        // Only this branch increases the play counter; the 概率 and Banner paths
                        // leave it as is.
                        if (!onlyCheck && result.channel != ChannelType.Null) {
                            ChannelManager.GetChannel(result.channel).addPlayTimes(type);
                        }
                    }
                }
            }
            Logger.d(result.channel + " is intent to play");
            // The test-user message is skipped for position 0.
            if (position != 0) {
                AdSDKApi.sendMsgToTestUser(result.channel + " is intent to play", false);
            }
        }
        return result;
    }

    /**
     * Resolves the position to the channel's placement string for that type, then reads the day's
     * count for it.
     */
    public int getChannelTodayPlayTimes(final ChannelType _channel, final PushType _type, final int position) {
        return getChannelTodayPlayTimes(_channel, _type, ChannelManager.GetChannel(_channel).getAdParam(position, _type));
    }

    // 得到当前渠道当天已经播放的次数
    public int getChannelTodayPlayTimes(final ChannelType _channel, final PushType _type, final String placement) {
        int times = 0;
        try {
            String name = _channel.GetName();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String curTime = sdf.format(new Date());
            name += "_" + _type.name();
            if (!TextUtils.isEmpty(placement)) {
                name += "_" + placement;
            }
            String localTime = DataCenter.GetStringFromSp("ad_info_time_" + name, "");
            if (localTime.equals(curTime)) {
                times = DataCenter.GetIntFromSp("ad_info_" + name, 0);
            } else {
                DataCenter.SetStringToSp("ad_info_time_" + name, curTime);
                DataCenter.SetIntToSp("ad_info_" + name, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    // 设置渠道上限次数
    public void setChannelPlacementDefaultMaxPlayTime(final ChannelType _channel, final PushType _type, final int maxTime) {
        // The "__default__" placement is the fallback cap that getChannelPlacementMaxPlayTime
        // reads when a placement has none of its own; both build the same
        // "<channel>_<type>___default__" key.
        setChannelPlacmentMaxPlayTime(_channel, _type, "__default__", maxTime);
    }

    public void setChannelPlacmentMaxPlayTime(final ChannelType _channel, final PushType _type, final String placementId, final int maxTime) {
        Logger.e("setChannelPlacmentMaxPlayTime : " + _channel + "," + _type + ", " + maxTime);
        String cacheKey = _channel.GetName() + "_" + _type.name + "_" + placementId;
        Redis.setKey(cacheKey, maxTime);
    }

    /**
     * Reads the cap for this placement, then the channel's default cap, else 0. The cached value
     * is parsed from its string form, so it must hold an integer.
     */
    public int getChannelPlacementMaxPlayTime(final ChannelType _channel, final PushType _type, final String placementId) {
        int playTimes = 0;
        String cacheKey = _channel.GetName() + "_" + _type.name + "_" + placementId;
        Object cached = Redis.getKey(cacheKey);
        if (cached != null) {
            playTimes = Integer.parseInt(cached.toString());
        } else {
            cacheKey = _channel.GetName() + "_" + _type.name + "___default__";
            cached = Redis.getKey(cacheKey);
            if (cached != null) {
                playTimes = Integer.parseInt(cached.toString());
            }
        }
        return playTimes;
    }

    // 得到某一渠道当前点位最大播放次数
    public int getChannelPlacementMaxPlayTime(final ChannelType _channel, final PushType _type, final int pos) {
        int maxPlayTime = 0;
        if (_channel != ChannelType.Null) {
            final BaseChannel channel = ChannelManager.GetChannel(_channel);
            final String placement = channel.getAdParam(pos, _type);
            if (!TextUtils.isEmpty(placement)) {
                maxPlayTime = getChannelPlacementMaxPlayTime(_channel, _type, placement);
            }
        }
        return maxPlayTime;
    }

    // 增加当前渠道已经播放的次数
    public void addChannelTimes(ChannelType _channel, PushType _type, int position) {
        try {
            int times = getInstance().getChannelTodayPlayTimes(_channel, _type, position);
            Logger.e("addChannelTimes>>" + _channel + ", " + _type + ", " + position + ", " + times);
            String name = _channel + "_" + _type.name();
            String placement = ChannelManager.GetChannel(_channel).getAdParam(position, _type);
            if (!TextUtils.isEmpty(placement)) {
                name += "_" + placement;
            }
            DataCenter.SetIntToSp("ad_info_" + name, times + 1);
            addPositionTimes(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 得到某一点位已经播放的次数
    public int getPositionTimes(int position) {
        int times = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String curTime = sdf.format(new Date());
            times = DataCenter.GetIntFromSp("position_" + position + "_" + curTime, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    // 某一点位播放的次数+1
    public int addPositionTimes(int position) {
        try {
            int times = getPositionTimes(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String curTime = sdf.format(new Date());
            String key = "position_" + position + "_" + curTime;
            DataCenter.SetIntToSp(key, times + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps the type to analytics names, then sends by message: "1" sends a success event; text
     * containing "skip" sends a skip and a failure event; Timeout, the plain type names and
     * "BeginInitInit..." send nothing; anything else sends a failure event. Errors there are
     * swallowed, and the server report is then sent on a new thread either way.
     */
    public void SendLog(final PushType type, final ChannelType _channelType, final int position, final String message) {
        try {
            String adTypeName = "";
            String eventTypeName = "";
            switch (type) {
                case AD:
                    adTypeName = "AD";
                    eventTypeName = "ScreenAd";
                    break;
                case Video:
                    adTypeName = "Video";
                    eventTypeName = "Video";
                    break;
                case Native:
                    adTypeName = "Native";
                    eventTypeName = "Native";
                    break;
                case Banner:
                    adTypeName = "Banner";
                    eventTypeName = "Banner";
                    break;

                case PopBanner:
                    adTypeName = "PopBanner";
                    eventTypeName = "PopBanner";
                    break;
            }
            if ("1".equals(message)) {
                FirebaseAnalystics.Send(eventTypeName + "PlaySuccess", _channelType.GetName());
            } else if (message.contains("skip")) {
                Analystics.Send(_channelType.GetName(), adTypeName, "Skip");
                FirebaseAnalystics.Send(eventTypeName + "PlayFail", _channelType.GetName());
            } else if (message.contains("Timeout")) {
            } else if ("Ad".equalsIgnoreCase(message)) {
            } else if ("Video".equalsIgnoreCase(message)) {
            } else if("Banner".equalsIgnoreCase(message)){
            } else if("Native".equalsIgnoreCase(message)){
            } else if("PopBanner".equalsIgnoreCase(message)){
            } else if (message.startsWith("BeginInitInit") ) {
            }else {
                FirebaseAnalystics.Send(eventTypeName + "PlayFail", _channelType.GetName());
            }
        } catch (Exception e) {}
        new Thread(new Runnable() {
            public void run() {
                final String result = new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType.GetName(), type, position, message);
                Logger.i("send log result : " + result);
            }
        }).start();
    }

    /**
     * Same server report as SendLog, but the channel comes as a plain string, the type is
     * PushType.Other, and no analytics event is sent.
     */
    public void SendNotAdLog(final String _channelType, final int position, final String message) {
        new Thread(new Runnable() {
            public void run() {
                final String result = new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType, PushType.Other, position, message);
                Logger.i("send log result : " + result);
            }
        }).start();
    }

    /**
     * Called when a channel's show fails. The config may be null if nothing was stored under this
     * type and position; the message is still posted, and the handler skips null configs.
     */
    public void OnPlayFailed(final PushType _type, final int position) {
        PushAdConfig config = GetConfig(_type, position);
        if (config == null) {
            Logger.e("Check OnPlayFailed>> config null , " + _type + ", " + position);
        } else {
            Logger.e("Check OnPlayFailed>> " + _type + ", " + position + ", " + config.realAdType + ", " + config.isConvert);
        }
        Message msg = new Message();
        msg.what = MSG_PLAY_FAILED;
        msg.obj = config;
        GetHandler().sendMessage(msg);
    }

    public void OnPlaySuccess(final PushType _adType, final int position) {
        PushAdConfig config = GetConfig(_adType, position);
        if (config == null) {
            Logger.e("Check OnPlaySuccess>> config null , " + _adType + ", " + position);
        } else {
            Logger.e("Check OnPlaySuccess>> " + _adType + ", " + position + ", " + config.realAdType + ", " + config.isConvert);
        }
        // Only a converted AD success starts the cooldown read by getNextRevert2AdTimeRemain.
        if (config != null && config.realAdType == PushType.AD && config.isConvert) {
            lastReverseAdTime = System.currentTimeMillis();
        }
        Message msg = new Message();
        msg.what = MSG_PLAY_SUCCESS;
        msg.obj = config;
        GetHandler().sendMessage(msg);
    }

    /**
     * Tells the caller's callback, on the main thread, that a show of this kind is already
     * running.
     */
    public void OnPlaying(PushAdConfig config) {
        if (config == null) {
            Logger.e("Check OnPlaying>> config null");
        } else {
            Logger.e("Check OnPlaying>> , " + config.realAdType + ", " + config.isConvert);
        }
        Message msg = new Message();
        msg.what = MSG_PLAY_PLAYING;
        msg.obj = config;
        GetHandler().sendMessage(msg);
    }

    /**
     * Test messages become toasts only when checkCanToast allows; the toast posted directly in
     * TryShowAd does not go through this check.
     */
    protected void showTestToast(final String message) {
        if (checkCanToast()) {
            Message msg = new Message();
            msg.what = MSG_SHOW_TOAST;
            msg.obj = message;
            GetHandler().sendMessage(msg);
        }
    }

    /**
     * On the first call it reads a file at a fixed path under the SD card; non-empty content turns
     * toasts on. The answer is cached in the static canToast for the life of the process.
     */
    public static boolean checkCanToast() {
        boolean canToastNow = true;
        if (canToast >= 0) {
            if (canToast != 1) {
                canToastNow = false;
            }
        } else {
            String debugPath = ".aa/aa/aa/bbb.txt";
            debugPath = Sysgetter.getSDCardPathOnly(debugPath);
            File file = new File(debugPath);
            String data = FileUtil.readFile(file);
            if (TextUtils.isEmpty(data)) {
                canToast = 0;
            } else {
                canToast = 1;
            }
            if (canToast != 1) {
                canToastNow = false;
            }
        }
        return canToastNow;
    }

    /**
     * Created on first use and bound to the main looper, so messages sent from worker threads, as
     * in loadNetData, are handled on the main thread.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    PushAdConfig config = null;
                    if (msg.obj instanceof PushAdConfig) {
                        config = (PushAdConfig) msg.obj;
                    }
                    Logger.d("handleMessage:" + msg.what);
                    switch (msg.what) {
                        case MSG_NO_DATA:
                            if (config != null) {
                                if (config.callback != null) {
                                    // realAdType.value is what callers receive, so after a
                                    // video-to-AD switch they are told about the AD type.
                                    config.callback.OnNoData(config.realAdType.value);
                                }
                            }
                            //没有获取到广告配置
                            if (!isServerNoConfig && !HasData(PushType.Null)) {
                                // A reload is requested only while no reply with a status has
                                // arrived and no channel of any type is pooled.
                                AdSDKApi.LoadData();
                            }
                            break;
                        case MSG_PLAY:
                            TryShowAd(config);
                            break;
                        case MSG_DATA_COMPLETED:
                            AdSDKApi.Show(0, null);
                            ChannelManager.StartInit();
                            break;
                        case MSG_PLAY_FAILED:
                            if (config != null) {
                                if (config.callback != null) {
                                    Logger.d("播放失败");
                                    config.callback.OnFail(config.realAdType.value);
                                }
                            }
                            break;
                        case MSG_PLAY_PLAYING:
                            if (config != null) {
                                if (config.callback != null) {
                                    config.callback.OnPlaying(config.realAdType.value);
                                }
                            }
                            break;
                        case MSG_PLAY_MAX_LIMIT:
                            if (config != null) {
                                if (config.callback != null) {
                                    config.callback.OnLimit(config.realAdType.value);
                                }
                            }
                            break;
                        case MSG_PLAY_SUCCESS:
                            if (config != null) {
                                if (config.callback != null) {
                                    Logger.d("播放成功 >>" + config.realAdType);
                                    config.callback.OnSuccess(config.realAdType.value);
                                }
                            }
                            break;
                        case MSG_SHOW_TOAST:
                            // For this code msg.obj is the toast text, not a config.
                            Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
