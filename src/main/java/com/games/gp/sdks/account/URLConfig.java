/*
 * Holds every server endpoint as a constant made by appending a path to one root, so changing
 * SERVER_ROOT moves all of them and changes what getFlag returns. Only URL_UPDATE_USER uses
 * ACCOUNT_CONTROL. The login and quick-registration URLs spell the user/ path inline, and the
 * game/ paths have no constant at all.
 */
package com.games.gp.sdks.account;

public class URLConfig {
	public static final String SERVER_ROOT = "https://api.gameserver.example/";
	
	private static final String ACCOUNT_CONTROL = "user/";
	private static final String BIG_BEAR_CONTROL = "bigbear/";
	private static final String COMMON_RANK_SCRIPT = "ranks/";
	private static final String COMMON_PVP_RANK_SCRIPT = "commonpvp/";
	
	public static final String URL_USER_LOGIN = SERVER_ROOT + "user/login";
	public static final String URL_QUICK_REG = SERVER_ROOT + "user/quickReg";
	public static final String URL_UPDATE_USER = SERVER_ROOT + ACCOUNT_CONTROL + "updateUser";
	
	public static final String URL_EXIT_DATA = SERVER_ROOT + "apporder/gmgADIssue3";
	public static final String URL_GMG_GAME_INFO = SERVER_ROOT + "apporder/getGmginfo";
	
	public static final String URL_SHELL_DATA =  SERVER_ROOT + "apporder/gmgADIssue2";	// 取壳数据地址
	public static final String URL_GMA_AD = SERVER_ROOT + "apporder/gmgadissue";	// GMA广告地址
	public static final String URL_PUSH_DATA = SERVER_ROOT + "apporder/IosAdnew";
	public static final String URL_LOGGER = SERVER_ROOT + "apporder/addIosLog";
	
	// bigbear
	public static final String URL_GET_LOG_INIT = SERVER_ROOT + BIG_BEAR_CONTROL + "getLogInit";
	public static final String URL_GET_PACKS_LIST = SERVER_ROOT + BIG_BEAR_CONTROL + "getPacksList";
	public static final String URL_GET_CDKEY_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL + "getCDKey";
	public static final String URL_ADD_RECHARGE_LOG = SERVER_ROOT + BIG_BEAR_CONTROL + "addRechargeLog";
	public static final String URL_GET_ALL_PARAM = SERVER_ROOT + "game/" + "getAllParam";
	public static final String URL_GET_MAIL_LIST = SERVER_ROOT + "game/" + "getMailList";
	
	// 游戏通用排行版结构
	public static final String URL_UPLOAD_RANK_SCORE = SERVER_ROOT + COMMON_RANK_SCRIPT + "setRanks";
	public static final String URL_GET_RANK_DATA = SERVER_ROOT + COMMON_RANK_SCRIPT + "getRanks";
	public static final String URL_UPLOAD_USER_RANK_INFO = SERVER_ROOT + COMMON_RANK_SCRIPT + "uploadUserInfo";
	/**
	 * These two hold the same strings as URL_UPLOAD_RANK_SCORE and URL_GET_RANK_DATA, so editing
	 * one pair leaves the other unchanged.
	 */
	public static final String URL_COMMON_RANK_setRanks = SERVER_ROOT + COMMON_RANK_SCRIPT + "setRanks";
	public static final String URL_COMMON_RANK_getRanks = SERVER_ROOT + COMMON_RANK_SCRIPT + "getRanks";
	
	// PVP排行榜
	public static final String URL_COMMON_PVP_RANK_setRank = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "setRank";
	public static final String URL_COMMON_PVP_RANK_getNearUsers = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getNearUsers";
	public static final String URL_COMMON_PVP_RANK_getRank = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getRank";
	public static final String URL_COMMON_PVP_RANK_getPvpRival = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getRival";
	public static final String URL_COMMON_PVP_RANK_setArchive = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "setArchive";
	public static final String URL_COMMON_PVP_RANK_getArchive = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getArchive";
	
	// FCM
	public static final String URL_FCM_PUSH = SERVER_ROOT + "push/addFcm";
	public static final String URL_UPLOAD_FCM_TOKEN = SERVER_ROOT + "push/fcmUploadToken";
	
	// Host part between "//" and the first ".", dot included
	public final static String getFlag() {
		// For the current root, s is 6 plus 2, which is 8. The first dot sits at index 11, so e is
		// 12 and the result is the four characters from index 8 to 11. A root with no dot makes e
		// 0, and then substring throws.
		int s = SERVER_ROOT.indexOf("//") + "//".length();
		int e = SERVER_ROOT.indexOf(".") + 1 ;
		return SERVER_ROOT.substring(s, e);
	}
}
