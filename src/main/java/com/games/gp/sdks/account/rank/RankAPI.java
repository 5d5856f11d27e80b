package com.games.gp.sdks.account.rank;

/**
 * Shell: behaviour lands with the server-calls issue.
 */
public class RankAPI {
	public static void setRanksT(String rank_type, float score, float score_ext, String black_ext_rules, String callbackName) {
	}

	public static void getRanksT(String rank_type, int limit, String black_ext_rules, String callbackName) {
	}

	public static void setPvpArchiveT(String data, String callbackName) {
	}

	public static void getPvpArchiveT(String callbackName) {
	}

	public static void getPvpRankT(String rank_type, int start, int end, boolean getOldRank, String callbackName) {
	}

	public static void setPvpRankT(String rank_type, float scoreChange, String callbackName) {
	}

	public static void getPvpRivalT(String rank_type, String fuid, String callbackName) {
	}

	public static void getPvpNearUsersT(String rank_type, float score, String callbackName) {
	}
}
