// Stand-in for AdMob's AdRequest (ad service; not rebuilt): an ad request carrying each network's extras; the stand-in loads use none of them.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;
	static final int ERROR_CODE_INTERNAL_ERROR = 0;

	private final Map<Class<?>, Bundle> networkExtras;

	private AdRequest(Map<Class<?>, Bundle> networkExtras) {
		this.networkExtras = networkExtras;
	}

	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return networkExtras.get(adapterClass);
	}

	public static class Builder {
		private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.put(adapterClass, extras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashMap<Class<?>, Bundle>(networkExtras));
		}
	}
}
