// Stand-in for the Mobvista interstitial listener (ad service; not rebuilt).
package com.mobvista.msdk.out;

public interface InterstitialListener {
    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String errorMsg);

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String errorMsg);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
