/*
 * Builds SearchViewModel around the given SearchRepository for a ViewModelProvider.
 */
package com.gartevia.furniture.modsmapt.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gartevia.furniture.modsmapt.data.repositories.SearchRepository

@Suppress("UNCHECKED_CAST")
class SearchViewModelFactory(private val repository: SearchRepository) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass, so it only suits requests for SearchViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SearchViewModel(repository) as T
}
