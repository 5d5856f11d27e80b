/*
 * Lazily creates one process-wide instance that forwards token lookups to AllParamNet.
 */
package com.games.gp.sdks.account;

import android.content.Context;

/**
 * Thin wrapper over AllParamNet, shared through getInstance.
 */
public class AllParamBiz {
	private static AllParamBiz instance;
	private AllParamNet net;

	private AllParamBiz(Context context) {
		this.net = new AllParamNet(context);
	}

	/**
	 * The context of the first call builds the instance; contexts passed later are ignored.
	 */
	public static synchronized AllParamBiz getInstance(Context context) {
		if (instance == null)
			instance = new AllParamBiz(context);
		return instance;
	}

	public String getAllParam(String token) {
		return net.getAllParam(token);
	}
}
