package com.games.gp.sdks.account;

/**
 * The status and message of a server answer; a status above 0 is a success.
 */
public class ProtocolHead {
	public int status = 0;
	public String msg = "";
}
