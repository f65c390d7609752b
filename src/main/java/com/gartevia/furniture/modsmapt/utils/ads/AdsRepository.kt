/*
 * Fetches the ad settings, turning any unsuccessful response into an ApiException.
 */
package com.gartevia.furniture.modsmapt.utils.ads

import com.gartevia.furniture.modsmapt.utils.SafeApiRequest

class AdsRepository(private val api: AdsApi) : SafeApiRequest() {
    suspend fun getAds(): AdsResponse {
        return apiRequest { api.getAds() }
    }
}
