package com.gartevia.furniture.modsmapt

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartevia.furniture.modsmapt.activity.MainActivity
import com.gartevia.furniture.modsmapt.activity.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, not a test (the README's run command): opens SplashActivity as the launcher
 * does, follows it to MainActivity, prints the titles the home list shows and saves the screen as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_addon_list)
        // More than one child means at least one post row is laid out beside the leading ad.
        waitFor { list.childCount.takeIf { it > 1 } }
        for (i in 0 until list.childCount) {
            // Ad rows have no tv_title and are skipped.
            list.getChildAt(i).findViewById<TextView>(R.id.tv_title)?.let { println(it.text) }
        }
        val root = main.window.decorView
        // Only the NATIVE graphics mode set on the class gives real pixels here.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // FileOutputStream does not create folders, so target/ must already exist.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved as target/screen.png")
    }
}
