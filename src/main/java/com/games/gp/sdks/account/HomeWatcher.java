/*
 * Registers a broadcast receiver for system-dialog close events and turns the "reason" extra into
 * home or recent-apps calls on one listener.
 */
package com.games.gp.sdks.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home key (the "homekey" reason of ACTION_CLOSE_SYSTEM_DIALOGS) or
 * the recent-apps key (a long home press) is pressed.
 */
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context mContext;
	private OnHomePressedListener mListener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// Broadcasts without a reason, or arriving before a listener is set, are dropped; any
			// reason other than the two below is ignored.
			if (mListener == null || reason == null)
				return;
			if (reason.equals("homekey")) {
				mListener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		mContext = context;
	}

	/**
	 * The receiver reads this field on every broadcast, so the listener may be set or replaced
	 * before or after startWatch.
	 */
	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// No event reaches the listener until this registration is made.
		mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
}
