/*
 * Reacts to the end of a download started from a DetailButtonAdapter row. On success it builds an
 * install dialog, warning when the installed app's version is below the addon's required version,
 * cancels the progress dialog, passes a block to setHandleAfterFanNativeAds and starts
 * NativeAdsActivity. That block shows the saved path and then either the install dialog or the
 * rating dialog. On error it cancels the progress dialog and shows the error text.
 */
package com.gartevia.furniture.modsmapt.ui.detail

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.downloader.Error
import com.downloader.OnDownloadListener
import com.gartevia.furniture.modsmapt.activity.NativeAdsActivity
import com.gartevia.furniture.modsmapt.utils.setHandleAfterFanNativeAds

import java.io.File

class DownloadResultListener(
    val adapter: DetailButtonAdapter,
    val path: String,
    val fileName: String,
    val progressDialog: ProgressDialog,
    val view: View,
    val containApp: Boolean,
    val appInfo: PackageInfo?,
    val position: Int
) : OnDownloadListener {
    override fun onDownloadComplete() {

        val dialogBuilder = AlertDialog.Builder(view.context)

        var dialogMessage =
            "It downloaded in path: $path${File.separator}$fileName\n\nDo you want to install it?"
        if (containApp) {
            // When containApp is true, appInfo must be non-null, or this throws.
            val info = appInfo
                ?: throw UninitializedPropertyAccessException("lateinit property appInfo has not been initialized")
            // For example, version 1.16.0 against a required 1.17.10 compares to -1, so the
            // message becomes a warning.
            if (adapter.compareVersion(
                    info.versionName,
                    adapter.addon.mcversion.required
                ) < 0) {
                dialogMessage =
                    "Application version smaller than required version:\n(${info.versionName} < ${adapter.addon.mcversion.required})" +
                            "\n\nDo you want to install it?"
            }
        }

        dialogBuilder.setMessage(dialogMessage)
            .setCancelable(false)
            .setPositiveButton("Install", DialogInterface.OnClickListener { _, _ ->
                adapter.installMod(
                    view.context,
                    "$path${File.separator}$fileName"
                )

                // A Handler created without a looper uses the current thread's looper; the rating
                // dialog opens 500 ms after either button.
                Handler().postDelayed({ adapter.ratingApp(view.context) }, 500)
            })
            .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, _ ->
                dialog.cancel()
                Handler().postDelayed({ adapter.ratingApp(view.context) }, 500)
            })

        val alert = dialogBuilder.create()
        with(alert) {
            setTitle(adapter.downloads[position].title)

            progressDialog.cancel()

            setHandleAfterFanNativeAds {
                Toast.makeText(
                    view.context,
                    "It downloaded in path: $path${File.separator}$fileName",
                    Toast.LENGTH_LONG
                ).show()

                // The alert is only shown when an app is present; otherwise the user goes straight
                // to rating.
                if (containApp)
                    alert.show()
                else adapter.ratingApp(view.context)
            }

            view.context.startActivity(Intent(view.context, NativeAdsActivity::class.java))
        }
    }

    override fun onError(error: Error?) {
        // A null error prints as "null" in both parts of the message.
        progressDialog.cancel()
        Toast.makeText(
            view.context, "Download error. ${error?.serverErrorMessage} ${error?.connectionException?.message}",
            Toast.LENGTH_LONG
        ).show()
    }
}
