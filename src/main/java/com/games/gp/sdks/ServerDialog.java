/*
 * Builds a two-button consent alert whose buttons call the matching OnShareResult method; the
 * caller still has to show it.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The GDPR consent dialog: agreeing answers OnSuccess, declining OnFailed. It cannot be dismissed
 * without an answer.
 */
public class ServerDialog extends AlertDialog {
	public ServerDialog(Activity activity, final OnShareResult result) {
		super(activity);
		setCancelable(false);
		setMessage("We and our ad partners use your device's data to show you personalised ads. Do you agree?");
		setButton(BUTTON_POSITIVE, "Agree", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The argument carries no data, so only which method runs tells the caller the
				// answer.
				result.OnSuccess("");
			}
		});
		setButton(BUTTON_NEGATIVE, "Decline", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.OnFailed("");
			}
		});
	}
}
