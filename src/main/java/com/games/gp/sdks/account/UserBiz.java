package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over UserNet. A successful registration or login keeps the account (uid, token,
 * username, password) in "gp_account", where GPSDK and later logins read it.
 */
public class UserBiz {
	private Context mContext;
	private UserNet net;

	public UserBiz(Context context) {
		this.mContext = context;
		this.net = new UserNet(context);
	}

	static SharedPreferences account(Context context) {
		return context.getSharedPreferences("gp_account", Context.MODE_PRIVATE);
	}

	public Protocol<User> quickReg() {
		return keep(net.quickReg());
	}

	/**
	 * Logs the kept account in again. Global.loginType, sent with the login, tells the server what
	 * changed since the last login (PlaneBiz.getLoginType).
	 */
	public Protocol<User> fastLogin() {
		SharedPreferences sp = account(mContext);
		Global.loginType = new PlaneBiz(mContext).getLoginType();
		Token token = new Token();
		token.value = sp.getString("token", "");
		return keep(net.login(sp.getString("username", ""), sp.getString("password", ""), token));
	}

	public String updateUser(String nickName, String phone, String token) {
		return net.updateUser(nickName, phone, token);
	}

	public boolean onFCMTokenRefresh(String firebaseToken) {
		return net.onFCMTokenRefresh(firebaseToken);
	}

	// The body is parsed only when the status is above 0.
	private Protocol<User> keep(Protocol<User> protocol) {
		if (protocol != null && protocol.body != null)
			account(mContext).edit().putString("uid", String.valueOf(protocol.body.uid))
					.putString("token", protocol.body.token.value).putString("username", protocol.body.username)
					.putString("password", protocol.body.password).commit();
		return protocol;
	}
}
