/*
 * Hand-written bindings for five layouts: each holds one variable whose setter stores it and
 * writes it into its views at once. Only the image binding works off the main thread, fetching its
 * picture with the shared OkHttp client and posting the result back.
 */
package com.gartevia.furniture.modsmapt.databinding

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.network.okHttpClient
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/** item_addon */
class ItemAddonBinding(root: View) : BoundLayout(root) {
    var addon: Addons? = null
        set(value) {
            field = value
            // Setting null clears the title.
            root.findViewById<TextView>(R.id.tv_title).text = value?.title
        }
}

/** item_suggest */
class ItemSuggestBinding(root: View) : BoundLayout(root) {
    var suggest: String? = null
        set(value) {
            field = value
            (root as TextView).text = value
        }
}

/** item_detail_button */
class ItemDetailButtonBinding(root: View) : BoundLayout(root) {
    var download: Addons.Download? = null
        set(value) {
            field = value
            root.findViewById<TextView>(R.id.button).text = value?.title
        }
}

/** item_detail_image: loads the image from its url, then shows it if the row still holds it. */
class ItemDetailImageBinding(root: View) : BoundLayout(root) {
    var image: Addons.Image? = null
        set(value) {
            field = value
            val view = root as ImageView
            // Clears the old picture first, so a reused row shows nothing while the new one loads.
            view.setImageDrawable(null)
            val url = value?.url ?: return
            okHttpClient.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
                // A failed fetch leaves the view empty.
                override fun onFailure(call: Call, e: IOException) {}

                override fun onResponse(call: Call, response: Response) {
                    val bitmap = response.body()?.byteStream()?.use(BitmapFactory::decodeStream)
                    // Decoding happens on OkHttp's thread; post moves the update to the UI thread,
                    // and the identity check drops a result once the row holds another image.
                    view.post { if (image === value) view.setImageBitmap(bitmap) }
                }
            })
        }
}

/** fragment_detail */
class FragmentDetailBinding(root: View) : BoundLayout(root) {
    var addon: Addons? = null
        set(value) {
            field = value
            root.findViewById<TextView>(R.id.tv_title).text = value?.title
        }
}
