package com.gartevia.furniture.modsmapt.data.models

/**
 * An add-on of the catalog, as Gson reads it from /addons.
 */
data class Addons(
    val title: String,
    val text: String,
    val mcversion: McVersion,
    val downloads: List<Download>,
    val images: List<Image>
) {
    /**
     * required is the version DownloadResultListener compares with the installed game's
     * versionName. tested is not compared.
     */
    data class McVersion(val required: String, val tested: String)

    /** The title may be missing; the download button then names it after the URL. */
    data class Download(var title: String?, val originUrl: String, val length: Long)

    data class Image(val url: String)
}
