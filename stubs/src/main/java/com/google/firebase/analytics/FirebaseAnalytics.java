// Stand-in for Firebase Analytics (analytics service; not rebuilt): each logged event is printed and kept for tests.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
	public static final List<String> events = new ArrayList<String>();
	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		String event = name;
		for (String key : params.keySet())
			event += " " + key + "=" + params.get(key);
		synchronized (events) {
			events.add(event);
		}
		System.out.println("analytics " + event);
	}
}
