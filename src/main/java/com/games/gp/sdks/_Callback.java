/*
 * Single-method callback that receives an untyped result object.
 */
package com.games.gp.sdks;

public interface _Callback {
	void OnResult(Object result);
}
