package com.gartevia.furniture.modsmapt

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [value] gives non-null, as the app's network and ad calls answer. */
fun <T> waitFor(seconds: Int = 10, value: () -> T?): T {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "gave up waiting" }
        Thread.sleep(20)
    }
}
