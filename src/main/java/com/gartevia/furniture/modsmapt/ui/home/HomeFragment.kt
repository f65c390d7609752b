/*
 * Shows a paged list of addons under a row of category chips. Startup builds the chips, a fresh
 * item list and the view model, then asks for page 1 sorted by "-createdAt". Each page the view
 * model publishes is appended to the list. Scrolling to the last item fetches the next page, and
 * checking a chip clears the list and reloads from page 1 with a new query or sort. The flag isEnd
 * stops paging while a request is pending and after an empty page.
 */
package com.gartevia.furniture.modsmapt.ui.home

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
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.network.AddonsApi
import com.gartevia.furniture.modsmapt.data.repositories.SearchRepository

@Suppress("DEPRECATION")
class HomeFragment : Fragment(), NativeAdsManager.Listener,
        ChipGroup.OnCheckedChangeListener {

    private var mNativeAdsManager: NativeAdsManager? = null
    private lateinit var factory: HomeViewModelFactory
    private lateinit var viewModel: HomeViewModel
    private lateinit var adapter: HomeAdapter
    lateinit var layoutManager: LinearLayoutManager
    private var isEnd = false
    private var mPostItemList: ArrayList<Addons>? = null

    private lateinit var queryType: String
    private lateinit var sortType: String

    companion object {
        /**
         * Chips are shown in this order. The first three labels are matched by text in
         * onCheckedChanged to pick a sort, and any other label is sent as the search query, so
         * renaming one of those three turns it into a query.
         */
        val arrayChipGroup: List<String> = listOf(
                "latest",
                "top rated",
                "most downloaded",
                "mcworld",
                "mcpack",
                "3d",
                "addon",
                "house",
                "skin",
                "city",
                "lucky block",
                "car",
                "horror",
                "furniture",
                "mansion"
        )

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Chips are added before the list is set up, and both need the inflated view, which
     * onCreateView has already returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setCategoryChips()
        createAddonsView()
    }

    /**
     * Page number of the latest request; createAddonsView and onCheckedChanged reset it to 1, and
     * each load-more raises it by one.
     */
    private var page = 1

    private fun createAddonsView() {

        mPostItemList = ArrayList()
        queryType = ""
        sortType = "-createdAt"
        page = 1
        layoutManager = LinearLayoutManager(requireContext())

        mNativeAdsManager = NativeAdsManager(activity, getString(R.string.fan_native_id), 5)

        val api = AddonsApi()
        val repository = SearchRepository(api)
        factory = HomeViewModelFactory(repository)
        viewModel = ViewModelProviders.of(this, factory).get(HomeViewModel::class.java)
        // The first request matches the values just stored in the fields, so a later load-more
        // continues from page 2 with the same sort.
        viewModel.getAddons("", 1, 15, "-createdAt")
        initAddonRecyclerView()
    }


    private fun initAddonRecyclerView() {
        // Both values are created in createAddonsView, and calling this before that would throw on
        // the !! checks.
        adapter = HomeAdapter(mPostItemList!!, mNativeAdsManager!!)
        view!!.findViewById<RecyclerView>(R.id.rv_addon_list).apply {
            layoutManager = this@HomeFragment.layoutManager
            setHasFixedSize(true)
            adapter = this@HomeFragment.adapter
        }


        // Each published page is appended rather than replacing the list, so a reload must clear
        // the list first, as loadNew does.
        viewModel.addons.observe(viewLifecycleOwner, Observer {
            mPostItemList?.addAll(ArrayList(it))
            isEnd = it.isEmpty()
            // An empty first result leaves the adapter unnotified.
            view!!.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.INVISIBLE
            if (mPostItemList?.size!! > 0) {
                adapter.notifyDataSetChanged()
            }

        })
        // Load-more scrolling is wired only on API 23 and up, so older devices fetch only the
        // first page and chip reloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view!!.findViewById<RecyclerView>(R.id.rv_addon_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Example: with 15 rows, the last fully visible position reaches 14, which
                    // equals itemCount - 1 and triggers page 2, unless the previous result was
                    // empty.
                    if (!isEnd && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {

                        addonLoadMore()
                    }
                }
            })
        }
    }

    private fun addonLoadMore() {
        // The page number goes up before the delayed request; paging is blocked until its result
        // sets isEnd again, so scrolling within the delay asks for no further page.
        page++
        isEnd = true
        view!!.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
        // Handler() binds to the calling thread's looper, here the main thread of the scroll
        // callback, so the request starts there about one second later.
        Handler().postDelayed({
            viewModel.getAddons(queryType, page, 15, sortType)
        }, 1000)
    }

    private fun loadNew() {

        view!!.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
        // Clearing and notifying at once empties the screen before the delayed request, and the
        // observer then appends the new page 1.
        mPostItemList?.clear()
        adapter.notifyDataSetChanged()
        isEnd = true
        Handler().postDelayed({
            viewModel.getAddons(queryType, page, 15, sortType)
        }, 1000)
    }

    private fun setCategoryChips() {
        arrayChipGroup.forEach { c ->
            val chip = layoutInflater.inflate(R.layout.item_chip_category, null, false) as Chip
            chip.text = c
            view!!.findViewById<ChipGroup>(R.id.chipsCategory).addView(chip)
        }

        view!!.findViewById<ChipGroup>(R.id.chipsCategory).setOnCheckedChangeListener(this)
    }


    /**
     * Both ad callbacks rebuild the adapter and rewire the list in the same way, whether the ads
     * arrived or failed.
     */
    override fun onAdsLoaded() {
        initAddonRecyclerView()
    }

    override fun onAdError(adError: AdError?) {
        initAddonRecyclerView()
    }

    override fun onCheckedChanged(group: ChipGroup?, checkedId: Int) {
        page = 1
        queryType = ""
        // These are the values used when no chip is checked: an empty query sorted by download
        // count, unlike the initial load, which sorts by creation time.
        sortType = "-stat.download.count"
        // View.NO_ID means no chip is checked, which reloads with the defaults.
        if (checkedId != View.NO_ID) {
            val chip = group?.findViewById<Chip>(checkedId)
            val c = chip?.text.toString()
            // Example: checking "house" gives queryType "house" with the download-count sort,
            // while checking "latest" keeps the empty query and sorts by "-updatedAt".
            when (c) {
                "latest" -> {
                    sortType = "-updatedAt"
                }
                "top rated" -> {
                    sortType = "-stat.rate.avg"
                }
                "most downloaded" -> {
                    sortType = "-stat.download.count"
                }
                else -> {
                    queryType = c
                }
            }
        }

        loadNew()
    }

}
