package com.gartevia.furniture.modsmapt.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Coroutines {
    /**
     * Runs work on the IO dispatcher, then hands its result to callback on the main thread.
     */
    fun <T : Any> ioThenMain(work: suspend () -> T?, callback: (T?) -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch {
            // The scope belongs to no lifecycle, so cancelling the returned Job is the only way to
            // stop it. A null from work reaches callback as null.
            callback(withContext(Dispatchers.IO) { work() })
        }
}
