package com.games.gp.sdks.account;

import com.games.gp.sdks.account.rank.RankAPI;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;

/**
 * The game's entry to its account: the token and uid of the account UserBiz keeps ("" before the
 * first registration or login), the app id, the orientation and remote flags.
 */
public class GPSDK {
	/** Set by the game (Unity's SetStatic); requests send it as the screen orientation. */
	public static boolean staIshorizontal = false;

	public static String getToken() {
		return Global.gameContext == null ? "" : UserBiz.account(Global.gameContext).getString("token", "");
	}

	public static String getUid() {
		return Global.gameContext == null ? "" : UserBiz.account(Global.gameContext).getString("uid", "");
	}

	/** The manifest meta-data "gmg_appid" as a number. */
	public static int getAppId() {
		return Integer.parseInt(Utils.getAppId(Global.gameContext));
	}

	/** Uploads the user's rank info; a non-empty callbackName gets the answer like RankAPI's calls. */
	public static String uploadUserRankDataT(String callbackName) {
		return RankAPI.answer(callbackName, new PlaneBiz(Global.gameContext).uploadUserRankData());
	}

	public static boolean getRemoteBooleanParam(String key, boolean def) {
		return FirebaseRemoteConfigManager.getBoolean(key, def);
	}
}
