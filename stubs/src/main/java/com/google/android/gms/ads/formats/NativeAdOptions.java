// Stand-in for AdMob's NativeAdOptions (ad service; not rebuilt): native ad options holding the video options.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
	private final VideoOptions videoOptions;

	private NativeAdOptions(VideoOptions videoOptions) {
		this.videoOptions = videoOptions;
	}

	public static class Builder {
		private VideoOptions videoOptions;

		public Builder setVideoOptions(VideoOptions videoOptions) {
			this.videoOptions = videoOptions;
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions(videoOptions);
		}
	}
}
