/*
 * Default callback for AdRequest2: each finishing event clears the owner's isLoading so load can
 * run again, then forwards to the owner's Listener, turning a null result or a cancel into
 * onError.
 */
package com.ralnorio.common.ad;

import com.ralnorio.common.entity.AdResponse;
import com.ralnorio.common.loader.LoadListener;
import com.ralnorio.common.utils.Logger2;

final class AdRequest2LoadListener implements LoadListener {
	final AdRequest2 owner;

	AdRequest2LoadListener(AdRequest2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onLoadFinish(int event, Object o) {
		Logger2.debug(AdRequest2.TAG, "onLoadFinish");
		owner.isLoading = false;
		// isLoading is already cleared here, so a result that is not an AdResponse throws on this
		// cast without blocking later loads.
		AdResponse result = (AdResponse) o;
		if (result != null) {
			Logger2.debug(AdRequest2.TAG, "result != null");
			if (owner.listener != null) {
				owner.listener.onSuccess(result);
			}
		} else if (owner.listener != null) {
			owner.listener.onError("result is null");
		}
	}

	@Override
	public final void onError(String reason) {
		owner.isLoading = false;
		if (owner.listener != null) {
			owner.listener.onError(reason);
		}
	}

	@Override
	public final void onCancel() {
		owner.isLoading = false;
		if (owner.listener != null) {
			owner.listener.onError("request is cancel");
		}
	}

}
