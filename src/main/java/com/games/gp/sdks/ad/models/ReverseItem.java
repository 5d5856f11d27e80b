package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shell: behaviour lands with the ad-configuration issue.
 */
public class ReverseItem {
	public int position;
	public int maxPlayTime;
	public PushType mPushType = PushType.Null;
	public boolean useCd;
	public int mPushRate;
	public ChannelType signChannel = ChannelType.Null;

	public static List<ReverseItem> Parse(JSONObject json) {
		return new ArrayList<ReverseItem>();
	}
}
