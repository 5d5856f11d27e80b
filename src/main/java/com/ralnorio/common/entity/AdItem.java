package com.ralnorio.common.entity;

import org.json.JSONObject;

/**
 * One ad of the ad service's list: its id and title.
 */
public class AdItem {
	private final String id;
	private final String title;

	public AdItem(JSONObject json) {
		id = json.optString("id");
		title = json.optString("title");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
