/*
 * Hosts a toolbar search box and a SearchFragment in R.id.container, and passes the query to the
 * fragment through the TYPE_QUERY argument. The screen opens with an empty query. Each submitted
 * query replaces the fragment with a new one. A fragment can push a query back through
 * onStringChanged, which submits it again through the search box.
 */
package com.gartevia.furniture.modsmapt.activity

import android.app.SearchManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.ui.search.OnSearchChangedListener
import com.gartevia.furniture.modsmapt.ui.search.SearchFragment

class SearchActivity : AppCompatActivity(), OnSearchChangedListener {
    private lateinit var searchItem: MenuItem
    private lateinit var searchView: SearchView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        val toolbar = findViewById<Toolbar>(R.id.search_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.title_search)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        // Builds the first fragment only on a fresh launch, because after recreation the fragment
        // manager restores the one already in place.
        if (savedInstanceState == null) {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putString(TYPE_QUERY, "")
            fragment.arguments = bundle
            fragment.setOnSearchChangedListener(this)
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        searchItem = menu.findItem(R.id.action_search_bar)
        // Both lateinit fields are set only here, so onStringChanged must not run before the
        // options menu has been created.
        searchView = searchItem.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchView.clearFocus()
                // Each submit builds a new fragment rather than updating the current one, and
                // commitNow swaps it in at once.
                val fragment = SearchFragment()
                val bundle = Bundle()
                bundle.putString(TYPE_QUERY, query)
                fragment.arguments = bundle
                fragment.setOnSearchChangedListener(this@SearchActivity)
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }
        })
        return true
    }

    /**
     * With submit set to true, setQuery fires onQueryTextSubmit. So a query coming from the
     * fragment ends in a new SearchFragment holding that query, with this activity as its listener
     * again.
     */
    override fun onStringChanged(query: String) {
        searchItem.expandActionView()
        searchView.setQuery(query, true)
    }

    companion object {
        const val TYPE_QUERY = "TYPE_QUERY"
    }
}
