package com.gartevia.furniture.modsmapt.utils

import android.content.res.Resources
import com.facebook.ads.NativeAd
import com.gartevia.furniture.modsmapt.data.models.Addons
import java.util.Locale

/** The add-on a list row hands to the detail screen. */
var addonItem: Addons? = null

/** The preloaded Audience Network ad that the full-screen ad page shows. */
var fanNativeAd: NativeAd? = null

/**
 * It starts empty, so closing the ad page before any handler is set does nothing. A set handler is
 * never cleared here, so it runs again on each later close.
 */
private var afterFanNativeAds: () -> Unit = {}

/** Stores what runs when the full-screen ad page closes. */
fun setHandleAfterFanNativeAds(handler: () -> Unit) {
    afterFanNativeAds = handler
}

fun handleAfterFanNativeAds() = afterFanNativeAds()

/** Density-independent pixels to pixels. */
fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * On the JVM both functions would compile to the same static getPx(int), so the extension is
 * renamed toPx there.
 */
@JvmName("toPx")
fun Int.getPx(): Int = getPx(this)

/** A byte count as readable text: "512 B", "1.5 KB", "2.3 MB". */
fun getFormatByte(bytes: Long): String {
    val units = listOf("B", "KB", "MB", "GB", "TB")
    var value = bytes.toDouble()
    var unit = 0
    // Dividing stops below 1024 or at TB, so 1536 gives 1.5 KB, and amounts beyond TB stay in TB.
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    // Bytes print whole. Other units print with one decimal, using Locale.US so the point never
    // becomes a comma.
    return if (unit == 0) "$bytes B" else String.format(Locale.US, "%.1f %s", value, units[unit])
}
