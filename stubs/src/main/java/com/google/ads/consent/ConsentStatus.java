// Stand-in for Google's consent SDK ConsentStatus (ad consent service; not rebuilt).
package com.google.ads.consent;

public enum ConsentStatus {
	PERSONALIZED, NON_PERSONALIZED
}
