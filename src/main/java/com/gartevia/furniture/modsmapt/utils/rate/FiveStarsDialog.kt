package com.gartevia.furniture.modsmapt.utils.rate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Asks for a rating: at or above the upper bound it opens the app's store page, below it an e-mail
 * to supportEmail for feedback.
 */
class FiveStarsDialog(private val context: Context, private val supportEmail: String) {
    private var forceMode = false
    private var starColor = Color.YELLOW
    private var neutralButton: String? = null
    /**
     * Ratings at or above this open the store page. With 4, four and five stars do, and one to
     * three open an e-mail.
     */
    private var upperBound = 4

    /** In force mode the dialog can't be dismissed without an answer. */
    fun setForceMode(forceMode: Boolean) = apply { this.forceMode = forceMode }

    fun setStarColor(color: Int) = apply { starColor = color }

    /** The label of a third button that only closes the dialog; null for none. */
    fun setNeutralButton(label: String?) = apply { neutralButton = label }

    fun setUpperBound(bound: Int) = apply { upperBound = bound }

    fun showOnly(): AlertDialog {
        val stars = RatingBar(context).apply {
            numStars = 5
            // Only whole stars, so the rating compares cleanly with upperBound.
            stepSize = 1f
            progressTintList = ColorStateList.valueOf(starColor)
            setBackgroundColor(Color.DKGRAY)
        }
        // The rating is read only when OK is pressed, and zero stars counts as below the bound.
        // "Not now" and the neutral button only close the dialog.
        val builder = AlertDialog.Builder(context)
            .setTitle("How do you like this app?")
            .setView(stars)
            .setCancelable(!forceMode)
            .setPositiveButton("OK") { _, _ -> rated(stars.rating) }
            .setNegativeButton("Not now", null)
        neutralButton?.let { builder.setNeutralButton(it, null) }
        // show() both creates and shows the dialog, and it is returned so a caller can dismiss it.
        return builder.show()
    }

    private fun rated(rating: Float) {
        val intent = if (rating >= upperBound) {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        } else {
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$supportEmail"))
                .putExtra(Intent.EXTRA_SUBJECT, "Feedback")
        }
        // Without a store or mail app, the user sees the error text instead of the app crashing.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, e.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }
}
