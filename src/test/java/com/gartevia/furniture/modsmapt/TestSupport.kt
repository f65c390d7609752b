package com.gartevia.furniture.modsmapt

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the main looper, 50 ms of its clock at a time, until [value] gives non-null, as the app's
 * network and ad calls answer.
 */
fun <T> waitFor(seconds: Int = 15, value: () -> T?): T {
    // The deadline uses the wall clock, because network answers arrive on real threads and not on
    // the looper's fake clock.
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        // Advances the looper's clock by 50 ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "gave up waiting" }
        // Gives background threads real time to post their answers.
        Thread.sleep(20)
    }
}

/** What each row of a list shows, bound through the list's own adapter: a title, or "Ad". */
@Suppress("UNCHECKED_CAST")
fun rowTitles(list: RecyclerView): List<String> {
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.findViewById<TextView>(R.id.tv_title)?.text?.toString() ?: "Ad"
    }
}

/**
 * Null when there is no adapter or no post row.
 */
fun firstPost(list: RecyclerView): String? = list.adapter?.let { rowTitles(list).firstOrNull { it != "Ad" } }

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

val Dialog.message: String
    get() = findViewById<TextView>(android.R.id.message).text.toString()
