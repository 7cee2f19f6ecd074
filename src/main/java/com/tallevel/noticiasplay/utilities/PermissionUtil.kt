/*
 * Asks for runtime permissions described by a Permission and tracks each entry until it is
 * resolved. Permission.check prompts only for entries that still need a prompt and resolves the
 * rest at once; the hosting Activity must forward its onRequestPermissionsResult to the same
 * Permission so results update the per-entry counters and fire listeners. A "PU_" preference per
 * permission records that it was asked, which together with the rationale flag decides whether to
 * prompt again.
 */
package com.tallevel.noticiasplay.utilities

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.noticiasplay.R

/**
 * Helper for asking the runtime permissions the app requires.
 **/

@Suppress("unused")
object PermissionUtil {

    private const val TAG = "PermissionUtil"

    interface PermissionListener {
        fun run(permission: String)
    }

    /**
     * The empty sub-interfaces let each listener slot on Permission accept only its own kind while
     * sharing run(permission).
     */
    interface PermissionGrantedListener: PermissionListener
    interface PermissionDeniedListener: PermissionListener
    interface PermissionDeniedAskAgainListener: PermissionListener

    interface AllPermissionsResolvedListener {
        fun run()
    }

    //-----------------------------------------------------------------------------------------------------------------------------------------------------
    //Permission model for storing all required data for asking permission

    data class Permission (
        val  names: Array<String>,
        val requestCode: Int = 123) {

        var preDialogText: String? = null

        /**
         * Per-entry counter: a non-final denial adds 1, anything else adds 2, and an entry counts
         * as resolved once it exceeds 1.
         */
        private var resolvedArr = Array(names.size) { 0 }
        var grantedArr = Array(names.size) { false }

        var granted = false
        var isResolved = false
            private set

        var grantedListener: PermissionGrantedListener? = null
        var deniedListener: PermissionDeniedListener? = null
        var askAgainListener: PermissionDeniedAskAgainListener? = null
        var defaultListener: PermissionListener? = null
        var allResolvedListener: AllPermissionsResolvedListener? = null

        fun resolvePermission(index: Int, granted: Boolean, isFinal: Boolean) {
            grantedArr[index] = granted
            resolvedArr[index] += if (!granted && !isFinal) 1 else 2
            // E.g. with two names: granting 0 gives [2,0]; a non-final denial of 1 gives [2,1]; a
            // final denial of 1 gives [2,3], so isResolved turns true and allResolvedListener
            // runs, as it will on any later call while all stay resolved.
            isResolved = resolvedArr.size == resolvedArr.filter { it > 1 }.size
            if (isResolved) allResolvedListener?.run()
        }

        fun isResolved(index: Int): Boolean = resolvedArr[index] > 1

        fun check(context: Activity, onlyCheck: Boolean = false): Array<Boolean>? {
            // Refreshes grantedArr from the current grant state and returns it without prompting
            // or touching the counters.
            if (onlyCheck) {
                grantedArr = isPermissionGranted(context, names)
                return grantedArr
            }
            else check(context, this)
            return null
        }

        fun onRequestPermissionsResult(context: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            onRequestPermissionsResult(context, this, requestCode, permissions, grantResults)
        }

    }

    //-----------------------------------------------------------------------------------------------------------------------------------------------------

    //Request Permission at Runtime take Permission from above model
    private fun check(context: Activity, permission: Permission) {

        val showDialog = shouldRequest(context, permission.names)

        // The first entry that needs a prompt asks for the whole names array, which also covers
        // every other entry that needs one.
        var requested = false
        permission.names.forEachIndexed { index, perms ->

            if (showDialog[index]) {

                // Later entries that need a prompt are neither requested again nor resolved here;
                // they wait for the result callback.
                if (requested) return@forEachIndexed
                requested = true

                if (permission.preDialogText != null) {

                    // Not cancelable, so the request is sent only after the positive button is
                    // pressed.
                    AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.app_name_gr))
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(permission.preDialogText)
                            .setCancelable(false)
                            .setPositiveButton(R.string.btn_aceptar_permisos) { _, _ -> request(context, permission)}
                            .create().show()

                } else request(context, permission)

            }
            else permission.resolvePermission(index, isPermissionGranted(context, permission.names[index]), true)
        }
    }

    private fun request(context: Activity, permission: Permission) {
        ActivityCompat.requestPermissions(context, permission.names, permission.requestCode)
    }

    //get list of permissions that must be requested
    private fun shouldRequest(context: Activity, permission: Array<String>): Array<Boolean> {
        return permission.map { perms ->
            !isPermissionGranted(context, perms) && ((GRPreferences.getIntProperty(context, "PU_$perms") == 0) xor ActivityCompat.shouldShowRequestPermissionRationale(context, perms))
        }.toTypedArray()
    }

    //checks which of the given permissions are granted
    private fun isPermissionGranted(context: Activity, permission: Array<String>): Array<Boolean> {
        return permission.map { ContextCompat.checkSelfPermission(context, it ) == PackageManager.PERMISSION_GRANTED }.toTypedArray()
    }

    private fun isPermissionGranted(context: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission ) == PackageManager.PERMISSION_GRANTED
    }

    //override from activity and fragment for receiving result
    private fun onRequestPermissionsResult(context: Activity, permission: Permission, requestCode: Int, permissions: Array<String>, grantedResult: IntArray) {
        // An empty result array, which Android delivers when the request was interrupted, is
        // ignored like a foreign request code.
        if (requestCode != permission.requestCode || grantedResult.isEmpty()) return
        permissions.forEach { perms ->
            val i = permissions.indexOf(perms)
            val state = grantedResult[i]
            // Marks the permission as asked, which changes the shouldRequest test for later
            // checks.
            GRPreferences.setIntProperty(context, "PU_$perms", 1)
            when (state) {
                PackageManager.PERMISSION_GRANTED -> {
                    permission.resolvePermission(i, true, false)
                    permission.grantedListener?.run(perms)
                }
                PackageManager.PERMISSION_DENIED -> {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context, perms) && !permission.isResolved(i)) {
                        // The elvis branch runs only when no askAgainListener is set, since the
                        // block yields Unit; the denial is then final.
                        permission.askAgainListener?.run {
                            permission.resolvePermission(i, false, false)
                            run(perms)
                        } ?: permission.resolvePermission(i, false, true)
                    } else {
                        permission.resolvePermission(i, false, true)
                        permission.deniedListener?.run(perms)
                    }
                }
            }
            // Called for every returned permission, after any state-specific listener.
            permission.defaultListener?.run(perms)
        }
    }

}
