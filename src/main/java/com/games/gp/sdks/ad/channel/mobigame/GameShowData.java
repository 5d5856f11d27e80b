package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.Tools;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A promoted game of the house ads, the cross-promotion and the app wall: its id, logo (icon URL), package and download link
 * (an http URL, or a package name for the Play Store).
 */
public class GameShowData {
	public int id;
	public String icon = "";
	public String packageName = "";
	public String downloadUrl = "";
	/** Set once the logo has been downloaded. */
	public boolean IsLogoReady = false;
	public Bitmap logo;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id).put("icon", icon).put("packageName", packageName).put("downloadUrl", downloadUrl);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return json;
	}

	/**
	 * The games of a server answer's "data" array, each logo downloaded (a blocking call); none when the answer is not JSON.
	 */
	public static List<GameShowData> Load(String answer) {
		List<GameShowData> games = new ArrayList<GameShowData>();
		JSONArray data = null;
		try {
			data = new JSONObject(answer).optJSONArray("data");
		} catch (Exception e) {
			Logger.e("no games in " + answer);
		}
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			GameShowData game = new GameShowData();
			game.id = item.optInt("id");
			game.icon = item.optString("icon");
			game.packageName = item.optString("packageName");
			game.downloadUrl = item.optString("downloadUrl");
			try (InputStream in = new URL(HttpClientUtil.serverUrl(game.icon)).openStream()) {
				game.logo = BitmapFactory.decodeStream(in);
				game.IsLogoReady = game.logo != null;
			} catch (Exception e) {
				Logger.e("logo not loaded: " + game.icon + " " + e);
			}
			games.add(game);
		}
		return games;
	}

	/** Opens the download link: an http URL in the browser, anything else as a package in the Play Store. */
	public void Open(Context context) {
		if (downloadUrl.startsWith("http")) {
			Tools.callWebBrowser(context, downloadUrl);
		} else {
			Tools.startIntent(context, Uri.parse("market://details?id=" + downloadUrl), "com.android.vending");
		}
	}
}
