/*
 * Checks the full-screen native ad page under Robolectric: its countdown and how long back is
 * locked, the switch from Audience Network to AdMob when Audience Network loads fail, and the
 * preload check in checkAds. The ad classes answer on the main looper after the call returns, so
 * each test idles the looper or uses waitFor before it reads views. Loads that fail are set
 * through a static flag, and the @After method clears that flag.
 */
package com.gartevia.furniture.modsmapt

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.NativeAd
import com.gartevia.furniture.modsmapt.activity.NativeAdsActivity
import com.gartevia.furniture.modsmapt.activity.SplashActivity
import com.gartevia.furniture.modsmapt.utils.fanNativeAd
import com.gartevia.furniture.modsmapt.utils.setHandleAfterFanNativeAds
import com.google.android.ads.nativetemplates.TemplateView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NativeAdsTest {
    /**
     * failLoads is a static field of NativeAd, so this sets loads back to succeeding after each
     * test.
     */
    @After
    fun loadAdsAgain() = NativeAd.setFailLoadsForTest(false)

    @Test
    fun adPageCountsDownBlocksBackForFourSecondsThenCloses() {
        var handled = false
        // Records whether the page runs the after-ad handler, which is checked once the page has
        // closed.
        setHandleAfterFanNativeAds { handled = true }
        ShadowLooper.idleMainLooper()
        val page = Robolectric.buildActivity(NativeAdsActivity::class.java).setup().get()
        val second = page.findViewById<TextView>(R.id.tvSecond)
        val close = page.findViewById<View>(R.id.ibCloseActivity)
        // The countdown starts at 3, and the Audience Network placeholder is the only view put in
        // its container.
        assertEquals("3", second.text)
        assertEquals(1, page.findViewById<LinearLayout>(R.id.native_ad_fan_activity).childCount)

        // After 3.5 s the counter reads 0 but the close button is still hidden, so back is ignored
        // and the page stays open.
        shadowOf(page.mainLooper).idleFor(Duration.ofMillis(3500))
        assertEquals("0", second.text)
        page.onBackPressed()
        assertFalse(page.isFinishing)
        assertEquals(View.INVISIBLE, close.visibility)

        // At 4 s in all, the close button shows, and back now finishes the page and runs the
        // handler.
        shadowOf(page.mainLooper).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, close.visibility)
        page.onBackPressed()
        assertTrue(page.isFinishing)
        assertTrue(handled)
    }

    @Test
    fun adPageShowsAdMobWhenNoAudienceNetworkAdIsLoaded() {
        // Only Audience Network loads fail here, and AdMob's loader still succeeds, so its
        // template gets one child view while the Audience Network container stays empty.
        NativeAd.setFailLoadsForTest(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { shadowOf(splash).nextStartedActivity }
        val page = Robolectric.buildActivity(NativeAdsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(0, page.findViewById<LinearLayout>(R.id.native_ad_fan_activity).childCount)
        assertEquals(1, page.findViewById<TemplateView>(R.id.native_ad_admob_activity).childCount)
    }

    @Test
    fun checkAdsSaysWhetherAnAdIsPreloadedAndLoadsOneWhenNot() {
        assertFalse(NativeAdsActivity.checkAds())
        // fanNativeAd!! needs checkAds to have created the ad, and a null here would throw instead
        // of waiting. The load completes on a later main-looper pass, which waitFor runs.
        waitFor { fanNativeAd!!.isAdLoaded.takeIf { it } }
        assertTrue(NativeAdsActivity.checkAds())
    }
}
