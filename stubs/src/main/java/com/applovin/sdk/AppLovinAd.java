// Stand-in for the AppLovin ad (ad service; not rebuilt): the type, number and zone of a loaded ad.
package com.applovin.sdk;

public interface AppLovinAd {
    String getType();

    long getAdIdNumber();

    String getZoneId();
}
