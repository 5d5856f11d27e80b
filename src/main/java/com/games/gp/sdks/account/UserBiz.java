package com.games.gp.sdks.account;

import android.content.Context;

/**
 * Shell: behaviour lands with the server-calls issue.
 */
public class UserBiz {
	public UserBiz(Context context) {
	}

	public void quickReg() {
	}

	public void fastLogin() {
	}

	public void updateUser(String nickName, String phone, String token) {
	}

	public void onFCMTokenRefresh(String firebaseToken) {
	}
}
