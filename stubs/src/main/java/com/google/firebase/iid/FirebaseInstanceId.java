// Stand-in for Firebase's FirebaseInstanceId (messaging service; not rebuilt): a token made once and kept.
package com.google.firebase.iid;

public class FirebaseInstanceId {
	private static FirebaseInstanceId instance;
	private static int made;
	private String token;

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public synchronized String getToken() {
		if (token == null) {
			token = "fcm-token-" + (++made);
		}
		return token;
	}
}
