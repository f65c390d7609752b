// Stand-in for the Audience Network SDK's NativeAd (com.facebook.ads): no ad service is asked. A load
// succeeds on the main thread after the call returns, unless a test has made loads fail.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private static boolean failLoads;

    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    /** For tests only: makes every later load fail, so that the fallback to AdMob can be run. */
    public static void setFailLoadsForTest(boolean fail) {
        failLoads = fail;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                if (listener != null) listener.onError(this, new AdError());
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        // Always false here; the SDK reports true once a loaded ad has expired.
        return false;
    }
}
