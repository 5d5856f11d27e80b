package com.games.gp.sdks;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions (Android 6 and later; before that all are granted at install).
 */
public class PermissionUtils {
	private static final int REQUEST_PERMISSIONS = 1;

	/**
	 * Requests the manifest's permissions that are not granted yet. Normal and signature permissions are
	 * granted at install, so these are its dangerous ones. The answer goes to the activity's
	 * onRequestPermissionsResult, which the SDK leaves to Unity, so the listener (null from the only
	 * caller) is not called.
	 */
	public static void requestMultiPermissions(Activity activity, OnResultListener listener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		List<String> missing = new ArrayList<String>();
		try {
			for (String name : activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
				if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED)
					missing.add(name);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.printStackTrace(e);
		}
		Logger.e("requestMultiPermissions " + missing);
		if (!missing.isEmpty())
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
	}
}
