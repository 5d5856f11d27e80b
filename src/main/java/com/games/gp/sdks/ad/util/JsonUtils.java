package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

public class JsonUtils {

	/**
	 * The int under key, or def when the object is null or has no such int.
	 */
	public static int GetInt(JSONObject json, String key, int def) {
		if (json == null)
			return def;
		return json.optInt(key, def);
	}
}
