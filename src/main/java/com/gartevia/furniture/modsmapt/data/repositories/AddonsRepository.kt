/*
 * Wraps AddonsApi calls in apiRequest so callers receive a plain List of Addons instead of a
 * Retrofit Response.
 */
package com.gartevia.furniture.modsmapt.data.repositories

import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.network.AddonsApi
import com.gartevia.furniture.modsmapt.utils.SafeApiRequest

/**
 * Repository handles undecided data operations
 */
class AddonsRepository (
    private val api: AddonsApi
) : SafeApiRequest() {

    suspend fun getAddons(): List<Addons> {
        return apiRequest { api.getAddons() }
    }

    suspend fun searchAddons(
        query: String?,
        page: Int?,
        limit: Int?,
        sort: String?
    ): List<Addons> {
        // Arguments pass through unchanged, and a null one omits its query parameter.
        return apiRequest { api.searchAddons(query, page, limit, sort) }
    }


}
