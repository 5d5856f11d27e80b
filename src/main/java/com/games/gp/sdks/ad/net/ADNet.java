/*
 * Sends ad-related requests to the ad server as HTTP POSTs. Each method starts from BaseNet's
 * basic parameters, adds the ad version and any call-specific fields, then returns the response
 * body as a string. If the request throws, the exception is printed and an empty string is
 * returned instead.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ADNet extends BaseNet {

    public ADNet(Context context) {
        super(context);
    }

    /**
     * Sent as "adversion" with every request in this class.
     */
    private String adVersion="7";


    /**
     * 获取服务器配置
     */
    public String LoadServerAdConfig() {
        ArrayList<BasicNameValuePair> pairs = getBasicParams();
        pairs.add(new BasicNameValuePair("adversion",adVersion));
        String result = "";
        try {
            result = HttpClientUtil.postString("https://api.adserver.example/apporder/IosAdnew", pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String GetGMGInfo(boolean _isHorizontal){
        ArrayList<BasicNameValuePair> pairs = getBasicParams();
        pairs.add(new BasicNameValuePair("adversion",adVersion));
        //横竖屏
        pairs.add(new BasicNameValuePair("screen",_isHorizontal?"1":"2"));
        String result = "";
        try {
            result = HttpClientUtil.postString("https://api.adserver.example/apporder/getGmginfo", pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String LoadGMGAd(boolean _isHorizontal) {
        ArrayList<BasicNameValuePair> pairs = getBasicParams();
        pairs.add(new BasicNameValuePair("adversion",adVersion));
        //横竖屏
        pairs.add(new BasicNameValuePair("screen",_isHorizontal?"1":"2"));
        String result = "";
        try {
            result = HttpClientUtil.postString("https://api.adserver.example/apporder/gmgadissue", pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public String SendAdResult(String _channelType, PushType _type, int _position,String reason){
        // In debug mode, or when log sending is off, nothing is posted and "" is returned, the
        // same as a failed request.
        if (AdSDKApi.isDebugMode) return "";
        if (!AdSDKApi.isSendLog)return "";
        ArrayList<BasicNameValuePair> pairs = getBasicParams();
        pairs.add(new BasicNameValuePair("adversion",adVersion));
        //TOKEN
        pairs.add(new BasicNameValuePair("token", GPSDK.getToken()));
        //渠道
        pairs.add(new BasicNameValuePair("type",_channelType));
        //广告类型
        pairs.add(new BasicNameValuePair("ad_type",_type.value+""));
        //广告结果
        pairs.add(new BasicNameValuePair("result",reason));
        //广告用户点位
        pairs.add(new BasicNameValuePair("site",_position+""));


        String result = "";
        try {
            result = HttpClientUtil.postString("https://api.adserver.example/apporder/addIosLog", pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String GetExitData() {
        ArrayList< BasicNameValuePair> pairs = getBasicParams();
        pairs.add(new BasicNameValuePair("adversion",adVersion));
        // Orientation here comes from GPSDK.staIshorizontal rather than an argument, with the same
        // "1"/"2" encoding.
        pairs.add(new BasicNameValuePair("screen", GPSDK.staIshorizontal?"1":"2"));
        String result = "";
        try {
            result = HttpClientUtil.postString("https://api.adserver.example/apporder/gmgADIssue3", pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
