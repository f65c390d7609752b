/*
 * Retrofit description of the endpoint that returns the ad settings.
 */
package com.gartevia.furniture.modsmapt.utils.ads

import com.gartevia.furniture.modsmapt.data.network.okHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface AdsApi {

    @GET("ads")
    suspend fun getAds(): Response<AdsResponse>

    companion object {
        // Each AdsApi() call builds a fresh Retrofit client that shares the app's OkHttp client
        // and parses the reply into AdsResponse with Gson.
        operator fun invoke(): AdsApi {
            return Retrofit.Builder()
                .baseUrl("https://catalog.example/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AdsApi::class.java)
        }
    }
}
