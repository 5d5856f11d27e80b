package com.games.gp.sdks;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shell: behaviour lands with the ad-configuration issue.
 */
public class ServerDialog extends Dialog {
	public ServerDialog(Activity activity, OnShareResult result) {
		super(activity);
	}
}
