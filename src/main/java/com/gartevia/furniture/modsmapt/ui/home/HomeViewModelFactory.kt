/*
 * Builds HomeViewModel around the given SearchRepository for a ViewModelProvider.
 */
package com.gartevia.furniture.modsmapt.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gartevia.furniture.modsmapt.data.repositories.SearchRepository

@Suppress("UNCHECKED_CAST")
class HomeViewModelFactory(private val repository: SearchRepository) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass, so it only suits requests for HomeViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(repository) as T
}
