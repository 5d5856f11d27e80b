// Stand-in for Facebook Audience Network's Ad (ad service; not rebuilt): every ad reports the placement id it was made with.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
