/*
 * Declares the Retrofit service for the addons endpoint and the OkHttp client it uses. Calling
 * AddonsApi() builds an instance with Gson decoding each body into a list of Addons.
 */
package com.gartevia.furniture.modsmapt.data.network

import com.gartevia.furniture.modsmapt.data.models.Addons
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Connect, write and read each allow up to 120 seconds.
 */
val okHttpClient =
    OkHttpClient.Builder()
        .connectTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

interface AddonsApi {

    @GET("addons")
    suspend fun getAddons(): Response<List<Addons>>

    // Retrofit omits a query parameter whose argument is null, so null page, limit or sort drops
    // it from the URL.
    @GET("addons")
    suspend fun getAddons(@Query("page") page: Int?,
                          @Query("limit") limit: Int?,
                          @Query("sort") sort: String?
    ): Response<List<Addons>>

    @GET("addons")
    suspend fun searchAddons(
        @Query("q") query: String?,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
        @Query("sort") sort: String?
    ): Response<List<Addons>>


    companion object {
        operator fun invoke(
        ): AddonsApi {
            return Retrofit.Builder()
                .baseUrl("https://catalog.example/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AddonsApi::class.java)
        }
    }
}
