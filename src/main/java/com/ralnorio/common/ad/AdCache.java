package com.ralnorio.common.ad;

import android.content.Context;

import com.ralnorio.common.entity.AdItem;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Shell: behaviour lands with the mobpower issue.
 */
public class AdCache {
	public static AdCache getInstance(Context context) {
		return new AdCache();
	}

	public String getCache(String appKey) {
		return "";
	}

	public CopyOnWriteArraySet<AdItem> parseItems(String json) {
		return new CopyOnWriteArraySet<AdItem>();
	}
}
