/*
 * Drives the search page under Robolectric through tapping a suggestion, submitting a query,
 * opening a result, loading more results at the end of the list, and a query with no match. Rows
 * are read through rowTitles, which binds every adapter position, so ad rows come back as "Ad".
 * waitFor idles the main looper until each answer has arrived, and every check waits on a visible
 * result before it compares rows.
 */
package com.gartevia.furniture.modsmapt

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.gartevia.furniture.modsmapt.activity.DetailActivity
import com.gartevia.furniture.modsmapt.activity.SearchActivity
import com.gartevia.furniture.modsmapt.utils.addonItem
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Test
    fun suggestionAndSubmittedQueryListMatches() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        fun list() = search.findViewById<RecyclerView>(R.id.rv_addon_list_search)
        // Position 1 is the first suggestion row, and the page opens with 9 rows.
        val house = waitFor { list().findViewHolderForAdapterPosition(1) }
        assertEquals(9, list().adapter!!.itemCount)

        // Tapping the suggestion fills the list with its posts. Waiting for the first title that
        // is not an ad keeps the test from checking the rows before the answer comes.
        house.itemView.performClick()
        waitFor { firstPost(list()).takeIf { it == "Modern House" } }
        assertEquals(listOf("Ad", "Modern House", "Tiny House"), rowTitles(list()))

        // Submitting "3d" through the toolbar's search view replaces the rows with one ad row and
        // the single match.
        val toolbar = search.findViewById<Toolbar>(R.id.search_toolbar)
        (toolbar.menu.findItem(R.id.action_search_bar).actionView as SearchView).setQuery("3d", true)
        waitFor { firstPost(list()).takeIf { it == "3D Guns Addon" } }
        assertEquals(listOf("Ad", "3D Guns Addon"), rowTitles(list()))
        // Tapping the match starts DetailActivity and leaves the chosen post in addonItem.
        waitFor { list().findViewHolderForAdapterPosition(1) }.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        assertEquals("3D Guns Addon", addonItem!!.title)
    }

    @Test
    fun resultsPageOnceAtTheEndAndNoMatchHidesTheSpinner() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        fun list() = search.findViewById<RecyclerView>(R.id.rv_addon_list_search)
        val toolbar = search.findViewById<Toolbar>(R.id.search_toolbar)
        val bar = toolbar.menu.findItem(R.id.action_search_bar).actionView as SearchView
        bar.setQuery("a", true)
        // The first page has 19 rows. Position 18 is its last row, and reaching it asks for the
        // next page.
        waitFor { list().adapter!!.itemCount.takeIf { it == 19 } }
        list().scrollToPosition(18)
        // Runs 100 ms of the looper so the page-2 request is under way before the list is scrolled
        // back and forth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Scrolled up and back to the end while page 2 is on its way: still one request.
        list().scrollBy(0, -1)
        list().scrollBy(0, 10000)
        waitFor { list().adapter!!.itemCount.takeIf { it == 25 } }
        // The 25 rows hold 20 different post titles, so the second page added new posts, not a
        // copy of the first.
        assertEquals(20, rowTitles(list()).filter { it != "Ad" }.toSet().size)

        bar.setQuery("zzz", true)
        // The spinner hides once the empty answer for "zzz" comes, and the list then has no rows,
        // not even ad rows.
        waitFor { search.findViewById<View>(R.id.pbLoadingSearch).takeIf { it.visibility == View.INVISIBLE } }
        assertEquals(0, list().adapter!!.itemCount)
    }
}
