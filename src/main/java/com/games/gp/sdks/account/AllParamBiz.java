package com.games.gp.sdks.account;

import android.content.Context;

/**
 * Shell: behaviour lands with the server-calls issue.
 */
public class AllParamBiz {
	public static AllParamBiz getInstance(Context context) {
		return new AllParamBiz();
	}

	public String getAllParam(String token) {
		return "";
	}
}
