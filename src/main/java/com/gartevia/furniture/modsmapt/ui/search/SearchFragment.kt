/*
 * Shows either a fixed list of suggested search words or paged search results for the query passed
 * in the "TYPE_QUERY" argument. An empty query shows the suggestions, and a tap on one goes to the
 * listener set through setOnSearchChangedListener. Any other query builds the view model, asks for
 * page 1, and appends each page the view model emits to mPostItemList, which SearchAdapter shows
 * together with the NativeAdsManager. Scrolling until the last item is fully visible asks for the
 * next page, and an empty page stops the paging.
 */
package com.gartevia.furniture.modsmapt.ui.search

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.AdError
import com.facebook.ads.NativeAdsManager
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.network.AddonsApi
import com.gartevia.furniture.modsmapt.data.repositories.SearchRepository

class SearchFragment : Fragment(), NativeAdsManager.Listener {

    /**
     * An empty string picks the suggestion view; any other value is the query sent with every page
     * request.
     */
    private lateinit var queryType: String
    private lateinit var factory: SearchViewModelFactory
    private lateinit var viewModel: SearchViewModel
    private lateinit var adapter: SearchAdapter
    /**
     * The recycler view and the scroll listener share this layout manager, so the listener can
     * read the last fully visible position.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds every page loaded so far; the adapter gets this same list, so notifyDataSetChanged
     * shows the items added to it.
     */
    private var mPostItemList: ArrayList<Addons>? = null
    private var mNativeAdsManager: NativeAdsManager? = null
    private var page = 1
    /**
     * While true, scrolling asks for no more pages; it is set by a pending request and by an empty
     * page.
     */
    private var isEnd: Boolean = false
    /**
     * Must be set before onViewCreated runs in suggestion mode, since createSuggestView reads it.
     */
    internal lateinit var callback : OnSearchChangedListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("TYPE_QUERY")) {
                // The fragment needs this argument, because onViewCreated reads queryType.
                queryType = it.getString("TYPE_QUERY", "")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (queryType.isEmpty()) {
            createSuggestView()
        } else {
            createAddonsView()
        }
    }

    fun setOnSearchChangedListener(onSearchChangedListener: OnSearchChangedListener) {
        this.callback = onSearchChangedListener
    }

    private fun createSuggestView() {
        val suggestList = listOf(
            "addon", "house", "skin", "city", "lucky block", "car",
            "horror", "furniture", "mansion"
        )
        // Suggestions are local, so there is nothing to wait for.
        val pbSearch: ProgressBar = requireView().findViewById(R.id.pbLoadingSearch)
        pbSearch.visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_addon_list_search).apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = SearchSuggestAdapter(callback, suggestList)
        }
    }

    private fun createAddonsView() {
        mPostItemList = arrayListOf()
        layoutManager = LinearLayoutManager(requireContext())

        val api = AddonsApi()
        val repository = SearchRepository(api)
        factory = SearchViewModelFactory(repository)
        // Scoping to this fragment keeps the view model, and its last page, across view rebuilds;
        // the factory supplies the repository.
        viewModel = ViewModelProviders.of(this, factory).get(SearchViewModel::class.java)
        // The manager is handed to SearchAdapter; 5 is the number of ads requested.
        mNativeAdsManager = NativeAdsManager(activity, getString(R.string.fan_native_id), 5)
        page = 1
        isEnd = false
        // The first page is requested before the observer is attached; LiveData hands its latest
        // value to a new active observer, so the result is not lost.
        viewModel.searchAddons(queryType, page)
        initAddonRecyclerView()
    }

    private fun initAddonRecyclerView() {
        // Relies on createAddonsView having set both fields.
        adapter = SearchAdapter(mPostItemList!!, mNativeAdsManager!!)
        requireView().findViewById<RecyclerView>(R.id.rv_addon_list_search).apply {
            layoutManager = this@SearchFragment.layoutManager
            setHasFixedSize(true)
            adapter = this@SearchFragment.adapter
        }

        viewModel.addons.observe(viewLifecycleOwner, Observer {
            // Pages are appended, never replaced: after pages of 10 and 10, the list holds 20.
            mPostItemList?.addAll(ArrayList(it))
            isEnd = it.isEmpty()
            // The spinner hides on every result; an empty first page leaves the adapter unnotified.
            val pbSearch: ProgressBar = requireView().findViewById(R.id.pbLoadingSearch)
            pbSearch.visibility = View.INVISIBLE
            if (mPostItemList!!.size > 0) {
                adapter.notifyDataSetChanged()
            }
        })

        // Below API 23 no scroll listener is added, so only the first page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<RecyclerView>(R.id.rv_addon_list_search).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {

                    // Loads the next page once the last item is fully visible
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // With 20 items, this fires once position 19 is fully visible.
                        if (!isEnd && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                            addonLoadMore()
                        }
                    }
                }
            )
        }
    }

    private fun addonLoadMore() {
        // Page is raised right away, but the request is sent one second later; paging is
        // blocked until its result sets isEnd again.
        page++
        isEnd = true
        val pbSearch: ProgressBar = requireView().findViewById(R.id.pbLoadingSearch)
        pbSearch.visibility = View.VISIBLE
        // The Handler posts to the looper of the thread that created it, here the main thread.
        Handler().postDelayed({
            viewModel.searchAddons(queryType, page)

        }, 1000)
    }

    /**
     * On both ad success and ad failure the list is rebuilt, so results show either way.
     */
    override fun onAdsLoaded() {
        initAddonRecyclerView()
    }

    override fun onAdError(adError: AdError?) {
        initAddonRecyclerView()
    }
}
