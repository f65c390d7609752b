/*
 * Shows a fixed list of suggested search words, binding each word into an item_suggest row through
 * data binding. Tapping a row sends its word to the OnSearchChangedListener given by the fragment.
 */
package com.gartevia.furniture.modsmapt.ui.search

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.databinding.ItemSuggestBinding

class SearchSuggestAdapter(
    private val callback: OnSearchChangedListener,
    private val suggests: List<String>
) : RecyclerView.Adapter<SearchSuggestAdapter.SuggestViewHolder>() {
    /**
     * The row count is simply the size of the suggestion list.
     */
    override fun getItemCount() = suggests.size

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): SearchSuggestAdapter.SuggestViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return SuggestViewHolder(
            DataBindingUtil.inflate(layoutInflater, R.layout.item_suggest, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SearchSuggestAdapter.SuggestViewHolder, position: Int) {
        // Sets the layout's suggest variable to the word at this position.
        holder.itemSuggestBinding.suggest = suggests[position]
        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound; the list never changes, so it still
            // points to the same word.
            callback.onStringChanged(suggests[position])
        }
    }

    /**
     * Keeps the binding so that onBindViewHolder can set the row's word without looking up views.
     */
    inner class SuggestViewHolder(val itemSuggestBinding: ItemSuggestBinding) :
        RecyclerView.ViewHolder(itemSuggestBinding.root)
}
