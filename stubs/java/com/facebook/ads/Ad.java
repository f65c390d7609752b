// Stand-in for the Audience Network SDK's Ad (com.facebook.ads): the ad service itself is not rebuilt.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    boolean isAdInvalidated();
}
