package com.gartevia.furniture.modsmapt.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * What the data-binding compiler would generate for these layouts, written by hand as there is no
 * Gradle here: each variable shows itself in its views when it is set.
 */
abstract class BoundLayout(root: View) : ViewDataBinding(null as DataBindingComponent?, root, 0) {
    /**
     * Each setter writes its views directly, so the generic machinery has nothing to observe, set
     * or execute. These stubs only satisfy ViewDataBinding.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
