// Stand-in for AdMob's AdRequest (ad service; not rebuilt): an ad request; carries nothing the stand-in loads use.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;
	static final int ERROR_CODE_INTERNAL_ERROR = 0;

	private AdRequest() {
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
