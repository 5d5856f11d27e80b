package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.games.gp.sdks.ad.AdSDKApi;

/**
 * Manifest meta-data, resources by name, and the tester flag.
 */
public class Utils {

	private static Bundle getMetaDataBundle(Context context) throws Exception {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
	}

	/**
	 * The meta-data value as text, or null when it is absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			Object value = getMetaDataBundle(context).get(key);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean getMetaDataBool(Context context, String key, boolean def) {
		try {
			return getMetaDataBundle(context).getBoolean(key, def);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * The game's app id on the game's server, from the meta-data "gmg_appid".
	 */
	public static String getAppId(Context context) {
		return getMetaData(context, "gmg_appid");
	}

	/**
	 * The distribution channel from the meta-data "channel"; "1" when absent.
	 */
	public static String getChannelId(Context context) {
		String channel = getMetaData(context, "channel");
		return channel == null ? "1" : channel;
	}

	public static int getId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	public static String getString(Context context, String name, String def) {
		int id = getId(context, name, "string");
		return id == 0 ? def : context.getString(id);
	}

	/**
	 * Testers are devices running a build with the "gmg_debug" meta-data on.
	 */
	public static boolean isTester() {
		return AdSDKApi.isDebugMode;
	}
}
