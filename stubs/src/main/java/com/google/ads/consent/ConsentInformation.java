// Stand-in for Google's consent SDK ConsentInformation (ad consent service; not rebuilt): keeps the status it is set to.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
	private static ConsentInformation instance;
	private ConsentStatus status;

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null) {
			instance = new ConsentInformation();
		}
		return instance;
	}

	public void setConsentStatus(ConsentStatus status) {
		this.status = status;
	}
}
