package com.games.gp.sdks;

/**
 * Shell: behaviour lands with the ad-configuration issue.
 */
public class NetChecker {
	public static void SendAdConfigResult(boolean success) {
	}
}
