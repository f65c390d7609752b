/*
 * Chooses between listing and searching add-ons by the query text, returning the list unwrapped by
 * apiRequest.
 */
package com.gartevia.furniture.modsmapt.data.repositories

import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.network.AddonsApi
import com.gartevia.furniture.modsmapt.utils.SafeApiRequest

/**
 * Repository handles undecided data operations
 */
class SearchRepository(
    private val api: AddonsApi
) : SafeApiRequest() {
    suspend fun searchAddons(
        query: String?,
        page: Int?,
        limit: Int? = 15,
        sort: String? = ""
    ): List<Addons> {

        // Null, empty or whitespace-only queries list instead, so "  " lists while "sofa" is sent
        // as q.
        return if(query == null || query == ""){

            apiRequest { api.getAddons(page, limit, sort) }

        } else if(query.isEmpty() || query.isBlank()) {

            apiRequest { api.getAddons(page, limit, sort) }

        } else {

            apiRequest { api.searchAddons(query, page, limit, sort) }

        }
    }

}
