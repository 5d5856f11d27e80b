package com.ralnorio.common.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings for ad requests: its key and id, its context, and the ids of the ads it has
 * shown, which requests ask the ad service to leave out.
 */
public class AdConfig2 {
	private static AdConfig2 instance = new AdConfig2();
	private Context context;
	private String appId = "";
	private String appKey = "";
	private final List<Long> insAdIds = new ArrayList<Long>();

	public static AdConfig2 getInstance() {
		return instance;
	}

	public void init(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppId() {
		return appId;
	}

	public List<Long> getInsAdIds() {
		return insAdIds;
	}

	public Context getContext() {
		return context;
	}
}
