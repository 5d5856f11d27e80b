// Stand-in for AdMob's NativeAd (ad service; not rebuilt): only its Image asset type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
