/*
 * Wraps PlanNet and turns its JSON replies into strings. It also classifies logins by comparing
 * the app id, version code and channel saved at the last non-normal check with the current ones.
 * These three values live in their own preferences file and are rewritten only when the result is
 * not a normal login. A second call with nothing changed therefore returns the normal type.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;

import org.json.JSONObject;

public class PlaneBiz {
	public Context mContext  = null;
	public PlanNet net = null;

	public PlaneBiz(Context context) {
		this.mContext = context;
		this.net = new PlanNet(context);
	}
	
	public String getLogInit() {
		return net.getLogInit();
	}
	
	public String getPacksList() {
		return net.getPacksList();
	}

	public String getCDKey(String token,String cdKey) {
		return net.getCDKey(token,cdKey);
	}

	public String addRechargeLog(String token,String score) {
		return net.addRechargeLog(token,score);
	}

	public String uploadRankScore(int score) {
		JSONObject resJson = net.uploadRankScore(score);
		// A null reply from the network call becomes an empty string, matching the String methods
		// of PlanNet.
		return resJson == null ? "" : resJson.toString();
	}

	public String getRanksData() {
		JSONObject resJson = net.getRanksData();
		return resJson == null ? "" : resJson.toString();
	}

	public String uploadUserRankData() {
		JSONObject resJson = net.uploadUserRankData();
		return resJson == null ? "" : resJson.toString();
	}
	
	public String sendFCMMessage(String title, String content, Date sendTime) {
		return net.sendFCMMessage(title, content, sendTime);
	}

	private static final String ATTR_APPID_KEY = "login_appid_key";
	private static final String ATTR_VERSION_CODE_KEY = "login_versioncode_key";
	private static final String ATTR_CHANNELID_KEY = "login_channelid_key";

	private static final int NORMAL_LOGIN_TYPE = 0;
	private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
	private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
	private static final int FIRST_LOGIN_TYPE = 3;
	
	public int getLoginType() {
		int type = NORMAL_LOGIN_TYPE;
		try {
			SharedPreferences sp = mContext.getSharedPreferences("login_type_file",Context.MODE_PRIVATE);
			int appId = sp.getInt(ATTR_APPID_KEY, 0);
			int versionCode = sp.getInt(ATTR_VERSION_CODE_KEY, 0);
			String channelId = sp.getString(ATTR_CHANNELID_KEY, "");
			
	    	PackageManager manager = mContext.getPackageManager();
	    	
	    	PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
	    	int curVersionCode = info.versionCode;
	    	String curChannelId = com.games.gp.sdks.account.Utils.getChannelId(mContext);
	    	
	    	
	    	// Any empty saved field means nothing has been stored yet, and a different app id also
	    	// counts as a first login. A changed channel gives 2 whatever the version, and the
	    	// same channel with a new version gives 1.
	    	if(appId == 0 || "".equals(channelId) || versionCode == 0) {
	    		type = FIRST_LOGIN_TYPE;
	    	} else {
	    		if(appId == GPSDK.getAppId()) {
		    		if(curChannelId.equals(channelId)) {
		    			if(curVersionCode == versionCode) {
		    				type = NORMAL_LOGIN_TYPE;
		    			} else {
		    				type = SAME_CHANNELID_UPDATE_TYPE;
		    			}
		    		} else {
		    			type = DIFFERENT_CHANNELID_UPDATE_TYPE;
		    		}
		    	} else {
		    		type = FIRST_LOGIN_TYPE;
		    	}
	    	}
	    	
	    	// Saving the current values here means an upgrade is reported once, because the next
	    	// call sees matching values and returns 0.
	    	if(type != NORMAL_LOGIN_TYPE) {
				writeSharedPreferences(sp,GPSDK.getAppId(),curVersionCode,curChannelId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}
	
	private void writeSharedPreferences(SharedPreferences sp,int appId,int versionCode,String channelId) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(ATTR_APPID_KEY, appId);
		editor.putInt(ATTR_VERSION_CODE_KEY, versionCode);
		editor.putString(ATTR_CHANNELID_KEY, channelId);
		editor.commit();
	}
}
