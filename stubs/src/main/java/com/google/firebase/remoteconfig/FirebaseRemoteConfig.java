// Stand-in for Firebase Remote Config (config service; not rebuilt): a fetch takes the values published in `console`, activate makes them the ones read.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
	/** The values published on the Firebase console; a test or the start fills them. */
	public static final Map<String, String> console = new ConcurrentHashMap<String, String>();
	private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
	private Map<String, String> fetched = new HashMap<String, String>();
	private Map<String, String> active = new HashMap<String, String>();

	public static FirebaseRemoteConfig getInstance() {
		return instance;
	}

	public Task<Void> fetch() {
		fetched = new HashMap<String, String>(console);
		System.out.println("remote config fetched " + fetched);
		return new Task<Void>();
	}

	public void activate() {
		active = fetched;
	}

	public String getString(String key) {
		String value = active.get(key);
		return value == null ? "" : value;
	}
}
