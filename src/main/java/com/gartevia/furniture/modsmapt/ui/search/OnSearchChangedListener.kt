/*
 * Contract through which search input reports each changed query string.
 */
package com.gartevia.furniture.modsmapt.ui.search

interface OnSearchChangedListener {
    fun onStringChanged(query: String)
}
