/*
 * Each rank or PvP call forwards to the CommonRankBiz singleton, passes the string it returns
 * through answer, and returns that string to the game unchanged.
 */
package com.games.gp.sdks.account.rank;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

/**
 * The game's rank calls over CommonRankBiz. Each returns the server's answer; a non-empty last
 * argument names the Unity object that also gets it through "OnResult".
 */
public class RankAPI {
	public static String setRanksT(String rank_type, float score, float score_ext, String black_ext_rules, String callbackName) {
		return answer(callbackName, CommonRankBiz.getInstance().setRanks(rank_type, score, score_ext, black_ext_rules));
	}

	public static String getRanksT(String rank_type, int limit, String black_ext_rules, String callbackName) {
		return answer(callbackName, CommonRankBiz.getInstance().getRanks(rank_type, limit, black_ext_rules));
	}

	public static String setPvpArchiveT(String data, String callbackName) {
		return answer(callbackName, CommonRankBiz.getInstance().setPvpArchive(data));
	}

	public static String getPvpArchiveT(String callbackName) {
		return answer(callbackName, CommonRankBiz.getInstance().getPvpArchive());
	}

	/**
	 * start, end and getOldRank go to CommonRankBiz as they are; no range check happens here.
	 */
	public static String getPvpRankT(String rank_type, int start, int end, boolean getOldRank, String callbackName) {
		return answer(callbackName, CommonRankBiz.getInstance().getPvpRank(rank_type, start, end, getOldRank));
	}

	public static String setPvpRankT(String rank_type, float scoreChange, String callbackName) {
		return answer(callbackName, CommonRankBiz.getInstance().setPvpRank(rank_type, scoreChange));
	}

	public static String getPvpRivalT(String rank_type, String fuid, String callbackName) {
		return answer(callbackName, CommonRankBiz.getInstance().getPvpRival(rank_type, fuid));
	}

	public static String getPvpNearUsersT(String rank_type, float score, String callbackName) {
		return answer(callbackName, CommonRankBiz.getInstance().getPvpNearUsers(rank_type, score));
	}

	/**
	 * Also used by GPSDK.uploadUserRankDataT, so every call shares one delivery rule:
	 * TextUtils.isEmpty treats a null or empty name as no callback.
	 */
	public static String answer(String callbackName, String result) {
		if (!TextUtils.isEmpty(callbackName))
			UnityPlayer.UnitySendMessage(callbackName, "OnResult", result);
		// The result is returned whether or not it was also sent to Unity.
		return result;
	}
}
