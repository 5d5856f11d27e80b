package com.games.gp.sdks.exit;

import android.app.Activity;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.List;

/**
 * Loads the exit data, the games of the app wall (ExitMoreDialog), from the game's server.
 */
public class ExitPushManager {
	private static ExitPushManager instance = new ExitPushManager();

	public static ExitPushManager getInstance() {
		return instance;
	}

	/** Fetches the games on a worker thread; on the main thread they replace the wall's games. */
	public void Initialize(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<GameShowData> games = GameShowData.Load(new ADNet(activity).GetExitData());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdSDKApi.getAllPushDatas().clear();
						for (GameShowData game : games)
							AdSDKApi.addPushData(game);
					}
				});
			}
		}).start();
	}
}
