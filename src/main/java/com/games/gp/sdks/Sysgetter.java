package com.games.gp.sdks;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.games.gp.sdks.account.Global;

/**
 * Device facts the SDK reads.
 */
public class Sysgetter {

	public static DisplayMetrics getDisplayMetrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * The absolute path of a file under external storage; the file need not exist.
	 */
	public static String getSDCardPathOnly(String relativePath) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relativePath;
	}

	public static boolean isNetWorking() {
		try {
			ConnectivityManager cm = (ConnectivityManager) Global.gameContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
