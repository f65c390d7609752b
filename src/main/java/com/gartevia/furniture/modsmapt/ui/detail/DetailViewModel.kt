/*
 * Declares a ViewModel for the detail screen with no state or methods.
 */
package com.gartevia.furniture.modsmapt.ui.detail

import androidx.lifecycle.ViewModel

class DetailViewModel : ViewModel()
