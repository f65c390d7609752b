/*
 * Fetches one page of addons from SearchRepository through Coroutines.ioThenMain and publishes it
 * on addons, which HomeFragment observes. The last started Job is kept so that onCleared can
 * cancel it.
 */
package com.gartevia.furniture.modsmapt.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.repositories.SearchRepository
import com.gartevia.furniture.modsmapt.utils.Coroutines
import java.io.IOException
import kotlinx.coroutines.Job

class HomeViewModel(private val repository: SearchRepository) : ViewModel() {
    private val _addons : MutableLiveData<List<Addons>> = MutableLiveData()
    val addons : LiveData<List<Addons>>
        get() = _addons

    private lateinit var job: Job

    /**
     * Each call replaces the stored job, so onCleared cancels only the latest request. A request
     * that fails, as offline, gives an empty page.
     */
    fun getAddons(query: String? = "" , page: Int? = 1 , limit: Int? = 15 , sort: String? = "-stat.download.count") {
        job = Coroutines.ioThenMain(
                { try { repository.searchAddons(query, page, limit, sort) } catch (e: IOException) { emptyList() } },
                {
                    // Each result replaces the value, so observers see only the latest page.
                    _addons.value = it
                }
        )
    }
    override fun onCleared() {
        super.onCleared()
        // The check is needed because onCleared can run before any getAddons call, and reading an
        // unset lateinit throws.
        if(::job.isInitialized) job.cancel()
    }
}
