/*
 * Builds and posts the game-service requests. Each method starts from the base parameter list,
 * adds its own pairs such as token, score or cdkey, and posts them to one URLConfig endpoint.
 * Methods that return String give the reply text, or an empty string on any failure. The
 * JSONObject methods give null on failure and leave the conversion to the caller. Only the push
 * request first checks that FCM is enabled and that a Firebase token exists.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PlanNet extends BaseNet {

	public PlanNet(Context context) {
		super(context);
	}
	
	/**
	 * If postJSON returns null, toString throws inside the try and the result stays empty, the
	 * same as for a network failure.
	 */
	public String getLogInit() {
		String result = "";
		List<BasicNameValuePair> list = getBasicParams();
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_LOG_INIT, list);
			result = resJson.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}
	
	public String getPacksList() {
		String result = "";
		// The only request that passes its endpoint to getBasicParams.
		List<BasicNameValuePair> list = getBasicParams(URLConfig.URL_GET_PACKS_LIST);
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_PACKS_LIST, list);
			result = resJson.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}
	
	public String addRechargeLog(String token,String score) {
		String result = "";
		List<BasicNameValuePair> list = getBasicParams();
		list.add(new BasicNameValuePair("token", token));
		list.add(new BasicNameValuePair("score", score));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_RECHARGE_LOG, list);
			result = resJson.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}
	
	public String getCDKey(String token,String cdKey) {
		String result = "";
		List<BasicNameValuePair> list = getBasicParams();
		list.add(new BasicNameValuePair("token", token));
		list.add(new BasicNameValuePair("cdkey", cdKey));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_CDKEY_GOODS, list);
			result = resJson.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * Unlike the String methods, this returns the reply object itself, or null when the post
	 * throws.
	 */
	public JSONObject getMailList(String token) {
		JSONObject resJson = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_MAIL_LIST, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJson;
	}
	
	public JSONObject uploadRankScore(int score) {
		JSONObject resJson = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("score", score+""));
			resJson = HttpClientUtil.postJSON(URLConfig.URL_UPLOAD_RANK_SCORE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJson;
	}
	
	public JSONObject getRanksData() {
		JSONObject resJson = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_RANK_DATA, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJson;
	}
	
	public JSONObject uploadUserRankData() {
		JSONObject resJson = null;
		try {
			List<BasicNameValuePair> param = getBasicParams();
			resJson = HttpClientUtil.postJSON(URLConfig.URL_UPLOAD_USER_RANK_INFO, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resJson;
	}	
	
	/**
	 * Returns an empty string without posting when DataCenter reports FCM as off or Firebase has
	 * no token yet.
	 */
	public String sendFCMMessage(String title, String content, Date sendTime) {
		if (!DataCenter.isFcm(AdSDKApi.GetContext())) {
			return "";
		}
		String result = "";
		// This is the device's Firebase registration token, not the account token the other
		// requests receive.
		String token = FirebaseInstanceId.getInstance().getToken();
		if(TextUtils.isEmpty(token)) {
			return "";
		}
		
		// A new formatter on each call, pinned to UTC+8, so send_time reads the same on any
		// device: an instant at 00:00 UTC is sent as 08:00:00.
		SimpleDateFormat bjSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        bjSdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        
		List<BasicNameValuePair> list = getBasicParams();
		list.add(new BasicNameValuePair("token", token));
		list.add(new BasicNameValuePair("title", title));
		list.add(new BasicNameValuePair("content", content));
		list.add(new BasicNameValuePair("send_time", bjSdf.format(sendTime)));
		try {
			result = HttpClientUtil.postString(URLConfig.URL_FCM_PUSH, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
