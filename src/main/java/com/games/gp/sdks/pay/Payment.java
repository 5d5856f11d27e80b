package com.games.gp.sdks.pay;

import android.content.Intent;

/**
 * Shell: behaviour lands with the lifecycle issue.
 */
public class Payment {
	public static void HandleActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
