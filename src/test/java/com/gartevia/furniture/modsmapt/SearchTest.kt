package com.gartevia.furniture.modsmapt

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.gartevia.furniture.modsmapt.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Test
    fun suggestionAndSubmittedQueryListMatches() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        fun list() = search.findViewById<RecyclerView>(R.id.rv_addon_list_search)
        val house = waitFor { list().findViewHolderForAdapterPosition(1) }
        assertEquals(9, list().adapter!!.itemCount)

        house.itemView.performClick()
        waitFor { firstPost(list()).takeIf { it == "Modern House" } }

        val toolbar = search.findViewById<Toolbar>(R.id.search_toolbar)
        (toolbar.menu.findItem(R.id.action_search_bar).actionView as SearchView).setQuery("car", true)
        waitFor { firstPost(list()).takeIf { it == "Sports Car Addon" } }
    }
}
