/*
 * Two-outcome callback; ServerDialog passes an empty string to either method.
 */
package com.games.gp.sdks;

public interface OnShareResult {
	void OnSuccess(Object result);

	void OnFailed(Object result);
}
