// Stand-in for Google Play services' Task (not rebuilt): work already done; its listener is told on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	public void addOnCompleteListener(final OnCompleteListener<T> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
	}
}
