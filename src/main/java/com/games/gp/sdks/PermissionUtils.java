package com.games.gp.sdks;

import android.app.Activity;

import com.games.gp.sdks.share.OnResultListener;

/**
 * Shell: behaviour lands with the lifecycle issue.
 */
public class PermissionUtils {
	public static void requestMultiPermissions(Activity activity, OnResultListener listener) {
	}
}
