package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the server's "data" array: an ad type ("type", a PushType value), how its channels
 * are picked ("popType" 1 is probability, else sequential) and its channels in init order, each
 * with "channel", "rate" (order index or weight) and "maxPlayTime" (daily cap).
 */
public class ShowData {
	public static PushType Parse(JSONObject json) {
		PushType type = PushType.Parse(json.optInt("type", -1));
		JSONArray channels = json.optJSONArray("channels");
		if (type == PushType.Null || channels == null) {
			return PushType.Null;
		}
		AdController.getInstance().setPopType(type, json.optInt("popType") == 1 ? PopType.概率 : PopType.顺序);
		for (int i = 0; i < channels.length(); i++) {
			JSONObject item = channels.optJSONObject(i);
			ChannelType channel = ChannelType.ParesType(item.optString("channel"));
			if (channel != ChannelType.Null) {
				AdController.getInstance().AddToChennelPool(type, channel);
				ChannelManager.AddChannel(type, channel);
				Redis.setKey(channel.GetName() + "_" + type.name + "__index_or_rate", item.optInt("rate", i + 1));
				AdController.getInstance().setChannelPlacementDefaultMaxPlayTime(channel, type, item.optInt("maxPlayTime"));
			}
		}
		return type;
	}
}
