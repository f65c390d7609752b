package com.gartevia.furniture.modsmapt.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.repositories.SearchRepository
import com.gartevia.furniture.modsmapt.utils.Coroutines
import java.io.IOException

import kotlinx.coroutines.Job

class SearchViewModel(
    private val repository: SearchRepository
) : ViewModel() {

    private var job: Job? = null
    private val _addons = MutableLiveData<List<Addons>>()
    val addons: LiveData<List<Addons>>
        get() = _addons

    /**
     * Each call replaces job, so onCleared only cancels the most recent request; earlier ones can
     * still post their results. A request that fails, as offline, gives an empty page.
     */
    fun searchAddons(query: String, page: Int? = 1) {
        job = Coroutines.ioThenMain({
            try { repository.searchAddons(query, page) } catch (e: IOException) { emptyList() }
        }, {
            // Every emission replaces the value rather than adding to it; observers must merge
            // pages themselves.
            _addons.value = it
        })
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
