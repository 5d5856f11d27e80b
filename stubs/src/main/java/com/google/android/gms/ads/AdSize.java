// Stand-in for AdMob's AdSize (ad service; not rebuilt): the banner sizes the SDK names.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
