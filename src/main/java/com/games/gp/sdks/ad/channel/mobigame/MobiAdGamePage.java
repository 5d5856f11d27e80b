package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shell: behaviour lands with the house-ads issue.
 */
public class MobiAdGamePage extends Dialog {
	public static MobiAdGamePage Instance = null;

	public MobiAdGamePage(Activity activity) {
		super(activity);
	}
}
