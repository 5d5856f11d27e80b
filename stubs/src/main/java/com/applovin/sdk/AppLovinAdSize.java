// Stand-in for the AppLovin ad sizes (ad service; not rebuilt): only the interstitial size.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
