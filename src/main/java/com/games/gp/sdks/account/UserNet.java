/*
 * Builds form parameters for the account endpoints (quick registration, login, profile update and
 * push-token upload), posts them through HttpClientUtil, and turns JSON replies into
 * Protocol<User> results or simple values. quickReg and login both end in postAccount, which reads
 * the reply head and, only on a positive status, fills the body through parseAccountFromJson.
 * Transport exceptions become negative status codes with the local messages that loadResource sets
 * in the constructor, written into the shared protocol field. Login also updates usage counters
 * kept in the app's private SharedPreferences file named after the package. Parsing copies the
 * registration and login times into Global as a side effect.
 */
package com.games.gp.sdks.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.util.DataCenter;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 網路連接
 */
public class UserNet extends BaseNet {

    private static final String PARAM_USER = "user";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_EMAIL = "email";
    private static final String LOGIN_TYPE = "loginType";
    private static final String LOGIN_TIME = "time";
    private static final String REG_TIME = "regTime";

    //---------------------------------------------------帳號系統 接口標示
    /**
     * 使用者名稱
     */
    private static final String PARAM_USERNAME = "username";
    /**
     * 昵稱
     */
    private static final String PARAM_NICKNAME = "nickname";
    /**
     * 用戶ID
     */
    private static final String PARAM_ID = "id";
    /**
     * 性別
     */
    private static final String PARAM_GENDER = "gender";
    /**
     * 用戶頭像 url
     */
    private static final String PARAM_AVATAR = "avatar";
    /**
     * 是否使用系統頭像
     */
    private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
    /**
     * 令牌
     */
    private static final String PARAM_TOKEN = "token";
    /**
     * 渠道id
     */
    private static final String PARAM_CHANNEL = "channel";
    /**
     * 城市id
     */
    private static final String PARAM_PROVINCE = "city";
    /**
     * 遊戲幣數量
     */
    private static final String PARAM_JOY_COIN = "coin";
    /**
     * 是否選過 頭像 和 暱稱
     */
    private static final String PARAM_HAS_SELECT_INFOS = "ziliao";
    /**
     * 帳號類型
     */
    private static final String PARAM_USER_TYPE = "user_type";
    /**
     * 用戶id
     */
    private static final String PARAM_UID = "uid";
    /**
     * 失效时间
     */
    private static final String PARAM_EXPIRED_TIME = "expired_time";
    /**
     * 登录登出类型
     */
    private static final String PARAM_TYPE = "type";
    /**
     * 盒子是否登录
     */
    private static final String PARAM_GAMEBOX_ONLINE = "gamebox";

    /**
     * Shared by the failure paths of quickReg and postAccount, each of which replaces it with a
     * new Protocol. postAccount also returns it when the server reply is null, so that caller gets
     * whatever an earlier failure left here, or null if none has happened yet.
     */
    private Protocol<User> protocol = null;
    /**
     * Messages placed in protocol.head.msg when a request fails; they are set only by
     * loadResource, which the constructor calls.
     */
    private String strConnectFailed = null;
    private String strConnectClose = null;
    private String strConnectLose = null;
    private String strNetError = null;
    private String strTimeOut = null;

    public UserNet(Context context) {
        super(context);
        loadResource();
    }

    private void loadResource() {
        strConnectClose = "连接关闭";
        strConnectLose = "失去连接";
        strConnectFailed = "连接失败";
        strNetError = "网络错误";
        strTimeOut = "网络超时";
    }

