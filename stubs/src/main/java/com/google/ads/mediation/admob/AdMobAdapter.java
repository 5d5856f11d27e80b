// Stand-in for AdMob's own network adapter (ad service; not rebuilt): the class under which a request carries AdMob's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
