/*
 * Binds each download of an addon to a colored button in a RecyclerView, and holds the helpers
 * that the download flow calls back into. onBindViewHolder fills in a missing title, sets the
 * binding variable, then sets the button's color, label and a DownloadButtonClickListener built
 * from this adapter and the row position. DownloadResultListener reaches compareVersion,
 * installMod, ratingApp, addon and downloads through its adapter reference.
 */
package com.gartevia.furniture.modsmapt.ui.detail

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.databinding.ItemDetailButtonBinding
import com.gartevia.furniture.modsmapt.utils.getFormatByte
import com.gartevia.furniture.modsmapt.utils.rate.FiveStarsDialog
import com.google.android.material.button.MaterialButton

import java.io.File

class DetailButtonAdapter(
    val addon: Addons,
    val downloads: List<Addons.Download>,
    val methodWithPermissions: (() -> Unit) -> Unit
) : RecyclerView.Adapter<DetailButtonAdapter.AddonDownloadViewHolder>() {

    companion object {
        /**
         * Button backgrounds cycle through these three colors by position; position 4 gets the
         * second one, since 4 % 3 = 1.
         */
        private val colors = listOf("#E53935", "#43A047", "#1E88E5")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddonDownloadViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ItemDetailButtonBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_detail_button, parent, false)
        return AddonDownloadViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return downloads.size
    }

    override fun onBindViewHolder(holder: AddonDownloadViewHolder, position: Int) {
        val data = downloads[position]

        // A download without a title takes the last path segment of its URL, so
        // .../files/pack.mcaddon gives pack.mcaddon. The value is written back to the shared
        // object, which is why DownloadResultListener later finds it as the dialog title.
        if (data.title == null) {
            downloads[position].title = downloads[position]
                .originUrl
                .split('/')
                .last()
        }
        holder.itemDownloadButtonBinding.download = downloads[position]

        holder.itemView.findViewById<MaterialButton>(R.id.button)
            .apply {
                this.setBackgroundColor(Color.parseColor(colors[position % colors.size]))
                this.text = data.title + " (${getFormatByte(data.length)})"
                // The listener gets the row index rather than the item, and looks the download up
                // through the adapter.
                this.setOnClickListener(DownloadButtonClickListener(this@DetailButtonAdapter, position))
            }
    }

    inner class AddonDownloadViewHolder(
        val itemDownloadButtonBinding: ItemDetailButtonBinding
    ) : RecyclerView.ViewHolder(itemDownloadButtonBinding.root)

    /**
     * Gets a content URI from the provider registered as packageName + ".provider", asks the
     * content resolver for its MIME type and opens it with a read grant; only a missing viewer
     * activity is caught and logged.
     */
    private fun openAs(context: Context, path: String) {
        try {
            val imageUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                File(path)
            )
            val mimeType = context.contentResolver?.getType(imageUri)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(imageUri, mimeType)
            }
            context.startActivity(intent)
        } catch (ae: ActivityNotFoundException) {
            Log.e("ERROR", ae.message)
        }
    }

    // Compares part by part; falls back to string comparison when a part is not numeric
    fun compareVersion(v1: String, v2: String): Int {
        val one = v1.split('.')
        val two = v2.split('.')
        // For example, "1.2" vs "1.10" gives -1 because 2 < 10 as numbers, "1.2.1" vs "1.2" gives
        // 1 at index 2, and "1.2" vs "1.2.0" reaches the length check and gives -1.
        one.forEachIndexed { index, s ->
            if (two.size <= index) {
                return 1
            }
            try {
                if (s.toInt() < two[index].toInt()) {
                    return -1
                } else if (s.toInt() > two[index].toInt()) {
                    return 1
                }
            } catch (e: Exception) {
                return s.compareTo(two[index])
            }
        }
        if (two.size > one.size) {
            return -1
        }

        return 0
    }

    fun installMod(context: Context, str: String) {
        val file = File(str)
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        // This is the text after the last dot, so mod.mcpack gives mcpack; with no dot,
        // lastIndexOf is -1 and the whole path is used.
        val extension = str.substring(str.lastIndexOf(".") + 1)
        var intent: Intent
        // From Android N on, a content URI with a read grant is sent without a MIME type. Older
        // versions get a file URI, an application/<extension> type and FLAG_ACTIVITY_NEW_TASK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.fromFile(file), "application/$extension")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace();
            Toast.makeText(context, e.localizedMessage, Toast.LENGTH_LONG).show();
        }
    }

    internal fun ratingApp(context: Context) {
        // Shows FiveStarsDialog with the developer mail string; DownloadResultListener calls this
        // either 500 ms after an install dialog button or directly.
        FiveStarsDialog(context, context.getString(R.string.devloper_mail))
            .setForceMode(false)
            .setStarColor(Color.WHITE)
            .setNeutralButton(null)
            .setUpperBound(4)
            .showOnly()
    }

}
