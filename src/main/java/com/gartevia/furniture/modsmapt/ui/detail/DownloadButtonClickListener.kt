/*
 * Handles a tap on one download button by asking for confirmation. On Yes, it downloads the file
 * at that position with PRDownloader into the public Downloads folder while a progress dialog
 * tracks it. The adapter and position given at construction select the entry in adapter.downloads.
 * Whether Minecraft PE is installed is checked before the dialog opens; the result changes the
 * prompt and is passed, with the package info, to DownloadResultListener.
 */
package com.gartevia.furniture.modsmapt.ui.detail

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.downloader.PRDownloader
import java.io.File

class DownloadButtonClickListener(
    private val adapter: DetailButtonAdapter,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val builder = AlertDialog.Builder(
            view.context
        )
        var appInfo: PackageInfo? = null
        // containApp turns true only when the package lookup succeeds; on NameNotFoundException,
        // containApp stays false and appInfo stays null.
        var containApp = false
        try {
            appInfo = view.context.packageManager.getPackageInfo("com.mojang.minecraftpe", 0)
            containApp = true

        } catch (e: PackageManager.NameNotFoundException) {

        }
        var message = "Do you want to download it?"
        if (!containApp) {
            // For example, without the game the prompt reads "Minecraft PE not installed.", then a
            // blank line, then the question.
            message = "Minecraft PE not installed.\n\n" + message
        }
        builder.setMessage(message)
            .setCancelable(false)
            // handle yes button functionality
            .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // Inside apply, downloads refers to the adapter's list.
                    adapter.apply {
                        val pd: ProgressDialog = ProgressDialog(view.context).apply {
                            setTitle(downloads[position].title)
                            setMessage("Please wait to downloading... 0%")
                            setCancelable(false)
                            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                            // Progress is shown on a 0 to 100 scale, which
                            // DownloadProgressListener updates.
                            max = 100
                            show()
                        }

                        val dirPath = (Environment.getExternalStorageDirectory().toString() +
                                File.separator + Environment.DIRECTORY_DOWNLOADS)
                        // The file is named after the last path segment of the URL; for example, a
                        // URL ending in /packs/house.mcaddon saves house.mcaddon.
                        val fileName = downloads[position].originUrl.split('/').last()

                        PRDownloader.download(
                            downloads[position].originUrl, dirPath,
                            fileName
                        ).build()
                            .setOnProgressListener(DownloadProgressListener(pd))
                            .start(
                                DownloadResultListener(
                                    adapter, dirPath, fileName, pd, view, containApp, appInfo, position
                                )
                            )
                    }
                }
            })

            // handle no button functionality
            .setNegativeButton("Cancel") { di, i ->
                di.cancel()
            }

        val alert: AlertDialog = builder.create()
        alert.setTitle(adapter.downloads[position].title)
        // The confirmation dialog appears only through the adapter's methodWithPermissions, which
        // receives the show call as a block.
        adapter.methodWithPermissions { alert.show() }

    }
}
