// Stand-in for AdMob's AdLoader (ad service; not rebuilt): loads a native ad made from the unit id, callbacks on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
	private final String adUnitId;
	private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
	private final AdListener adListener;

	private AdLoader(Builder b) {
		adUnitId = b.adUnitId;
		nativeListener = b.nativeListener;
		adListener = b.adListener;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId == null || adUnitId.isEmpty()) {
			MobileAds.onMain(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR));
			return;
		}
		// No request is made. The texts, icon colour and advertiser all derive from the unit id.
		final UnifiedNativeAd ad = new UnifiedNativeAd() {
			public String getHeadline() { return adUnitId; }
			public String getBody() { return "Native ad of unit " + adUnitId; }
			public String getCallToAction() { return "Open " + adUnitId; }
			public NativeAd.Image getIcon() {
				return new NativeAd.Image() {
					public Drawable getDrawable() { return new ColorDrawable(0xFF000000 | adUnitId.hashCode()); }
				};
			}
			public String getPrice() { return null; }
			public String getStore() { return null; }
			public Double getStarRating() { return null; }
			public String getAdvertiser() {
				int slash = adUnitId.indexOf('/');
				return slash > 0 ? adUnitId.substring(0, slash) : adUnitId;
			}
		};
		MobileAds.onMain(() -> nativeListener.onUnifiedNativeAdLoaded(ad));
	}

	public static class Builder {
		private final String adUnitId;
		private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
			nativeListener = listener;
			return this;
		}

		/**
		 * The options are ignored here, unlike the SDK, which applies them to the request.
		 */
		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
