/*
 * Callback for one outcome: a success flag and an untyped extra value.
 */
package com.games.gp.sdks.share;

public interface OnResultListener {
	void OnResult(boolean success, Object extra);
}
