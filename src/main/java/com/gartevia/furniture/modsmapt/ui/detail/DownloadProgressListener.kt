/*
 * Turns each progress callback from the downloader library into the dialog's percent and byte
 * counts.
 */
package com.gartevia.furniture.modsmapt.ui.detail

import android.app.ProgressDialog

import com.downloader.OnProgressListener
import com.downloader.Progress
import com.gartevia.furniture.modsmapt.utils.getFormatByte

internal class DownloadProgressListener(private val progressDialog: ProgressDialog) : OnProgressListener {
    override fun onProgress(progress: Progress) {
        progressDialog.setMessage("Please wait to downloading... ")
        // Multiplying before dividing keeps whole percents, so 512 of 2048 bytes gives 25.
        progressDialog.progress = (progress.currentBytes * 100 / progress.totalBytes).toInt()
        progressDialog.setProgressNumberFormat(getFormatByte(progress.currentBytes) + "/" + getFormatByte(progress.totalBytes))
    }
}
