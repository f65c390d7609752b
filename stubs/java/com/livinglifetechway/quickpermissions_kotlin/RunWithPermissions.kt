// Stand-in for QuickPermissions (com.livinglifetechway.quickpermissions_kotlin), which no registry
// here serves: a working replacement that runs the callback once every permission is granted.
package com.livinglifetechway.quickpermissions_kotlin

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Runs [callback] when all [permissions] are granted; otherwise asks for them first. */
fun Fragment.runWithPermissions(vararg permissions: String, callback: () -> Unit) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        callback()
        return
    }
    val asker = PermissionAsker()
    asker.permissions = missing.toTypedArray()
    asker.callback = callback
    childFragmentManager.beginTransaction().add(asker, null).commitNow()
}

/** A fragment without a view that asks for the permissions and hears the answer. */
class PermissionAsker : Fragment() {
    var permissions: Array<String> = emptyArray()
    var callback: () -> Unit = {}

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (permissions.isEmpty()) {
            requireFragmentManager().beginTransaction().remove(this).commit()
        } else {
            requestPermissions(permissions, 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        requireFragmentManager().beginTransaction().remove(this).commit()
        // A denial ends silently here; QuickPermissions can also show a rationale or report the
        // denial.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) callback()
    }
}
