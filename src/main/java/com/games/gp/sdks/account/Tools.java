/*
 * Helpers for package checks, opening URLs in other apps and hex MD5 digests.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.security.MessageDigest;

public class Tools {

	public static boolean isInstall(Context context, String packageName) {
		try {
			// Any failure of this lookup, not only a missing package, is reported as not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getRealPackageName(String packageName) {
		return packageName;
	}

	public static void callWebBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context, such as an application context, start the browser.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the uri in the given app, or in any app that takes it when that one is not installed.
	 */
	public static void startIntent(Context context, Uri uri, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (isInstall(context, packageName))
			intent.setPackage(packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String MD5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each byte is masked to 0..255 and printed as two lowercase hex digits, so a 16-byte
			// digest gives 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// A failure, such as a null text, yields an empty string instead of an exception.
			return "";
		}
	}
}
