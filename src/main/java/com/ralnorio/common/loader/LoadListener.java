/*
 * AdLoadTask calls onStart, then onLoadFinish or onError on the main thread.
 */
package com.ralnorio.common.loader;

public interface LoadListener {
	void onStart();

	void onLoadFinish(int event, Object o);

	void onError(String reason);

	void onCancel();
}
