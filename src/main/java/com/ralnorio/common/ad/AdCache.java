package com.ralnorio.common.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnorio.common.entity.AdItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The last ad list the ad service answered, as JSON text, kept per app key in the app's
 * preferences.
 */
public class AdCache {
	private final SharedPreferences sp;

	private AdCache(Context context) {
		sp = context.getSharedPreferences("ad_cache", Context.MODE_PRIVATE);
	}

	public static AdCache getInstance(Context context) {
		return new AdCache(context);
	}

	public String getCache(String appKey) {
		return sp.getString(appKey, "");
	}

	public void putCache(String appKey, String json) {
		sp.edit().putString(appKey, json).apply();
	}

	/** The ads of a list in its order; parsing stops at the first entry that is no ad. */
	public CopyOnWriteArraySet<AdItem> parseItems(String json) {
		CopyOnWriteArraySet<AdItem> items = new CopyOnWriteArraySet<AdItem>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				items.add(new AdItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
}
