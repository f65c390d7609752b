/*
 * Shows search results as addon rows with native ad rows mixed in at a fixed stride, so ads and
 * posts share one position space. getItemViewType marks every AD_DISPLAY_FREQUENCY-th position as
 * ALL_AD_TYPE and the rest as POST_TYPE. onCreateViewHolder inflates a matching holder, and
 * onBindViewHolder either maps a post position back to an index in mPostItems or starts an ad load
 * into the row. initFanAds and initAdmobAds each try one ad network and can hand a failure to the
 * other once.
 */
package com.gartevia.furniture.modsmapt.ui.search

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.ActionBarOverlayLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.facebook.ads.NativeAdsManager
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.activity.DetailActivity
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.databinding.ItemAddonBinding
import com.gartevia.furniture.modsmapt.ui.home.HomeAdapter
import com.gartevia.furniture.modsmapt.utils.getPx
import com.gartevia.furniture.modsmapt.utils.addonItem

/**
 * mPostItems is kept by reference and read on every bind and count; mNativeAdsManager is used only
 * on the AD_TYPE path.
 */
class SearchAdapter(
    private val mPostItems: ArrayList<Addons>,
    private val mNativeAdsManager: NativeAdsManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Per-slot ad cache for the AD_TYPE path: entry k is reused whenever ad slot k is rebound. It
     * grows only when the manager returns a valid ad.
     */
    private val mAdItems: MutableList<NativeAd> =
        ArrayList()

    /**
     * AD_TYPE and FAN_AD_TYPE share the native_ad_unit layout, and any unlisted type falls through
     * to the data-bound addon row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            AD_TYPE -> {
                val nativeAdLayout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.native_ad_unit, parent, false) as LinearLayout
                return AdHolder(nativeAdLayout)
            }
            ADMOB_AD_TYPE -> {
                val nativeAdLayout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.admob_native_ad_unit, parent, false) as TemplateView
                return AdmobAdHolder(nativeAdLayout)
            }
            FAN_AD_TYPE -> {
                val nativeAdLayout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.native_ad_unit, parent, false) as LinearLayout
                return AdHolder(nativeAdLayout)
            }
            ALL_AD_TYPE -> {
                val nativeAdLayout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.native_ad_item, parent, false) as LinearLayout
                return AllAdHolder(nativeAdLayout)
            }
            else -> {
                val binding: ItemAddonBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_addon,
                    parent,
                    false
                )
                return PostHolder(binding)
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Every AD_DISPLAY_FREQUENCY-th position, starting at 0, shows an ad
      return if (position % AD_DISPLAY_FREQUENCY == 0) ALL_AD_TYPE  else POST_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder.itemViewType == AD_TYPE) {
            // Until the manager has loaded, the row is left as it was and nothing is cached.
            if (!mNativeAdsManager.isLoaded) {
                return
            }

            // Slot number of this ad row: position 10 gives slot 2.
            val index = position / AD_DISPLAY_FREQUENCY

            val ad: NativeAd? = if (mAdItems.size > index) {
                mAdItems[index]
            } else {
                // On the first visit to a slot, the manager's next ad is taken. A null or
                // invalidated ad is not cached, so the next bind of this slot asks again, but it
                // is still passed to render below.
                val nextNativeAd = mNativeAdsManager.nextNativeAd()
                if (nextNativeAd != null && !nextNativeAd.isAdInvalidated) {
                    mAdItems.add(nextNativeAd)
                } else {
                    Log.w(HomeAdapter::class.java.simpleName,
                        "Ad is invalidated!")
                }
                nextNativeAd
            }

            val adView = NativeAdView.render(holder.itemView.context, ad)
            val nativeAdLayout = holder.itemView.findViewById<LinearLayout>(R.id.native_ad)
            // Removes any ad view from an earlier bind of this recycled holder before adding the
            // new one at full width, with height getPx(300).
            nativeAdLayout.removeAllViews()
            nativeAdLayout.addView(adView,
                ActionBarOverlayLayout.LayoutParams(ActionBarOverlayLayout.LayoutParams.MATCH_PARENT,
                    getPx(300)))
        }
        else if (holder.itemViewType == ADMOB_AD_TYPE) {
            // false: a failed AdMob load does not fall back to FAN.
            initAdmobAds(holder, false)
        } else if (holder.itemViewType == FAN_AD_TYPE) {
            // false: a failed FAN load does not fall back to AdMob.
            initFanAds(holder, false)
        }
        else if (holder.itemViewType == ALL_AD_TYPE) {
            // The default isReload of true tries FAN first, then AdMob once on error; each bind
            // starts a new load.
            initFanAds(holder)
        }else {
            val postHolder: PostHolder = holder as PostHolder
            // Subtracts the ad rows at or before this position: position 6 gives 6 - 1 - 1 = 4,
            // and position 11 gives 11 - 2 - 1 = 8.
            val realPosition = position - position / AD_DISPLAY_FREQUENCY - 1
            // An index past the end is clamped to the last post; an empty list is not bound here,
            // because getItemCount is then 0.
            val addon: Addons =
                mPostItems[if (realPosition < mPostItems.size) realPosition else (mPostItems.size - 1)]
            postHolder.itemAddonBinding.addon = addon
            // The addon reaches DetailActivity through the shared addonItem rather than the
            // Intent, and it is assigned before the activity starts.
            postHolder.itemView.setOnClickListener { view ->
                addonItem = addon
                view.context.startActivity(Intent(view.context, DetailActivity::class.java))
            }
        }
    }

    /**
     * Loads one AdMob native ad into the holder's my_template view. If isReload is true, a failure
     * triggers one FAN load, and the false passed there stops the two loaders from calling each
     * other repeatedly.
     */
    private fun initAdmobAds(holder: RecyclerView.ViewHolder, isReload: Boolean = true) {
        val adLoader = AdLoader.Builder(holder.itemView.context,
            holder.itemView.context.getString(R.string.admob_native_id))
            .forUnifiedNativeAd { ad: UnifiedNativeAd? ->
                // Show the ad.
                val styles =
                    NativeTemplateStyle.Builder().build()
                val template: TemplateView =
                    holder.itemView.findViewById(R.id.my_template)

                template.setStyles(styles)
                template.setNativeAd(ad)
            }
            .withAdListener(object : AdListener() {

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.e("withAdListener", "ad loaded")
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("withAdListener", "ad fail")
                    // Fall back to a FAN ad
                    if (isReload) {
                        initFanAds(holder,false)
                    }
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Loads one FAN native ad into the holder's native_ad container. If isReload is true, an error
     * triggers one AdMob load with false, so that load's own failure ends the chain.
     */
    private fun initFanAds(holder: RecyclerView.ViewHolder,isReload :Boolean =true) {
        val nativeAd = NativeAd(holder.itemView.context, holder.itemView.context.getString(R.string.fan_native_id))

        nativeAd.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {}
            override fun onError(ad: Ad, adError: AdError) {
                Log.e("withAdListener", "fan ad fail")
                if (isReload){
                    initAdmobAds(holder,false)
                }

            }

            override fun onAdLoaded(ad: Ad) {
                if (holder.itemView.context != null) {
                    // Renders the nativeAd captured from the enclosing call and replaces the
                    // container's children, as the AD_TYPE path does.
                    val adView = NativeAdView.render(holder.itemView.context, nativeAd)
                    val nativeAdLayout = holder.itemView.findViewById<LinearLayout>(R.id.native_ad)
                    nativeAdLayout.removeAllViews()
                    nativeAdLayout.addView(adView,
                        ActionBarOverlayLayout.LayoutParams(ActionBarOverlayLayout.LayoutParams.MATCH_PARENT,
                            getPx(300)))
                }
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })

        nativeAd.loadAd()
    }

    /**
     * With 5 posts there are 5 + 1 + 4/4 = 7 rows, with ads at positions 0 and 5.
     */
    override fun getItemCount(): Int {
        // An empty post list shows no rows, so an ad never appears alone. Otherwise the count is
        // the posts plus the ad rows among them: one at position 0, then one after every further
        // AD_DISPLAY_FREQUENCY - 1 posts.
        return if (mPostItems.size == 0) 0
        else mPostItems.size + 1 + (mPostItems.size - 1) / (AD_DISPLAY_FREQUENCY - 1)
    }

    /**
     * Keeps the binding so that onBindViewHolder can set its addon variable directly.
     */
    private class PostHolder(val itemAddonBinding: ItemAddonBinding) :
        RecyclerView.ViewHolder(itemAddonBinding.root)

    /**
     * The ad holders only wrap their root view; the binding code looks up child views by id.
     */
    private class AdHolder(internal var nativeAdLayout: LinearLayout) :
        RecyclerView.ViewHolder(nativeAdLayout)


    private class AdmobAdHolder(internal var nativeAdLayout: TemplateView) :
        RecyclerView.ViewHolder(nativeAdLayout)


    private class AllAdHolder(internal var nativeAdLayout: LinearLayout) :
        RecyclerView.ViewHolder(nativeAdLayout)

    companion object {
        /**
         * Ad stride shared by getItemViewType, getItemCount and the post index formula. It must be
         * at least 2, because getItemCount divides by AD_DISPLAY_FREQUENCY - 1.
         */
        private const val AD_DISPLAY_FREQUENCY = 5
        /**
         * View type ids used by getItemViewType, onCreateViewHolder and onBindViewHolder; they
         * must be distinct from each other.
         */
        private const val POST_TYPE = 0
        private const val AD_TYPE = 1
        private const val ADMOB_AD_TYPE = 2
        private const val FAN_AD_TYPE = 3
        private const val ALL_AD_TYPE = 4
    }

}
