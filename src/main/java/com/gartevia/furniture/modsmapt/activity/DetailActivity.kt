/*
 * Hosts the detail screen: one DetailFragment in the shared host layout, under a toolbar whose up
 * arrow acts as the back key.
 */
package com.gartevia.furniture.modsmapt.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.ui.detail.DetailFragment

class DetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, DetailFragment()).commitNow()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
