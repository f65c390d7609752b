/*
 * Feeds an addon's image list to a RecyclerView. Each row inflates item_detail_image through data
 * binding and receives the Addons.Image at its position as the layout's image variable, so the
 * layout itself decides how the image is shown.
 */
package com.gartevia.furniture.modsmapt.ui.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.databinding.ItemDetailImageBinding

class DetailImageAdapter(private val images: List<Addons.Image>) :
    RecyclerView.Adapter<DetailImageAdapter.AddonImageViewHolder>() {
    inner class AddonImageViewHolder(val itemImageBinding: ItemDetailImageBinding) :
        RecyclerView.ViewHolder(itemImageBinding.root)

    override fun getItemCount(): Int {
        /**
         * The row count follows the list given at construction; an empty list shows no rows.
         */
        return images.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddonImageViewHolder {
        // create a new view
        val itemImageBinding: ItemDetailImageBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_detail_image, parent, false
        )
        return AddonImageViewHolder(itemImageBinding)
    }

    override fun onBindViewHolder(holder: AddonImageViewHolder, position: Int) {
        holder.itemImageBinding.image = images[position]
    }
}
