package com.games.gp.sdks.exit;

import android.app.Activity;
import android.app.Dialog;

import com.games.gp.sdks.share.OnResultListener;

/**
 * Shell: behaviour lands with the house-ads issue.
 */
public class ExitMoreDialog extends Dialog {
	public ExitMoreDialog(Activity activity, OnResultListener listener) {
		super(activity);
	}
}
