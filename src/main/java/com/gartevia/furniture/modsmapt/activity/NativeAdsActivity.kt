/*
 * Shows a full-screen native ad behind a short lock before the user may leave. Each time the
 * screen starts, onStart hides the close button, shows a countdown, and blocks back. It then fills
 * the layout with the loaded FAN ad, or asks AdMob for one if none is loaded. Leaving by the close
 * button or by back goes through closeActivity, which reloads the FAN ad, runs the shared after-ad
 * handler and finishes.
 */
package com.gartevia.furniture.modsmapt.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ActionBarOverlayLayout
import com.facebook.ads.NativeAdView
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.gartevia.furniture.modsmapt.MainApplication
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.utils.Coroutines
import com.gartevia.furniture.modsmapt.utils.fanNativeAd
import com.gartevia.furniture.modsmapt.utils.getPx
import com.gartevia.furniture.modsmapt.utils.handleAfterFanNativeAds
import com.gartevia.furniture.modsmapt.utils.ads.adsConstant

class NativeAdsActivity : AppCompatActivity() {
    /**
     * Stays false until the 4000 ms delay posted in onStart runs, so back presses do nothing
     * during that time.
     */
    var isAllowBack = false

    companion object {
        /**
         * Returns true only when the shared fanNativeAd is loaded. Otherwise it hands
         * initFanNativeAds to Coroutines.ioThenMain so a later check may succeed, and returns
         * false. It throws if fanNativeAd is null.
         */
        fun checkAds(): Boolean {
            return if (fanNativeAd!!.isAdLoaded) {
                true
            } else {
                Coroutines.ioThenMain({
                    MainApplication.initFanNativeAds()
                }, {})
                false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_ads)
        findViewById<ImageButton>(R.id.ibCloseActivity).setOnClickListener{
            closeActivity()
        }
    }

    /**
     * Back presses are dropped, with no message, until isAllowBack is set.
     */
    override fun onBackPressed() {
        if (isAllowBack) {
            super.onBackPressed()
            closeActivity()
        }
    }

    /**
     * Reloading the FAN ad before finishing means the next checkAds call can find a fresh ad
     * instead of the one just shown.
     */
    private fun closeActivity() {
        MainApplication.initFanNativeAds()
        handleAfterFanNativeAds()
        finish()
    }

    override fun onStart() {
        super.onStart()
        // This is reset on every start, so coming back to this screen locks it again for a further
        // 4000 ms.
        isAllowBack = false
        findViewById<ImageButton>(R.id.ibCloseActivity).visibility = View.INVISIBLE

        findViewById<TextView>(R.id.tvSecond).visibility = View.VISIBLE
        Handler().postDelayed({
            findViewById<ImageButton>(R.id.ibCloseActivity).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSecond).visibility = View.INVISIBLE
            isAllowBack = true
        }, 4000)
        findViewById<ProgressBar>(R.id.adProgressBar).visibility = View.INVISIBLE

        // The timer starts 1000 ms after this and its first tick happens at once, so the text
        // reads 3, then 2, 1 and 0 at one-second steps. Later ticks push second below zero, and
        // the it >= 0 check keeps the text at 0.
        var second = 3
        findViewById<TextView>(R.id.tvSecond).text = second.toString()

        val timer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                second--
                second.let {
                    if (it >= 0) {
                        findViewById<TextView>(R.id.tvSecond).text = second.toString()
                    }
                }
            }

            override fun onFinish() {}
        }
        Handler().postDelayed({
            timer.start()
        }, 1000)

        setFanNativeAd(R.id.native_ad_admob_activity, R.id.native_ad_fan_activity)
    }

    /**
     * Prefers the FAN ad already loaded in the shared fanNativeAd, placed in the FAN container at
     * full width and getPx(300) high. Only when no FAN ad is loaded does it fall back to AdMob.
     */
    private fun setFanNativeAd(idLayoutAdmob: Int, idLayoutFan: Int) {
        if (fanNativeAd!!.isAdLoaded) {
            val adView = NativeAdView.render(this, fanNativeAd)
            val nativeAdLayout: LinearLayout = findViewById(idLayoutFan)
            nativeAdLayout.removeAllViews()
            nativeAdLayout.addView(adView, ActionBarOverlayLayout.LayoutParams(ActionBarOverlayLayout.LayoutParams.MATCH_PARENT, getPx(300)))
        } else {
            setAdmobNativeAd(idLayoutAdmob)
        }
    }

    private fun setAdmobNativeAd(idLayoutAdmob: Int) {
        // The AdMob ad arrives later in the callback, so the TemplateView stays empty until the
        // load finishes.
        val adLoader: AdLoader = AdLoader.Builder(this, adsConstant.admobNativeId)
                .forUnifiedNativeAd { unifiedNativeAd ->
                    val styles = NativeTemplateStyle.Builder().build()
                    findViewById<TemplateView>(idLayoutAdmob).setStyles(styles)
                    findViewById<TemplateView>(idLayoutAdmob).setNativeAd(unifiedNativeAd)
                }
                .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
