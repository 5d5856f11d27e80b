/*
 * An access token value paired with its expiry time.
 */
package com.games.gp.sdks.account;

public class Token {
	public String value;
	public long expiredTime;
}
