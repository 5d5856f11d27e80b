package com.games.gp.sdks.shell;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;

/**
 * Shell: behaviour lands with the server-calls issue.
 */
public class ShellNet extends BaseNet {
	public ShellNet(Context context) {
		super(context);
	}

	public String LoadShellConfig() {
		return "";
	}
}
