/*
 * Robolectric tests of the start and home screens: the splash screen's fetch of ad settings online
 * and its fallback to local values offline, the home list's order, ad rows and next-page loading,
 * row and menu navigation, and the category chips. openHome starts MainActivity and waits until
 * the first post row is bound.
 */
package com.gartevia.furniture.modsmapt

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.gartevia.furniture.modsmapt.activity.DetailActivity
import com.gartevia.furniture.modsmapt.activity.MainActivity
import com.gartevia.furniture.modsmapt.activity.SearchActivity
import com.gartevia.furniture.modsmapt.activity.SplashActivity
import com.gartevia.furniture.modsmapt.data.network.okHttpClient
import com.gartevia.furniture.modsmapt.utils.addonItem
import com.gartevia.furniture.modsmapt.utils.ads.adsConstant
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun openHome(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_addon_list)
        // Position 0 holds the ad row, so waiting on 1 means posts have arrived.
        waitFor { list.findViewHolderForAdapterPosition(1) }
        return main to list
    }

    @Test
    fun startStoresRemoteAdSettingsAndOpensMainAndGoesOnOffline() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The splash screen clears the task, so going back from the main screen doesn't return to
        // it.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The stored settings are the ones the ads call returned.
        assertEquals("ca-app-pub-0000000000000000/1000000002", adsConstant.admobNativeId)

        // Offline: every new connection goes to a closed port of this machine.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        // Drops pooled connections, so the next requests connect afresh through the proxy.
        okHttpClient.connectionPool().evictAll()
        try {
            val offline = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val home = waitFor { shadowOf(offline).nextStartedActivity }
            assertEquals(MainActivity::class.java.name, home.component!!.className)
            // Offline, the settings fall back to the app's own string resources.
            assertEquals(offline.getString(R.string.admob_native_id), adsConstant.admobNativeId)
            // Home and search end their spinners on an empty list.
            val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
            // INVISIBLE marks the end of loading even though the list stays empty.
            waitFor { main.findViewById<View>(R.id.pbLoading).takeIf { it.visibility == View.INVISIBLE } }
            val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
            val toolbar = search.findViewById<Toolbar>(R.id.search_toolbar)
            (toolbar.menu.findItem(R.id.action_search_bar).actionView as SearchView).setQuery("car", true)
            waitFor { search.findViewById<View>(R.id.pbLoadingSearch).takeIf { it.visibility == View.INVISIBLE } }
        } finally {
            // Cleared in finally, so later tests are back online even if an assertion fails.
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
    }

    @Test
    fun homeListsNewestFirstBetweenAdsAndLoadsTheNextPage() {
        val (main, list) = openHome()
        // Newest first, with an ad row before the first post and after every four posts.
        assertEquals(
            listOf("Ad", "Zombie Skin", "Bedroom Furniture", "3D Guns Addon", "Luxury Mansion", "Ad"),
            rowTitles(list).take(6)
        )
        // 15 posts plus 4 ad rows.
        assertEquals(19, list.adapter!!.itemCount)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.pbLoading).visibility)

        list.scrollToPosition(18)
        // Lets the scroll listener see the end and ask for page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Scrolled up and back to the end while page 2 is on its way: still one request.
        list.scrollBy(0, -1)
        // A second trigger while page 2 is pending must not start another request; the 20 distinct
        // posts below show that no page came twice.
        list.scrollBy(0, 10000)
        // 20 posts with 5 ad rows make 25.
        waitFor { list.adapter!!.itemCount.takeIf { it == 25 } }
        val posts = rowTitles(list).filter { it != "Ad" }
        assertEquals(20, posts.size)
        assertEquals(20, posts.toSet().size)
        list.scrollToPosition(24)
        // Row 24 is the last post, which came with page 2.
        waitFor { list.findViewHolderForAdapterPosition(24) }.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("Tiny House", addonItem!!.title)
    }

    @Test
    fun rowOpensDetailAndSearchActionOpensSearch() {
        val (main, list) = openHome()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("Zombie Skin", addonItem!!.title)

        shadowOf(main).clickMenuItem(R.id.action_search)
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun chipsChangeTheSortOrSearchAndUncheckingRestoresTheDefaults() {
        val (main, list) = openHome()
        val chips = main.findViewById<ChipGroup>(R.id.chipsCategory)
        fun chip(text: String) = (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.text == text }

        chips.check(chip("latest").id)
        // The latest chip changes the sort, which brings another post first.
        waitFor { firstPost(list).takeIf { it == "Horror Night Map" } }
        chips.check(chip("car").id)
        waitFor { firstPost(list).takeIf { it == "Police Car" && list.adapter!!.itemCount == 5 } }
        // A search chip shows only the matches: 4 posts plus 1 ad row.
        assertEquals(listOf("Ad", "Police Car", "Zombie Skin", "Sports Car Addon", "Racing Car Pack"), rowTitles(list))
        chips.check(chip("mcworld").id)
        waitFor { main.findViewById<View>(R.id.pbLoading).takeIf { it.visibility == View.INVISIBLE } }
        // No matches leaves no rows at all, not even an ad.
        assertEquals(0, list.adapter!!.itemCount)
        chips.clearCheck()
        // Unchecking goes back to the default listing with its 19 rows.
        waitFor { firstPost(list).takeIf { it == "Police Car" && list.adapter!!.itemCount == 19 } }
    }
}