    /**
     * "ATTRIBUTION_ID"-----Facebook注册回调ID
     * "densityDpi"----------屏幕密度
     * "BuildManufacturee"---设备制造商
     * "buildVersionnRelease"------设备当前的系统版本
     * "locale"--------语言
     * "buildId"----------版本ID
     * "networkOperatorName"---------运营商名字
     * "mcc"------国家码
     *
     * @return
     */
    private ArrayList<BasicNameValuePair> getRegExtraParams() {
        // Each value is added in its own try block, so a failure skips only that pair and the rest
        // are still sent.
        ArrayList<BasicNameValuePair> regParames = new ArrayList<BasicNameValuePair>();
        try {
            // getFbId returns an empty string rather than throwing when no attribution ID is
            // available, so this pair is normally present, possibly with an empty value.
            regParames.add(new BasicNameValuePair("ATTRIBUTION_ID", getFbId(mContext)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sends DisplayMetrics.density, the scale factor, under this key.
            regParames.add(new BasicNameValuePair("densityDpi", Sysgetter.getDisplayMetrics().density + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            regParames.add(new BasicNameValuePair("BuildManufacturee", Build.MANUFACTURER));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            regParames.add(new BasicNameValuePair("buildVersionnRelease", Build.VERSION.RELEASE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            regParames.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            regParames.add(new BasicNameValuePair("buildId", Build.ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            regParames.add(new BasicNameValuePair("networkOperatorName", telephonyManager.getNetworkOperatorName()));
            // The first three characters of the network operator code are sent as "mcc". If that
            // code is shorter than three characters, substring throws after the operator name has
            // already been added, so only "mcc" is missing.
            regParames.add(new BasicNameValuePair("mcc", telephonyManager.getNetworkOperator().substring(0, 3)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return regParames;
    }

    /**
     * 快速註冊
     */
    public Protocol<User> quickReg() {
        Protocol<User> quickProtocol;

        try {
            List<BasicNameValuePair> httpparams = getBasicParams("https://api.sdk-backend.example/user/quickReg");
            //增加额的参数
            try {
                // Any Exception or Error while collecting the extra fields is swallowed, so
                // registration still goes ahead with only the basic parameters.
                httpparams.addAll(getRegExtraParams());
            } catch (Exception | Error e) {
            }

            // postAccount catches its own exceptions, so this catch only sees failures from
            // building the parameters. It still uses the same status mapping.
            quickProtocol = postAccount("https://api.sdk-backend.example/user/quickReg", httpparams, null);

        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            protocol = new Protocol<User>();
            // ConnectException is a subclass of SocketException, so it must be tested first or it
            // would fall into the -10002 branch. Exceptions outside these five types leave the
            // head as the Protocol constructor made it.
            if (ex instanceof ConnectException) {
                protocol.head.status = -10001;
                protocol.head.msg = strConnectClose;
            } else if (ex instanceof SocketException) {
                protocol.head.status = -10002;
                protocol.head.msg = strConnectFailed;
            } else if (ex instanceof EOFException) {
                protocol.head.status = -10003;
                protocol.head.msg = strConnectLose;
            } else if (ex instanceof UnknownHostException) {
                protocol.head.status = -10004;
                protocol.head.msg = strNetError;
            } else if (ex instanceof SocketTimeoutException) {
                protocol.head.status = -10005;
                protocol.head.msg = strTimeOut;
            }
            quickProtocol = protocol;
        }
        return quickProtocol;
    }

    /**
     * @param date1
     * @param date2
     * @return
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2)   //不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)    //闰年
                {
                    timeDistance += 366;
                } else    //不是闰年
                {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else    //同一年
        {
            return day2 - day1;
        }
    }

    /**
     * Queries an attribution content provider and returns its "aid" column from the first row. The
     * result is an empty string when there is no resolver, no cursor, no row, or when any
     * exception occurs.
     */
    public String getFbId(Context context) {
        String referer = "";
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null)
                return referer;
            String[] projection = {"aid", "androidid", "limit_tracking"};
            Cursor cursor = contentResolver.query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), projection, null, null, null);
            if (cursor == null)
                return referer;
            if (cursor.moveToFirst()) {
                referer = cursor.getString(cursor.getColumnIndex("aid"));
                cursor.getString(cursor.getColumnIndex("androidid"));
                Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("limit_tracking")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return referer;
    }

    /**
     * Counts the distinct days on which a login happened and, on every call, increments the total
     * login counter stored under "loginTimes_sdk_". The day key combines Date.getYear() (years
     * since 1900), the zero-based month and the day of the month. Only when that key differs from
     * the one stored last is the day count incremented and the new key saved. It returns the day
     * count after any increment, or 0 if reading preferences fails.
     */
    private int getLoginDays(Context context) {
        int loginDays = 0;
        try {
            SharedPreferences sp = mContext.getSharedPreferences(
                    mContext.getPackageName(), Context.MODE_PRIVATE);
            String loginDayKey = "loginDays_sdk_";
            String loginTimesKey = "loginTimes_sdk_";
            loginDays = sp.getInt(loginDayKey, 0);
            int times = sp.getInt(loginTimesKey, 0);
            times++;
            Date now = new Date();
            String todayStr = now.getYear() + "_" + now.getMonth() + "_"
                    + now.getDate();
            String lastLoginDayKey = "last_login_day_";
            String loginDayStr = sp.getString(lastLoginDayKey, "");
            SharedPreferences.Editor editor = sp.edit();
            if (!todayStr.equals(loginDayStr)) {
                loginDays++;
                editor.putString(lastLoginDayKey, todayStr);
                editor.putInt(loginDayKey, loginDays);
            }
            editor.putInt(loginTimesKey, times);
            // commit writes synchronously, so the counters are on disk before the request that
            // reports them is sent.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginDays;
    }


    /**
     * Returns the stored login counter, which defaults to 0 when the key has never been written.
     * It returns 1 only when reading preferences throws. The counter is incremented by
     * getLoginDays, not here.
     */
    private int getLoginTimesToday(Context context) {
        int loginTime = 1;
        try {
            SharedPreferences sp = mContext.getSharedPreferences(
                    mContext.getPackageName(), Context.MODE_PRIVATE);
            String loginTimesKey = "loginTimes_sdk_";
            loginTime = sp.getInt(loginTimesKey, 0);
        } catch (Exception e) {
            e.printStackTrace();
            loginTime = 1;
        }
        return loginTime;
    }

    /**
     * Returns null when building the parameters throws, because loginProtocol is assigned only by
     * a completed postAccount call.
     */
    public Protocol<User> login(String account, String password, Token token) {
        Protocol<User> loginProtocol = null;

        try {

            List<BasicNameValuePair> params = getBasicParams("https://api.sdk-backend.example/user/login");
            params.add(new BasicNameValuePair(PARAM_USERNAME, account));
            params.add(new BasicNameValuePair(LOGIN_TYPE, String.valueOf(Global.loginType)));
            // The password is sent as its MD5 hash, not as plain text.
            params.add(new BasicNameValuePair(PARAM_PASSWORD, Tools.MD5(password)));
            // This counter is read before getLoginDays increments and stores it on the next line,
            // so it reports the count before this login. Swapping the two lines changes the value
            // sent.
            params.add(new BasicNameValuePair("times", getLoginTimesToday(mContext) + ""));
            params.add(new BasicNameValuePair("loginDays", getLoginDays(mContext) + ""));
            params.add(new BasicNameValuePair("fbId", getFbId(mContext)));
            try {
                // The flag is sent as "1" or "0". It is omitted entirely if DataCenter.isFcm
                // throws.
                params.add(new BasicNameValuePair("fcm", DataCenter.isFcm(mContext) ? "1" : "0"));
            } catch (Exception e) {

            }
            if (token != null)
                params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            params.add(new BasicNameValuePair(PARAM_CHANNEL, String.valueOf(1)));

            loginProtocol = postAccount("https://api.sdk-backend.example/user/login", params, null);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return loginProtocol;
    }

    /**
     * Posts the parameters and wraps the JSON reply. The body is filled only when the head parses
     * and its status is above zero. A non-empty jsonName selects a nested object as the account
     * source; null or empty uses the whole reply. If that nested object is missing, getJSONObject
     * throws and the call ends in the failure mapping below.
     */
    private Protocol<User> postAccount(String url, List<BasicNameValuePair> params, String jsonName) {
        try {
            JSONObject resJson = HttpClientUtil.postJSON(url, params);
            if (resJson != null) {
                // the response carries the token and password, so only its size is logged
                Logger.d("login - result keys " + resJson.length());
                Protocol<User> registProtocol = new Protocol<User>();
                registProtocol.head = parseProtocolHead(resJson);
                if (registProtocol.head != null && registProtocol.head.status > 0)
                    registProtocol.body = parseAccountFromJson((jsonName != null && !jsonName.equals("")) ? resJson.getJSONObject(jsonName) : resJson);
                return registProtocol;
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            protocol = new Protocol<User>();
            if (ex instanceof ConnectException) {
                protocol.head.status = -10001;
                protocol.head.msg = strConnectClose;
            } else if (ex instanceof SocketException) {
                protocol.head.status = -10002;
                protocol.head.msg = strConnectFailed;
            } else if (ex instanceof EOFException) {
                protocol.head.status = -10003;
                protocol.head.msg = strConnectLose;
            } else if (ex instanceof UnknownHostException) {
                protocol.head.status = -10004;
                protocol.head.msg = strNetError;
            } else if (ex instanceof SocketTimeoutException) {
                protocol.head.status = -10005;
                protocol.head.msg = strTimeOut;
            }
        }
        return protocol;
    }

    /**
     * Builds a User from whichever keys are present; absent keys leave the User's defaults. If any
     * present value has the wrong type, the outer catch discards the whole account and returns
     * null, whereas failures inside the "ziliao" and "appList" blocks only cut short those lists.
     */
    private User parseAccountFromJson(JSONObject resJson) {
        User account = null;

        try {
            account = new User();
            // "id" takes precedence over "uid" when the reply has both.
            if (resJson.has(PARAM_ID))
                account.uid = resJson.getInt(PARAM_ID);
            else if (resJson.has(PARAM_UID)) account.uid = resJson.getInt(PARAM_UID);

            if (resJson.has(PARAM_USERNAME)) account.username = resJson.getString(PARAM_USERNAME);

            if (resJson.has(PARAM_NICKNAME)) account.nickname = resJson.getString(PARAM_NICKNAME);

            if (resJson.has(PARAM_USER_TYPE)) account.userType = resJson.getInt(PARAM_USER_TYPE);

            if (resJson.has(PARAM_AVATAR)) account.avatar = resJson.getString(PARAM_AVATAR);


            if (resJson.has(PARAM_JOY_COIN)) account.joyCoin = resJson.getLong(PARAM_JOY_COIN);

            if (resJson.has(PARAM_SYSTEM_AVATAR))
                account.systemAvatar = resJson.getInt(PARAM_SYSTEM_AVATAR);

            if (resJson.has(PARAM_GENDER)) account.gender = resJson.getInt(PARAM_GENDER);

            if (resJson.has(PARAM_TYPE)) account.type = resJson.getInt(PARAM_TYPE);

            if (resJson.has(PARAM_PASSWORD)) account.password = resJson.getString(PARAM_PASSWORD);

            if (resJson.has(PARAM_EMAIL)) account.email = resJson.getString(PARAM_EMAIL);


            if (resJson.has(PARAM_HAS_SELECT_INFOS)) {
                account.hasSelectInfos = new ArrayList<String>();
                try {
                    JSONArray jsonArray = resJson.getJSONArray(PARAM_HAS_SELECT_INFOS);
                    if (jsonArray != null && jsonArray.length() > 0)
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String obj = jsonArray.getString(i);
                            // An entry equal to "username" also sets isUpdateUsername, besides
                            // being kept in the list.
                            if (obj.equals("username"))
                                account.isUpdateUsername = true;
                            account.hasSelectInfos.add(obj);
                        }
                } catch (Exception ex) {
                    Logger.printStackTrace(ex);
                }
            }
            if (resJson.has(PARAM_TOKEN)) {
                account.token = new Token();
                account.token.value = resJson.getString(PARAM_TOKEN);
                if (resJson.has(PARAM_EXPIRED_TIME))
                    account.token.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
            }
            if (resJson.has("online"))
                account.isOnline = resJson.getInt("online") != 0;
            if (resJson.has(PARAM_GAMEBOX_ONLINE))
                account.isGameboxOnline = resJson.getInt(PARAM_GAMEBOX_ONLINE) != 0;
            if (resJson.has("appname"))
                account.appName = resJson.getString("appname");
            if (resJson.has("appList")) {
                account.playedAppNams = new SparseArray<>();
                try {
                    JSONObject appListJson = resJson.getJSONObject("appList");
                    for (Iterator<String> iter = appListJson.keys(); iter.hasNext(); ) {
                        String appId = iter.next();
                        Object appNameObj = appListJson.get(appId);
                        // Keys must parse as integers for the SparseArray. A non-numeric key
                        // throws and stops the loop, but entries already added stay.
                        account.playedAppNams.put(Integer.parseInt(appId), appNameObj.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (resJson.has("score")) {
                account.score = resJson.getInt("score");
            }
            if (resJson.has("autograph")) {
                account.signature = resJson.getString("autograph");
            }
            if (resJson.has("city")) {
                account.province = resJson.getInt("city");
            }
            if (resJson.has(REG_TIME)) {
                account.regTime = resJson.getLong(REG_TIME);
                // Global.regTime and Global.curTime are overwritten by every parsed reply that
                // carries these keys, so the last successful parse sets them.
                Global.regTime = resJson.getLong(REG_TIME);
            }
            if (resJson.has(LOGIN_TIME)) {
                account.loginTime = resJson.getLong(LOGIN_TIME);
                Global.curTime = account.loginTime;
            }


        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            account = null;
        }


        return account;
    }

    /**
     * Returns the raw response string from the update call, or an empty string if the request
     * throws. The response is not parsed here.
     */
    public String updateUser(String nickName,String phoneNumber,String token)
    {
        List<BasicNameValuePair> param=getBasicParams();
        param.add(new BasicNameValuePair("nickname", nickName));
        param.add(new BasicNameValuePair("phone", phoneNumber));
        param.add(new BasicNameValuePair("token", token));
        String result = "";
        try{
            result= HttpClientUtil.postString("https://api.sdk-backend.example/user/updateUser",param);

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uploads the push token together with the device's default time zone ID. It returns true only
     * when the reply parses as JSON with "status" equal to 1. A missing status defaults to 0, and
     * a null or non-JSON reply throws inside the try, so both give false.
     */
    public boolean onFCMTokenRefresh(String firebaseToken) {
        TimeZone tz = TimeZone.getDefault();
        List<BasicNameValuePair> param=getBasicParams();
        param.add(new BasicNameValuePair("token", firebaseToken));
        param.add(new BasicNameValuePair("timezone", tz.getID()));
        boolean result = false;
        try{
            String retStr = HttpClientUtil.postString("https://api.sdk-backend.example/push/fcmUploadToken",param);
            JSONObject object = new JSONObject(retStr);
            int status = object.optInt("status",0);
            if(status == 1){
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
