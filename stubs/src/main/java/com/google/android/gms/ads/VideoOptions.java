// Stand-in for AdMob's VideoOptions (ad service; not rebuilt): default video options for native ads.
package com.google.android.gms.ads;

public class VideoOptions {
	private VideoOptions() {
	}

	public static class Builder {
		public VideoOptions build() {
			return new VideoOptions();
		}
	}
}
