package androidx.databinding

import android.view.View
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.databinding.FragmentDetailBinding
import com.gartevia.furniture.modsmapt.databinding.ItemAddonBinding
import com.gartevia.furniture.modsmapt.databinding.ItemDetailButtonBinding
import com.gartevia.furniture.modsmapt.databinding.ItemDetailImageBinding
import com.gartevia.furniture.modsmapt.databinding.ItemSuggestBinding

/**
 * The mapper through which DataBindingUtil finds the app's binding classes; the data-binding
 * compiler would generate it.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Each layout id maps to its hand-written binding class; any other id gives null, and
     * DataBindingUtil then finds no binding for that layout.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.item_addon -> ItemAddonBinding(view)
            R.layout.item_suggest -> ItemSuggestBinding(view)
            R.layout.item_detail_button -> ItemDetailButtonBinding(view)
            R.layout.item_detail_image -> ItemDetailImageBinding(view)
            R.layout.fragment_detail -> FragmentDetailBinding(view)
            else -> null
        }

    /** None of the app's layouts is a merge of several views. */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    /**
     * No layout carries a binding tag, so no tag maps to a layout; 0 stands for none.
     */
    override fun getLayoutId(tag: String?) = 0

    /**
     * There are no BR variables, so there is no id to name.
     */
    override fun convertBrIdToString(id: Int): String? = null
}

/** The binding adapters' holder that the data-binding compiler would generate; the app has none. */
interface DataBindingComponent
