package com.ralnorio.common.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shell: behaviour lands with the mobpower issue.
 */
public class AdConfig2 {
	private static AdConfig2 instance = new AdConfig2();

	public static AdConfig2 getInstance() {
		return instance;
	}

	public String getAppKey() {
		return "";
	}

	public String getAppId() {
		return "";
	}

	public List<Long> getInsAdIds() {
		return new ArrayList<Long>();
	}

	public Context getContext() {
		return null;
	}
}
