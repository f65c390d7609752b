// Stand-in for AdMob's AdLoader (com.google.android.gms.ads): no ad service is asked. A load succeeds
// on the main thread after the call returns, unless a test has made loads fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private static boolean failLoads;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
    private final AdListener listener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded, AdListener listener) {
        this.onLoaded = onLoaded;
        this.listener = listener;
    }

    /** For tests only: makes every later load fail. */
    public static void setFailLoadsForTest(boolean fail) {
        failLoads = fail;
    }

    /**
     * The request and ad unit are ignored; the real AdLoader fetches an ad from AdMob.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError());
                return;
            }
            if (onLoaded != null) onLoaded.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            if (listener != null) listener.onAdLoaded();
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(onLoaded, listener);
        }
    }
}
