/*
 * Builds the detail screen for the addon held in the shared addonItem value. onCreate copies that
 * value into addon, and onCreateView binds it to the layout, fills the download and image lists,
 * and writes the installed, required and tested Minecraft versions. Download buttons send their
 * actions through a write-storage permission request before they run. After the content is set up,
 * two ad slots are filled: each first asks FAN for a native ad and, on error, falls back once to
 * AdMob. The second attempt passes isReload as false, so the two loaders never keep calling each
 * other.
 */
package com.gartevia.furniture.modsmapt.ui.detail

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ActionBarOverlayLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.databinding.FragmentDetailBinding
import com.gartevia.furniture.modsmapt.utils.addonItem
import com.gartevia.furniture.modsmapt.utils.getPx

class DetailFragment : Fragment() {
    private val TAG = "NATIVE_AD"

    // holds reference to Addon item
    private var addon: Addons? = null

    // addonItem is the stored Addon instance that holds information about the item
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read once per fragment creation; if addonItem is null here, the content block in
        // onCreateView is skipped and only the ads load.
        addon = addonItem
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: FragmentDetailBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_detail,
            container, false
        )

        // bind data from Addons object, retrieved in onCreate, to the layout
        binding.addon = addon
        val rootView = binding.root

        // Everything inside runs only when an addon was found; a null addon leaves the lists and
        // text views as the layout defines them.
        addon?.let { currentAddon ->
            // Set download list in rv_download_list
            rootView.findViewById<RecyclerView>(R.id.rv_download_list)?.apply {
                // The layoutManager takes care of positioning the items
                layoutManager = LinearLayoutManager(requireContext())
                setHasFixedSize(true)
                // A null downloads list leaves the adapter null, so the list shows nothing. The
                // lambda given to DetailButtonAdapter receives an action and runs it only after
                // runWithPermissions has handled the storage permission request.
                adapter = addon?.downloads?.let {
                    DetailButtonAdapter(currentAddon, it) { block ->
                        this@DetailFragment.runWithPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) { block() }
                    }
                }
            }

            // Set Minecraft version
            // versionName of the installed Minecraft PE, or "Not installed" when the package
            // lookup throws.
            val versionMinName = try {
                val info =
                    rootView.context.packageManager.getPackageInfo("com.mojang.minecraftpe", 0)
                info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                "Not installed"
            }
            // This gives three lines. For example, with Minecraft absent, required 1.16 and tested
            // 1.17: "#App Version: Not installed", "#Required Version: 1.16", "#Tested Version:
            // 1.17".
            rootView.findViewById<TextView>(R.id.tv_version).text =
                "#App Version: $versionMinName\n" +
                        "#Required Version: ${currentAddon.mcversion.required}\n" +
                        "#Tested Version: ${currentAddon.mcversion.tested}"

            // Set Description
            rootView.findViewById<TextView>(R.id.tv_detail_text).text = currentAddon.text

            // Set images
            rootView.findViewById<RecyclerView>(R.id.rv_image_list)?.apply {
                // The layoutManager takes care of positioning the items
                layoutManager = LinearLayoutManager(requireContext())
                setHasFixedSize(true)
                // As with the downloads, a null images list leaves this list with no adapter and
                // no rows.
                adapter =
                    (addon?.images?.let {
                        DetailImageAdapter(
                            it
                        )
                    })
            }
        }
        // Both slots are requested on every view creation; the true flag allows one fallback from
        // FAN to AdMob per slot.
        loadFanNativeAd(rootView, R.id.admob_native_one, R.id.fan_native_one, true)
        loadFanNativeAd(rootView, R.id.admob_native_two, R.id.fan_native_two, true)
        return rootView
    }

    // Load native ad in detail fragment
    private fun loadFanNativeAd(
        rootView: View,
        idLayoutAdmob: Int,
        idLayoutFan: Int,
        isReload: Boolean = true
    ) {
        val nativeAd = NativeAd(requireContext(), getString(R.string.fan_native_id))
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Only the first attempt falls back; the AdMob call passes false, so its own
                // failure stops there.
                if (isReload) {
                    loadAdmobNativeAd(rootView, idLayoutAdmob, idLayoutAdmob, false)
                }
            }

            override fun onAdLoaded(ad: Ad) {
                // context is null once the fragment is detached, so an ad that arrives late is
                // dropped instead of rendered.
                context?.let {
                    val adView: View = NativeAdView.render(it, nativeAd)
                    // Clearing the container first keeps a repeated load from stacking a second ad
                    // view under the first.
                    rootView.findViewById<LinearLayout>(idLayoutFan).let { layout ->
                        layout.removeAllViews()
                        // Full width; height is 300 dp converted to pixels by getPx.
                        layout.addView(adView, ActionBarOverlayLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(300)))
                    }
                }
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }

        })

        // Request an ad
        nativeAd.loadAd()
    }

    /**
     * This is the AdMob counterpart of loadFanNativeAd. It renders the loaded ad into the
     * TemplateView with id idLayoutAdmob using a default style. On failure, if isReload is true,
     * it retries the slot once through FAN with reloading turned off.
     */
    private fun loadAdmobNativeAd(
        rootView: View,
        idLayoutAdmob: Int,
        idLayoutFan: Int,
        isReload: Boolean = true
    ) {
        val adLoader = AdLoader.Builder(
            rootView.context,
            getString(R.string.admob_native_id)
        )
            .forUnifiedNativeAd { ad: UnifiedNativeAd? ->
                val styles =
                    NativeTemplateStyle.Builder().build()
                val template: TemplateView =
                    rootView.findViewById(idLayoutAdmob)
                template.setStyles(styles)
                template.setNativeAd(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    if (isReload) {
                        loadFanNativeAd(rootView, idLayoutAdmob, idLayoutFan, false)
                    }
                }
            })
            .build()
        // Loading is asynchronous; the forUnifiedNativeAd callback or onAdFailedToLoad fires
        // later.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    companion object {
        const val ARG_ITEM_ID = "item_id"
    }
}
