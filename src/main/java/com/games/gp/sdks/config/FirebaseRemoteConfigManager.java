package com.games.gp.sdks.config;

import com.games.gp.sdks.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Fetches the remote values from Firebase Remote Config and activates them when the fetch completes;
 * GPSDK.getRemoteBooleanParam reads them through getBoolean.
 */
public class FirebaseRemoteConfigManager {
	public static void initModule() {
		final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		config.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				config.activate();
				Logger.d("remote config activated");
			}
		});
	}

	/**
	 * An activated value counts as true only when it is "true"; a key with no value gives def.
	 */
	public static boolean getBoolean(String key, boolean def) {
		String value = FirebaseRemoteConfig.getInstance().getString(key);
		return value.isEmpty() ? def : Boolean.parseBoolean(value);
	}
}
