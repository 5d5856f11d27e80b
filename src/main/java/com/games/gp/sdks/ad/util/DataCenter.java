/*
 * Keeps the ad SDK's shared configuration and play state in static fields, and resolves
 * configuration values from server data, bundled cha*.chg assets or caller defaults.
 * GetStringFromConfig is the main read path: it triggers loadCha, parses serverControl into
 * ad-position mappings once, then picks a client config set by the last digit of the user id.
 * checkAdConfigForPos and addToChannelIdList turn keys shaped like channel_type-positions into
 * Redis entries linking ad ids to numbered positions. The rest wraps one SharedPreferences file
 * for counters, strings and the first-entry timestamp.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class DataCenter {

    /**
     * Has its own getter and setter and is not read anywhere else in this class.
     */
    private static boolean isVideoPlaying = false;
    public static boolean isAdPlaying = false;

    /**
     * Created lazily by getAdSpf, or earlier by InitSp when a Context is passed in before AdSDKApi
     * has one.
     */
    private static SharedPreferences adSpf = null;
    //当前强制的配置ID
    public static int forceConfigId = -1;
    /**
     * Maps a config set number to that set's trimmed key/value pairs: 1 is cha.chg (or the tester
     * file), 2 is cha2.chg, and so on. An empty map is the signal for loadCha to read the assets
     * again.
     */
    private static HashMap<Integer, HashMap<String, String>> propertyMaps = new HashMap<Integer, HashMap<String, String>>();

    /**
     * Every result of GetStringFromConfig is stored here, but only non-empty entries are served
     * back, so empty results are worked out again on the next call. loadCha(true) does not clear
     * it, so values already cached survive a reload.
     */
    private static HashMap<String, String> cache = new HashMap<String, String>();

    //加载服务器广告配置信息
    public static HashMap<String, String> serverControl = new HashMap<String, String>();

    //判断是否已经从服务器控制器中解析数据
    private static boolean isParseServerAdParams = false;

    public static void setIsVideoPlaying(boolean val) {
        isVideoPlaying = val;
    }

    public static boolean getIsVideoPlaying() {
        return isVideoPlaying;
    }

    public static void setIsADPlaying(boolean val) {
        isAdPlaying = val;
    }

    public static boolean getIsADPlaying() {
        return isAdPlaying;
    }

    /**
     * Requires both the class lookup and the two config keys, so the lookup runs first and a
     * missing class returns false before any config read happens.
     */
    public static boolean hasMiPay() {
        boolean hasMi = false;
        try {
            Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform");
            hasMi = true;
        } catch (Exception e) {
            return false;
        }
        boolean hasMiAppKey = !(TextUtils.isEmpty(GetStringFromConfig("miPayAppId", "")) || TextUtils.isEmpty(GetStringFromConfig("miAppKey", "")));
        return hasMi && hasMiAppKey;
    }

    public static boolean hasGPPay() {
        boolean hasGP = !TextUtils.isEmpty(GetStringFromConfig("googlePayId",""));
        return hasGP;
    }

    /**
     * Any Exception or Error from the lookup is logged and treated as false.
     */
    public static boolean isFcm(Context context) {
        try {
            String projectId = Utils.getString(context,"project_id","");
            return !"".equals(projectId);
        } catch (Exception e) {
            Logger.e("isFcm>> Excep");
        } catch (Error e) {
            Logger.e("isFcm>> Error");
        }
        return false;
    }

    /**
     * Lookup order is: a cached non-empty value, then serverControl, then the client config set
     * picked for this user. The fallback chain only runs while value is "". Because value starts
     * as default_val, a non-empty default stops the search of other sets when the chosen set lacks
     * the key. If anything throws, including a null uid, the value reached so far is cached and
     * returned.
     */
    public static String GetStringFromConfig(String key, String default_val) {
        String value = "";
        // Only used in the debug log, to show which config set supplied the value.
        int range = 1;
        try {
            if (cache.containsKey(key)) {
                value = cache.get(key);
            }
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            value = default_val;
            // Ensures propertyMaps is filled before the client branch reads it. This does nothing
            // once the maps are loaded.
            loadCha(false);
            //服务器相关配置参数只需要解析一次
            if (!isParseServerAdParams && serverControl != null && serverControl.size() > 0) {
                // Set before the loop, so a failure on one entry does not cause the whole server
                // map to be parsed again later.
                isParseServerAdParams = true;
                Iterator<String> keyIterator = serverControl.keySet().iterator();
                String _key, _value;
                while (keyIterator.hasNext()) {
                    _key = keyIterator.next();
                    _value = serverControl.get(_key);
                    //通过从服务器获取到广告的配置数据
                    try {
                        checkAdConfigForPos(_key, _value, true);
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
            }

            if (serverControl != null && serverControl.containsKey(key)) {
                value = serverControl.get(key);
            }
            //客户端数据
            else {
                // Defaults to set 1 when the uid is empty or its last character is not a digit,
                // because the parse exception leaves this value true.
                boolean isOddUid = true;//uid尾号是否为奇数
                //划分用户，平分逻辑
                String uid = GPSDK.getUid();
                if (uid.length() > 0) {
                    // The A/B split uses only the final character. For example, uid "1234" ends in
                    // 4, which is even, so config set 2 is chosen; "1237" ends in 7, so set 1.
                    String lastUserCodeLetter = uid.substring(uid.length() - 1, uid.length());
                    try {
                        int t = Integer.parseInt(lastUserCodeLetter);
                        if (t % 2 == 1) {//奇数，选用A参数
                            isOddUid = true;
                        } else {//偶数，选用B参数
                            isOddUid = false;
                        }
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
                int configId = isOddUid ? 1 : 2;
                // A forced set only applies if it was loaded, otherwise the parity choice stands.
                if (forceConfigId > 0 && propertyMaps.containsKey(forceConfigId)) {
                    configId = forceConfigId;
                }
                // Covers, for example, an even uid when only cha.chg exists: set 2 is missing, so
                // set 1 is used.
                if (!propertyMaps.containsKey(configId)) {
                    configId = 1;
                }
                HashMap<String, String> property = propertyMaps.get(configId);
                if (property != null && property.containsKey(key)) {
                    value = property.get(key);
                }

                if ("".equals(value)) {//在其他配置中查找该参数
                    // Checks the other sets in HashMap iteration order and takes the first one
                    // that holds the key. That order is not numeric order.
                    Iterator<Integer> keyItertors = propertyMaps.keySet().iterator();
                    while (keyItertors.hasNext()) {
                        int index = keyItertors.next();
                        property = propertyMaps.get(index);
                        if (property != null && property.containsKey(key)) {
                            value = property.get(key);
                            range = index;
                            break;
                        }
                    }
                }

                if ("".equals(value)) {
                    value = default_val;
                    range = 1;
                }
            }

            Logger.d(key + " >>>> " + value + "(" + range + ")");
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // Runs on both success and failure paths, so a logged exception still leaves its fallback
        // value cached.
        cache.put(key, value);
        return value;
    }

    /**
     * Returns "" if the asset cannot be opened or read, because the exception is only printed.
     */
    public static String loadDefaultAdConfig() {
        String _str = "";
        String fileName = "adDefaultConfig";
        InputStream is = null;
        try {
            is = AdSDKApi.GetContext().getAssets().open(fileName);
            String fileText = FileUtil.read(is);
            // The first five characters of the file are skipped, and what FileUtil.readEncrypt
            // makes of the rest is returned.
            String encStr = fileText.substring(5);
            _str = FileUtil.readEncrypt(encStr, 0xFFFEFFFF);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return _str;
    }

    /**
     * Loads only when propertyMaps is empty, so repeated calls are cheap. Passing true clears the
     * maps first so the assets are read again. If an exception hits before set 1 is stored, the
     * maps stay empty and the next call retries.
     */
    public static void loadCha(boolean force) {
        if (force && propertyMaps != null) {
            propertyMaps.clear();
        }

        boolean isLoad = true;

        if (propertyMaps != null && propertyMaps.size() > 0) {
            isLoad = false;
        }

        if (isLoad) {
            try {
                Properties properties = new Properties();
                int index = 1;
                InputStream is = null;
                //如果是测试者设备，读取xxx-cha.chg文件
                if (Utils.isTester()) {
                    String id = Utils.getAppId(AdSDKApi.GetContext());
                    if (!TextUtils.isEmpty(id)) {
                        try {
                            is = AdSDKApi.GetContext().getAssets().open("zh-chas_/" + id + "-cha.chg");
                        } catch (Exception e) {
                            is = null;
                        }
                    }
                }
                //如果测试者文件不存在，或者是普通玩家读取cha.chg
                if (is == null) {
                    is = AdSDKApi.GetContext().getAssets().open("cha.chg");
                }
                String fileText = FileUtil.read(is);
                // Each .chg asset is read the same way: drop the first five characters, pass the
                // rest through FileUtil.readEncrypt with the same constant, and load the result as
                // UTF-8 properties text.
                String encStr = fileText.substring(5);
                String _str = FileUtil.readEncrypt(encStr, 0xFFFEFFFF);
                InputStream is2 = new ByteArrayInputStream(_str.getBytes("UTF-8"));
                properties.load(is2);
                is2.close();
                Enumeration<?> enu = properties.propertyNames();
                if (enu != null && enu.hasMoreElements()) {
                    String key, value;
                    HashMap<String, String> property = new HashMap<String, String>();
                    while (enu.hasMoreElements()) {
                        try {
                            key = enu.nextElement().toString();
                            value = properties.getProperty(key, "");
                            // Keys and values are trimmed for the map, but checkAdConfigForPos
                            // receives them untrimmed. Only set 1 feeds ad-position setup; the
                            // later sets are stored only.
                            property.put(key.trim(), value.trim());
                            //通过广告渠道配置信息
                            checkAdConfigForPos(key, value, false);
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    }
                    propertyMaps.put(index, property);
                    index++;
                    //依次读取cha2.chg、cha3.chg……，直到文件内容为空
                    while (true) {
                        is = AdSDKApi.GetContext().getAssets().open("cha" + index + ".chg");
                        if (is == null)
                            break;
                        properties = new Properties();
                        fileText = FileUtil.read(is);
                        encStr = fileText.substring(5);
                        _str = FileUtil.readEncrypt(encStr, 0xFFFEFFFF);
                        is2 = new ByteArrayInputStream(_str.getBytes("UTF-8"));
                        properties.load(is2);
                        is2.close();
                        enu = properties.propertyNames();
                        if (enu == null || !enu.hasMoreElements())
                            break;
                        property = new HashMap<String, String>();
                        while (enu.hasMoreElements()) {
                            try {
                                key = enu.nextElement().toString();
                                value = properties.getProperty(key, "");
                                property.put(key.trim(), value.trim());
                                Logger.d("cha" + index + ".chg:" + key + " = " + value);
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }
                        propertyMaps.put(index, property);
                        index++;
                    }
                }
            } catch (Exception e) {//no chg file
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置广告位置配置(value从服务器获取得到,或从客户端获取得到)
     *
     * @param key
     * @param value
     * @param isServer true:表示是从服务器请求得到 false:表示是从客户端本地获取得到
     */
    public static void checkAdConfigForPos(String key, String value, boolean isServer) {
        // Keys without both "_" and "-", such as plain settings, skip the mapping and are only
        // logged. Empty keys or values return at once.
        Logger.d("checkAdConfigForPos 参数信息>>>" + key + " == " + value + ", " + isServer);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // Lowercased so channel and type names match whatever the case in the config. The ad id
        // value keeps its case.
        key = key.toLowerCase(Locale.ENGLISH);
        //匹配广告渠道id
        if (key.contains("_") && key.contains("-")) {
            // The text before the first "-" is the channel flag (channel_type), and everything
            // after it is the position spec. For example, name_type-1-3_5 gives flag "name_type"
            // and spec "1-3_5".
            int key_index = key.indexOf('-');
            String channelVal = key.substring(0, key_index);
            if (!channelVal.contains("_")) {
                Logger.e(key + " 配置错误，请检测");
            } else {
                String[] channelVals = channelVal.split("_");
                // Only the first two "_" parts are read as channel name and ad type. Any further
                // parts stay in the flag used as the Redis key.
                String channelName = channelVals[0];

                ChannelType _cType = ChannelType.ParesType(channelName);
                if (_cType == ChannelType.Null) {
                    Logger.e(key + " 渠道名称配置错误，请检测");
                } else {
                    PushType _pushType = PushType.ParesType(channelVals[1]);
                    if (_pushType == PushType.Null) {
                        Logger.e(key + " 广告类型配置错误，请检测");
                    } else {
                        String val = key.substring(key_index + 1);

                        //广告渠道ID表示，存在一个广告渠道集合中
                        List<String> idList = (List<String>) Redis.getKey(channelVal);
                        if (idList == null) {
                            idList = new ArrayList<String>();
                        }
                        if (!idList.contains(value)) {
                            idList.add(value);//每个广告的可用id
                            Redis.setKey(channelVal, idList);
                        }

                        //匹配广告使用的位置信息
                        String[] values = val.split("_");
                        String tmp;
                        for (int i = 0; i < values.length; i++) {
                            tmp = values[i];
                            if (TextUtils.isEmpty(tmp))
                                continue;
                            //广告使用区间
                            if (tmp.contains("-")) {
                                String[] datas = tmp.split("-");
                                int start = Integer.parseInt(datas[0]);
                                int end = Integer.parseInt(datas[1]);
                                for (int j = start; j <= end; j++) {
                                    int ccountIndex = j;
                                    //前置广告位置用负数表示
                                    if (_pushType == PushType.Video) {
                                        // Range ends come from splitting on "-", so they are never
                                        // signed, and all of them are negated for Video.
                                        ccountIndex = ccountIndex * -1;
                                    }
                                    addToChannelIdList(ccountIndex, channelVal, value);
                                    Logger.d(channelName + " 位置(" + j + ")使用区间>>>" + value);
                                }
                            }
                            //广告使用单个
                            else {
                                int ccountIndex = Integer.parseInt(tmp);
                                // The > 0 check keeps an already negative or zero position as
                                // written.
                                if (_pushType == PushType.Video && ccountIndex > 0) {
                                    ccountIndex = ccountIndex * -1;
                                }
                                addToChannelIdList(ccountIndex, channelVal, value);
                                Logger.d(channelName + " 位置(" + ccountIndex + ")使用单个>>>" + value);
                            }
                        }
                    }
                }
            }
        }
        Logger.d("cha.chg:" + key + " = " + value + "_" + isServer);
    }

    /**
     * 集合维护变化流程
     * Redis.cacheMap = { "渠道_类型":[广告ID, ...], } 该渠道可用的广告ID
     * Redis.cacheMap = { "渠道_类型_位置":广告ID, } 用于维护ccount位置id缓存数据
     * Redis.cacheMap = { "渠道_类型__ad_id_广告ID":[位置, ...], } 用于维护：同一个广告ID使用哪些位置
     *
     * @param ccount_index
     * @param channelFlag
     * @param value
     */
    private static void addToChannelIdList(Integer ccount_index, String channelFlag, String value) {
        //广告渠道和ccount的对应关系缓存
        String sub_key = channelFlag + "_" + ccount_index;
        String _value = (String) Redis.getKey(sub_key);
        // Nothing changes when the position already holds this id, so repeated config lines are
        // idempotent.
        if (!value.equals(_value)) {
            if (_value != null) {
                // Moves the position away from its previous id. If that id is left with no
                // positions, it is also removed from the channel's id list. For example, if
                // position 3 moves from id A to B and A held only 3, then A drops out of the
                // flag's list.
                String _sub_key = channelFlag + "__ad_id_" + _value;
                List<Integer> _idForPos_old = (List<Integer>) Redis.getKey(_sub_key);
                if (_idForPos_old != null) {
                    if (_idForPos_old.contains(ccount_index)) {
                        // ccount_index is an Integer, so this calls List.remove(Object) and
                        // removes the position value, not the element at that index.
                        _idForPos_old.remove(ccount_index);
                    }
                    if (_idForPos_old.size() == 0) {
                        List<String> idList = (List<String>) Redis.getKey(channelFlag);
                        if (idList != null && idList.contains(_value)) {
                            idList.remove(_value);
                            Redis.setKey(channelFlag, idList);
                        }
                    }
                }

            }
            //同一个广告渠道id使用的位置
            String _sub_key = channelFlag + "__ad_id_" + value;
            // The reverse index from an ad id to its positions. The new list is stored before it
            // is filled, so later getKey calls return the same list object.
            List<Integer> _idForPos = (List<Integer>) Redis.getKey(_sub_key);
            if (_idForPos == null) {
                _idForPos = new ArrayList<Integer>();//使用ccount
                Redis.setKey(_sub_key, _idForPos);
            }
            if (!_idForPos.contains(ccount_index)) {
                _idForPos.add(ccount_index);
            }
            // Written last, after both reverse-index lists have been updated.
            Redis.setKey(sub_key, value);
        }
    }

    /**
     * Needs AdSDKApi.GetContext() to be set unless InitSp was called earlier with a Context.
     */
    private static SharedPreferences getAdSpf(){
        if (adSpf == null) {
            adSpf = AdSDKApi.GetContext().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
        }
        return adSpf;
    }

    /**
     * Does nothing if the preferences were already opened, so the first Context passed in is the
     * one used.
     */
    public static void InitSp(Context context) {
        if (adSpf == null) {
            adSpf = context.getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
        }
    }

    public static void SetIntToSp(String key, int value) {
        adSpf = getAdSpf();
        if (adSpf != null) {
            SharedPreferences.Editor edit = adSpf.edit();
            edit.putInt(key, value);
            // commit() writes synchronously, so the value is on disk once this returns.
            edit.commit();
        }
    }

    public static int GetIntFromSp(String key, int default_val) {
        int value = default_val;
        adSpf = getAdSpf();
        if (adSpf != null) {
            value = adSpf.getInt(key, default_val);
        }
        return value;
    }

    public static void SetStringToSp(String key, String value) {
        adSpf = getAdSpf();
        if (adSpf != null) {
            SharedPreferences.Editor edit = adSpf.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    public static String GetStringFromSp(String key, String default_val) {
        String value = default_val;
        adSpf = getAdSpf();
        if (adSpf != null) {
            value = adSpf.getString(key, default_val);
        }
        return value;
    }

    /**
     * True when the stored count is 0 or 1. The first addGameTimes call still counts as the first
     * game.
     */
    public static boolean isFirstGame() {
        String key = "__sdk_game_times__key__";
        int times = GetIntFromSp(key, 0);
        // The count is unset (0) before any addGameTimes call.
        if (times <= 1) {//第一次
            return true;
        }
        return false;
    }

    /**
     * Read-increment-write with no locking, starting from 0 when the key is unset.
     */
    public static void addGameTimes() {
        String key = "__sdk_game_times__key__";
        int times = GetIntFromSp(key, 0);
        times++;
        SetIntToSp(key, times);
    }

    /**
     * Falls back to the current time, to the second, when setFirstEnter has never run, and to new
     * Date() if the stored text does not parse. Both the format and the parse use the default
     * locale.
     */
    public static Date getFirstEnterTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date resultDate = null;
        Date curDate = new Date();
        String nowTime = formatter.format(curDate);
        String timeStr = GetStringFromSp("__sdk_first_enter_game_time__", nowTime);
        try {
            resultDate = formatter.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            resultDate = new Date();
        }
        return resultDate;
    }

    /**
     * Overwrites any earlier value on every call, so the stored time is only the first entry if
     * this runs once.
     */
    public static void setFirstEnter() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        String nowTime = formatter.format(curDate);
        SetStringToSp("__sdk_first_enter_game_time__", nowTime);
    }

}
