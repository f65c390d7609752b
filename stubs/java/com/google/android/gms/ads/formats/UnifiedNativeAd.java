// Stand-in for AdMob's UnifiedNativeAd (com.google.android.gms.ads.formats): an ad with nothing in it.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
