/*
 * Robolectric tests of the detail screen's texts, buttons, images and ad slots, with the AdMob
 * fallback, plus helpers the download tests share: openDetail optionally fakes an installed game,
 * stores the add-on as a tapped row would, starts DetailActivity and waits for its first download
 * button.
 */
package com.gartevia.furniture.modsmapt

import android.content.pm.PackageInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.NativeAd
import com.gartevia.furniture.modsmapt.activity.DetailActivity
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.network.AddonsApi
import com.gartevia.furniture.modsmapt.data.repositories.AddonsRepository
import com.gartevia.furniture.modsmapt.utils.addonItem
import com.google.android.ads.nativetemplates.TemplateView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Blocks on a full catalog fetch and throws NoSuchElementException when no entry has exactly that
 * title.
 */
fun catalogAddon(title: String) = runBlocking { AddonsRepository(AddonsApi()).getAddons() }.first { it.title == title }

/** Opens the detail screen of [addon], as a tapped row does. */
fun openDetail(addon: Addons, installedGame: String? = null): DetailActivity {
    // Registers the game's package with that version name in the shadow package manager, so it
    // counts as installed.
    installedGame?.let { version ->
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
            PackageInfo().apply { packageName = "com.mojang.minecraftpe"; versionName = version })
    }
    // Set before building the activity, so the screen starts with it.
    addonItem = addon
    val detail = Robolectric.buildActivity(DetailActivity::class.java).setup().get()
    // Waits until the download list has bound its first row, so callers can read buttons right
    // away.
    waitFor { detail.findViewById<RecyclerView>(R.id.rv_download_list).findViewHolderForAdapterPosition(0) }
    return detail
}

fun downloadButton(detail: DetailActivity, position: Int): TextView =
    detail.findViewById<RecyclerView>(R.id.rv_download_list).findViewHolderForAdapterPosition(position)!!
        .itemView.findViewById(R.id.button)

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    // Resets the failure switch after every test, so later tests load ads normally.
    @After
    fun loadAdsAgain() = NativeAd.setFailLoadsForTest(false)

    @Test
    fun detailShowsTheAddonWithSizedButtonsImagesAndAds() {
        val detail = openDetail(catalogAddon("Zombie Skin"))
        assertEquals("Zombie Skin", detail.findViewById<TextView>(R.id.tv_title).text)
        // With no game installed the screen shows "Not installed"; the required and tested
        // versions come from the add-on.
        assertEquals("#App Version: Not installed\n#Required Version: 1.16.0\n#Tested Version: 1.16.201",
            detail.findViewById<TextView>(R.id.tv_version).text)
        assertEquals("A scary zombie skin for horror fans.", detail.findViewById<TextView>(R.id.tv_detail_text).text)
        // A titled download keeps its title, an untitled one takes its file name, and both add the
        // size: 12588 / 1024 = 12.29, shown as 12.3 KB.
        assertEquals("Zombie Skin v1 (18.3 KB)", downloadButton(detail, 0).text)
        assertEquals("zombie-skin-resources.mcpack (12.3 KB)", downloadButton(detail, 1).text)

        val images = detail.findViewById<RecyclerView>(R.id.rv_image_list)
        assertEquals(2, images.adapter!!.itemCount)
        // Waits for the first image to be fetched and decoded.
        waitFor { (images.findViewHolderForAdapterPosition(0)?.itemView as ImageView?)?.drawable }
        // One Audience Network ad view in each slot when loading succeeds.
        assertEquals(1, detail.findViewById<LinearLayout>(R.id.fan_native_one).childCount)
        assertEquals(1, detail.findViewById<LinearLayout>(R.id.fan_native_two).childCount)
    }

    @Test
    fun installedGameVersionIsShown() {
        val detail = openDetail(catalogAddon("Zombie Skin"), installedGame = "1.16.201")
        assertEquals("#App Version: 1.16.201", detail.findViewById<TextView>(R.id.tv_version).text.lines()[0])
    }

    @Test
    fun adSlotFallsBackToAdMobWhenAudienceNetworkFails() {
        // Every Audience Network load fails from here on, which sends both slots to AdMob.
        NativeAd.setFailLoadsForTest(true)
        val detail = openDetail(catalogAddon("Zombie Skin"))
        // The failed slot stays empty.
        assertEquals(0, detail.findViewById<LinearLayout>(R.id.fan_native_one).childCount)
        assertEquals(1, detail.findViewById<TemplateView>(R.id.admob_native_one).childCount)
        assertEquals(1, detail.findViewById<TemplateView>(R.id.admob_native_two).childCount)
    }
}
