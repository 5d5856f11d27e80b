package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The server's rule for show positions, one "coverParam" entry: "position" (positions separated by
 * commas, negative for video requests), "type" (the PushType value shown there), "maxPlayTime"
 * (daily cap of the position, 0 for none), "useCd", "rate" (per mille) and "signChannel".
 */
public class ReverseItem {
	public int position;
	public int maxPlayTime;
	public PushType mPushType = PushType.Null;
	public boolean useCd;
	public int mPushRate;
	public ChannelType signChannel = ChannelType.Null;

	public static List<ReverseItem> Parse(JSONObject json) {
		List<ReverseItem> items = new ArrayList<ReverseItem>();
		String sign = json.optString("signChannel");
		for (String position : json.optString("position").split(",")) {
			ReverseItem item = new ReverseItem();
			item.position = Integer.parseInt(position.trim());
			item.mPushType = PushType.Parse(json.optInt("type", -1));
			item.maxPlayTime = json.optInt("maxPlayTime");
			item.useCd = json.optBoolean("useCd");
			item.mPushRate = json.optInt("rate");
			item.signChannel = sign.isEmpty() ? ChannelType.Null : ChannelType.ParesType(sign);
			items.add(item);
		}
		return items;
	}
}
