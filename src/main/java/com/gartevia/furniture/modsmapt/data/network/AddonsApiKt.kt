@file:JvmName("AddonsApiKt")

package com.gartevia.furniture.modsmapt.data.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Shared by every AddonsApi instance; each timeout is 120 seconds.
 */
val okHttpClient =
    OkHttpClient.Builder()
        .connectTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()
