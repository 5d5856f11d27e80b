/*
 * Plain data holder for an account as the server sends it; UserBiz keeps its uid, token value,
 * username and password.
 */
package com.games.gp.sdks.account;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * An account as the server describes it.
 */
public class User {
	public int uid;
	public String username;
	public String nickname;
	public int userType;
	public String avatar;
	public long joyCoin;
	public int systemAvatar;
	public int gender;
	public int type;
	public String password;
	public String email;
	public ArrayList<String> hasSelectInfos;
	public boolean isUpdateUsername;
	/**
	 * UserBiz reads token.value from every kept login or registration answer, so it must be set
	 * there.
	 */
	public Token token;
	public boolean isOnline;
	public boolean isGameboxOnline;
	public String appName;
	public SparseArray<String> playedAppNams;
	public int score;
	public String signature;
	public int province;
	public long regTime;
	public long loginTime;
}
