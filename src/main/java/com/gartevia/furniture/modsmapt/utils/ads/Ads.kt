package com.gartevia.furniture.modsmapt.utils.ads

/**
 * The ad settings: the app's ids at each network, and how often ads show, in percent.
 */
data class Ads(
    val admobAppId: String,
    val admobBannerId: String,
    val admobInterstitialId: String,
    val admobNativeId: String,
    val admobRewardedId: String,
    val fanBannerId: String,
    val fanInterstitialId: String,
    val fanRewardedId: String,
    val fanNativeId: String,
    val fanNativeBannerId: String,
    val showPercent: Int
)

/** The answer of the ads call. */
data class AdsResponse(val ads: Ads)

/** The settings in force. */
lateinit var adsConstant: Ads
    /**
     * Only setAdsConstant writes it, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private set

fun setAdsConstant(ads: Ads) {
    adsConstant = ads
}
