// Stand-in for the Audience Network SDK's NativeAdsManager (com.facebook.ads). Ads are loaded only
// through a load call, which the app never makes, so it holds none.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
