package com.games.gp.sdks.ad.channel.mobigame;

import org.json.JSONObject;

/**
 * Shell: behaviour lands with the house-ads issue.
 */
public class GameShowData {
	public int id;
	public String icon = "";
	public String packageName = "";
	public String downloadUrl = "";
	public boolean IsLogoReady = false;

	public JSONObject toJson() {
		return new JSONObject();
	}
}
