/*
 * Stores the application context in a static field at start-up, then starts loading a native ad
 * into the shared fanNativeAd slot.
 */
package com.gartevia.furniture.modsmapt

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.facebook.ads.NativeAd
import com.gartevia.furniture.modsmapt.utils.fanNativeAd

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before initFanNativeAds, which reads it.
        context = this
        initFanNativeAds()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        /** Preloads the next Audience Network ad for the full-screen ad page. */
        fun initFanNativeAds() {
            // Replaces whatever ad the slot held with a new one that is already loading.
            fanNativeAd = NativeAd(context, context.getString(R.string.fan_native_id)).apply { loadAd() }
        }
    }
}
