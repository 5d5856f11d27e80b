package com.games.gp.sdks.ad.models;

import org.json.JSONObject;

/**
 * Shell: behaviour lands with the ad-configuration issue.
 */
public class ShowData {
	public static PushType Parse(JSONObject json) {
		return PushType.Null;
	}
}
