/*
 * Start screen: puts HomeFragment into the host layout's container and adds a toolbar menu whose
 * search item opens SearchActivity.
 */
package com.gartevia.furniture.modsmapt.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.ui.home.HomeFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host)
        setSupportActionBar(findViewById(R.id.toolbar))
        // Only on a first start; after recreation the fragment manager has already restored
        // HomeFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, HomeFragment()).commitNow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the click as handled here.
        if (item.itemId == R.id.action_search) {
            startActivity(Intent(this, SearchActivity::class.java))
            return true
        }
        // Items other than search fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }
}
