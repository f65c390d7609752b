/*
 * Shows a home list that mixes addon posts with native ad rows, putting an ad at every position
 * divisible by AD_DISPLAY_FREQUENCY and a post everywhere else. Post rows bind an Addons item
 * through data binding, and a click stores that item in the shared addonItem before opening
 * DetailActivity. Ad rows load a Facebook Audience Network native ad and fall back once to an
 * AdMob ad on error, or the reverse. AD_TYPE rows instead draw ads from the supplied
 * NativeAdsManager and keep them in mAdItems.
 */
package com.gartevia.furniture.modsmapt.ui.home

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
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.activity.DetailActivity
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.databinding.ItemAddonBinding
import com.gartevia.furniture.modsmapt.utils.addonItem
import com.gartevia.furniture.modsmapt.utils.getPx

/** RecyclerView Adapter for posts and ads in home */
class HomeAdapter(private val mPostItems: ArrayList<Addons>, private val mNativeAdsManager: NativeAdsManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Ads taken from mNativeAdsManager, indexed by ad slot (position / AD_DISPLAY_FREQUENCY), so
     * rebinding an AD_TYPE row reuses its ad rather than pulling a new one.
     */
    private val mAdItems: MutableList<NativeAd> = ArrayList()

    companion object {
        private const val POST_TYPE = 0
        private const val AD_TYPE = 1
        private const val ADMOB_AD_TYPE = 2
        private const val FAN_AD_TYPE = 3
        private const val ALL_AD_TYPE = 4

        // Ad rows sit at positions 0, 5, 10 and so on, with four posts between each pair.
        private const val AD_DISPLAY_FREQUENCY = 5
    }

    /**
     * AD_TYPE and FAN_AD_TYPE share the native_ad_unit layout and AdHolder; any other type,
     * POST_TYPE included, becomes a data-bound PostHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            AD_TYPE -> {
                val adView = LayoutInflater.from(parent.context).inflate(R.layout.native_ad_unit, parent, false) as LinearLayout
                AdHolder(adView)
            }
            ADMOB_AD_TYPE -> {
                val admobAdView = LayoutInflater.from(parent.context).inflate(R.layout.admob_native_ad_unit, parent, false) as TemplateView
                AdmobAdHolder(admobAdView)
            }
            FAN_AD_TYPE -> {
                val fanAdView = LayoutInflater.from(parent.context).inflate(R.layout.native_ad_unit, parent, false) as LinearLayout
                AdHolder(fanAdView)
            }
            ALL_AD_TYPE -> {
                val adView = LayoutInflater.from(parent.context).inflate(R.layout.native_ad_item, parent, false) as LinearLayout
                AllAdHolder(adView)
            }
            else -> {
                val binding = DataBindingUtil.inflate<ItemAddonBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_addon, parent, false
                )
                PostHolder(binding)
            }
        }

    }

    /**
     * Only ALL_AD_TYPE or POST_TYPE is returned; for example, position 10 gives ALL_AD_TYPE and
     * position 11 gives POST_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % AD_DISPLAY_FREQUENCY == 0) {
            ALL_AD_TYPE
        } else POST_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder.itemViewType == AD_TYPE) {

            // Until the manager has loaded, the row is left as inflated, with no ad added.
            if (!mNativeAdsManager.isLoaded) {
                return
            }

            // For example, position 10 maps to ad slot 2.
            val adItemPosition = position / AD_DISPLAY_FREQUENCY
            val ad: NativeAd?
            if (mAdItems.size > adItemPosition) {
                ad = mAdItems[adItemPosition]
            } else {
                // The slot is not cached yet, so the next ad is taken; only a non-null, valid ad
                // is cached, but the fetched value still goes on to rendering either way.
                ad = mNativeAdsManager.nextNativeAd()
                if (ad != null && !ad.isAdInvalidated) {
                    mAdItems.add(ad)
                } else {
                    Log.w(HomeAdapter::class.java.simpleName, "Ad is invalidated!")
                }
            }

            val adView = NativeAdView.render(holder.itemView.context, ad)

            /*
             * Add adView to Native Ad Container Layout
             * */
            val adViewContainer = holder.itemView.findViewById<LinearLayout>(R.id.native_ad)
            // Recycled holders may still contain an earlier ad view, and without clearing, ad
            // views would pile up in the container.
            adViewContainer.removeAllViews()

            adViewContainer.addView(
                adView,
                ActionBarOverlayLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    300.getPx()
                )
            )

        } else if (holder.itemViewType == ADMOB_AD_TYPE) {
            initAdmobAds(holder, false)
        } else if (holder.itemViewType == FAN_AD_TYPE) {
            initFanAds(holder, false)
        } else if (holder.itemViewType == ALL_AD_TYPE) {
            // isReload takes its default of true here, so one FAN error can trigger a single AdMob
            // attempt.
            initFanAds(holder)
        } else {
            val postHolder = holder as PostHolder

            // Subtracts the ad rows at or before this position: positions 1–4 map to posts 0–3,
            // and position 6 gives 6 - 1 - 1 = 4.
            var postItemPosition =
                position - position / AD_DISPLAY_FREQUENCY - 1

            // Clamps the index to the last post so a position past the list cannot throw; the
            // empty-list case never gets here because getItemCount returns 0.
            if (postItemPosition >= mPostItems.size) {
                postItemPosition = mPostItems.size - 1
            }

            val addons = mPostItems[postItemPosition]
            postHolder.itemAddonBinding.addon = addons

            /*
             * Set click listener for PostItem
             * */
            holder.itemView.setOnClickListener {
                // The intent carries no extras, so the chosen addon reaches DetailActivity only
                // through the shared addonItem, which must be set before the activity starts.
                addonItem = addons
                val addonIntent = Intent(it.context, DetailActivity::class.java)
                it.context.startActivity(addonIntent)
            }

        }
    }

    /**
     * Loads one AdMob native ad and puts it into the holder's my_template TemplateView. Each
     * fallback passes isReload = false, so the alternation between networks stops after at most
     * two load attempts.
     */
    private fun initAdmobAds(holder: RecyclerView.ViewHolder, isReload: Boolean = true) {
        val adLoader = AdLoader.Builder(holder.itemView.context, holder.itemView.context.getString(R.string.admob_native_id))
            .forUnifiedNativeAd { unifiedNativeAd ->
                val styles =
                    NativeTemplateStyle.Builder().build()
                val template =
                    holder.itemView.findViewById<TemplateView>(R.id.my_template)
                // Default template styling, since the builder is given no options.
                template.setStyles(styles)
                template.setNativeAd(unifiedNativeAd)
            }
            .withAdListener(object: AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.e("withAdListener", "ad loaded")
                }
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("withAdListener", "ad fail")
                    // Fall back to a FAN ad once
                    if (isReload)
                    initFanAds(holder, false)
                }
            }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Creates a new NativeAd on every call, so each bind of an ad row starts a fresh load, and
     * nothing is cached. Once loaded, the ad replaces whatever the native_ad container holds; on
     * error, one AdMob attempt may follow, depending on isReload.
     */
    private fun initFanAds(holder: RecyclerView.ViewHolder, isReload: Boolean = true) {
        // Instantiate a NativeAd object.
        val nativeAd = NativeAd(holder.itemView.context, holder.itemView.context.getString(R.string.fan_native_id))

        // Set a listener to get notified when the ad was loaded.
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onError(ad: Ad, adError: AdError) {
                Log.e("withAdListener", "fan ad fail")
                // Fall back to an AdMob ad once
                if (isReload)
                initAdmobAds(holder, false)
            }

            override fun onAdLoaded(ad: Ad) {
                // Inflate Native Ad into Container
                if (holder.itemView.context == null) {
                    return
                }
                // Renders the NativeAd this call created, not the Ad passed to the callback,
                // though both refer to the same load.
                val adView = NativeAdView.render(holder.itemView.context, nativeAd)

                /*
                 * Add adView to Native Ad Container Layout
                 * */
                val adViewContainer = holder.itemView.findViewById<LinearLayout>(R.id.native_ad)
                adViewContainer.removeAllViews()


                adViewContainer.addView(
                    adView,
                    ActionBarOverlayLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        300.getPx()
                    )
                )
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
            override fun onMediaDownloaded(ad: Ad) {}
        })

        // Load the Native Ad.
        nativeAd.loadAd()
    }

    /**
     * @return the total number of items in RecyclerView
     */
    override fun getItemCount(): Int {
        // An empty post list yields no rows at all, not even an ad. For example, 8 posts give 8 +
        // 1 + 7 / 4 = 10 rows, with ads at positions 0 and 5 and posts in the other eight.
        if (mPostItems.size == 0) {
            return 0
        }
        // The ad rows that getItemViewType places: one at position 0, then one after every
        // further AD_DISPLAY_FREQUENCY - 1 posts, so the last row is a post.
        return mPostItems.size + 1 + (mPostItems.size - 1) / (AD_DISPLAY_FREQUENCY - 1)
    }

    /**
     * The holders keep only the layout root, and onBindViewHolder locates the ad containers with
     * findViewById on each bind.
     */
    private class AdHolder(internal var nativeAdLayout: LinearLayout) : RecyclerView.ViewHolder(nativeAdLayout)
    private class AdmobAdHolder(internal var nativeAdLayout: TemplateView) : RecyclerView.ViewHolder(nativeAdLayout)
    private class PostHolder(val itemAddonBinding: ItemAddonBinding) : RecyclerView.ViewHolder(itemAddonBinding.root)
    private class AllAdHolder(internal var nativeAdLayout: LinearLayout) : RecyclerView.ViewHolder(nativeAdLayout)
}
