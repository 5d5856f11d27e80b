// Stand-in for Facebook Audience Network's NativeAdListener (ad service; not rebuilt): adds the media callback.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
