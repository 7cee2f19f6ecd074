/*
 * Checks a set of runtime permissions and guides the user through an optional rationale dialog,
 * the system request and an optional app-settings dialog, then reports one combined result to a
 * PermissionHelperListener. Each request stores its code and messages in fields. If every
 * permission is already granted, it returns at once; otherwise it shows the request dialog or
 * calls the system request. The host must forward onRequestPermissionsResult and call onResume so
 * that a recreated dialog gets pdListener back, and pdListener feeds dialog clicks and cancels
 * back into the same steps. The listener is held weakly, and onDestroy clears it so later results
 * are dropped.
 */
package com.tallevel.grdroid.permissions

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.permissions.PermissionDialogFragment.PermissionDialogListener
import java.lang.ref.WeakReference

/**
 * Helper para obtener permisos
 * Requiere FragmentActivity
 *
 */
class PermissionHelper(permissionHelperListener: PermissionHelperListener) {
    /**
     * Becomes true once the rationale dialog is shown for the current request, and then keeps the
     * settings dialog from appearing in that same request.
     */
    private var mDialogShown = false
    /**
     * onRequestPermissionsResult handles only results carrying this code, and each new request
     * overwrites it.
     */
    private var mRequestCode = 0
    /**
     * Set to null after the rationale dialog is shown, so that dialog appears at most once per
     * call to request; mSettingsMsg is cleared in the same way.
     */
    private var mRequestMsg: String? = null
    private var mSettingsMsg: String? = null
    /**
     * Held weakly so the helper does not keep the Activity or Fragment alive; get() returns null
     * after the object is collected or after onDestroy.
     */
    private val wrPermissionHelperListener: WeakReference<PermissionHelperListener?>
    private val pdListener: PermissionDialogListener

    /**
     * Obtiene los permisos solicitados
     *
     * @param activity facilitate activity
     * @param arrPermissions     array de permisos a solicitar
     * @param requestCode código solicitado
     * @param requestMsg  mensaje a mostrar en PermissionDialog de Request
     * @param settingsMsg mensaje a mostrar en PermissionDialog de Settings
     */
    fun request(
        activity: FragmentActivity,
        arrPermissions: Array<String>,
        requestCode: Int,
        requestMsg: String?,
        settingsMsg: String
    ) {
        checkPermissions(activity, arrPermissions, requestMsg, settingsMsg, requestCode)
    }

    /**
     * Obtiene los permisos solicitados
     *
     * @param activity facilitate activity
     * @param permission     permiso a solicitar
     * @param requestCode código solicitado
     * @param requestMsg  mensaje a mostrar en PermissionDialog de Request
     * @param settingsMsg mensaje a mostrar en PermissionDialog de Settings
     */
    fun request(
        activity: FragmentActivity,
        permission: String,
        requestCode: Int,
        requestMsg: String?,
        settingsMsg: String
    ) {
        // Wraps the single permission in a one-element array and then follows the same path as the
        // array overload.
        checkPermissions(activity, arrayOf(permission), requestMsg, settingsMsg, requestCode)
    }

    /**
     * Asigna el pdListener
     * En caso de que exista un PermissionDialog abierto
     *
     * @param a facilitate activity
     */
    fun onResume(a: FragmentActivity) {
        // Both tags are checked because either dialog may be showing after recreation, and a
        // restored dialog has no listener of its own.
        val fm = a.supportFragmentManager
        var f = fm.findFragmentByTag(TAG_PERMISSION_DIALOG_REQUEST)

        if (null != f && f is PermissionDialogFragment) {
            f.setPermissionDialogListener(pdListener)
        }

        f = fm.findFragmentByTag(TAG_PERMISSION_DIALOG_SETTINGS)

        if (null != f && f is PermissionDialogFragment) {
            f.setPermissionDialogListener(pdListener)
        }
    }

    /**
     * Este método debe llamarse en el método `onRequestPermissionsResult(int, String[], int[])`
     *
     * @param activity facilitate activity
     * @param requestCode requestCode
     * @param permissions permisos
     * @param grantResults resultados obtenidos
     * @return true en caso de que el `requestCode` coincida con el requestCode mediante el que se lanzó la petición
     */
    fun onRequestPermissionsResult(
        activity: FragmentActivity?, requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ): Boolean {
        if (requestCode == mRequestCode) {
            // An interrupted request delivers empty arrays and is reported as not granted.
            if (grantResults.isEmpty()) {
                notifyResults(permissions, null)
                return true
            }
            // The system's grantResults are used as delivered; showSettingsDialog either shows the
            // settings dialog or notifies the listener with them.
            showSettingsDialog(activity, permissions, grantResults)
            return true
        }
        return false
    }

    /**
     * After this the listener is gone, so notifyResults does nothing and requestPermissions falls
     * back to ActivityCompat.
     */
    fun onDestroy() {
        wrPermissionHelperListener.clear()
    }

    /**
     * Reads the current state with checkSelfPermission, giving one entry per permission in the
     * same order. A null array, or a null activity when the array has entries, throws at the !!
     * checks.
     */
    private fun getPermissionResults(activity: FragmentActivity?, arrPermissions: Array<String>?): IntArray {
        val results = IntArray(arrPermissions!!.size)
        for (i in arrPermissions.indices) {
            results[i] =
                ContextCompat.checkSelfPermission(activity!!, arrPermissions[i])
        }
        return results
    }

    /**
     * Counts PERMISSION_GRANTED entries and compares the count with the array length. For example,
     * [GRANTED, DENIED] gives 1 of 2 and returns false, an empty array gives 0 of 0 and returns
     * true, and null returns false.
     */
    private fun allPermissionsGranted(arrResults: IntArray?): Boolean {
        if (null == arrResults) return false

        var granted = 0

        for (arrResult in arrResults) {
            granted += if (arrResult == PackageManager.PERMISSION_GRANTED) 1 else 0
        }

        return granted == arrResults.size
    }

    private fun checkPermissions(
        activity: FragmentActivity,
        arrPermissions: Array<String>,
        requestMsg: String?,
        settingsMsg: String,
        requestCode: Int
    ) {
        // Resetting the per-request state first means a new request discards the dialog flag and
        // the messages left over from an earlier one.
        mDialogShown = false
        mRequestCode = requestCode
        mRequestMsg = requestMsg
        mSettingsMsg = settingsMsg
        val results = getPermissionResults(activity, arrPermissions)

        // When everything is already granted, the listener is notified immediately, with no dialog
        // and no system request.
        if (allPermissionsGranted(results)) {
            notifyResults(arrPermissions, results)
            return
        }
        showDescriptionDialog(activity, arrPermissions)
    }

    private fun showDescriptionDialog(activity: FragmentActivity, arrPermissions: Array<String>) {
        // Counts the permissions whose rationale should be shown; a single such permission is
        // enough to show the request dialog, provided a request message was given.
        var i = 0
        for (permission in arrPermissions) i += if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission
            )
        ) 1 else 0

        if (null != mRequestMsg && i > 0) {
            PermissionDialogFragment.Companion.showRequest(
                activity,
                mRequestMsg!!,
                arrPermissions,
                pdListener
            )
            mDialogShown = true
            mRequestMsg = null
            return
        }

        // Without a request message or any rationale to show, the system request is made directly.
        requestPermissions(activity, arrPermissions)
    }

    private fun requestPermissions(activity: Activity?, arrPermissions: Array<String>?) {
        val wrl = wrPermissionHelperListener.get()

        // When the listener is a Fragment, the request goes through that Fragment so the result
        // reaches its onRequestPermissionsResult. Otherwise, including after the reference is
        // cleared, the activity makes the request.
        if (wrl is Fragment) {
            wrl.requestPermissions(arrPermissions!!, mRequestCode)
        } else {
            ActivityCompat.requestPermissions(activity!!, arrPermissions!!, mRequestCode)
        }
    }

    private fun showSettingsDialog(
        activity: FragmentActivity?,
        arrPermissions: Array<String>?,
        arrResults: IntArray?
    ) {
        // The settings dialog appears only if a settings message is still set, some permission is
        // not granted and no rationale dialog was shown in this request. For example, denied
        // results after a direct request show it, while the same results after the rationale
        // dialog go straight to the listener.
        if (null != mSettingsMsg && !allPermissionsGranted(arrResults) && !mDialogShown) {
            PermissionDialogFragment.Companion.showSettings(
                activity!!,
                mSettingsMsg!!,
                arrPermissions!!,
                pdListener
            )
            // Clearing the message prevents a second settings dialog for this request; the final
            // result is then sent from that dialog's cancel path.
            mSettingsMsg = null
            return
        }

        notifyResults(arrPermissions, arrResults)
    }

    private fun notifyResults(arrPermissions: Array<String>?, arrResults: IntArray?) {
        val wrl = wrPermissionHelperListener.get()

        if (null != wrl) {
            // permissionsGranted is worked out from the results, so null results always report
            // false.
            wrl.onPermissionResult(
                mRequestCode,
                allPermissionsGranted(arrResults),
                arrPermissions,
                arrResults
            )
        }
    }

    interface PermissionHelperListener {
        fun onPermissionResult(
            requestCode: Int,
            permissionsGranted: Boolean,
            arrPermissions: Array<String>?,
            arrResults: IntArray?
        )
    }

    companion object {
        const val TAG_PERMISSION_DIALOG_REQUEST = "pdRequest"
        const val TAG_PERMISSION_DIALOG_SETTINGS = "pdSettings"
        private const val TAG = "PermissionHelper"
    }

    /**
     * Crea una instancia de [PermissionHelper]
     *
     * @param permissionHelperListener [PermissionHelperListener]
     */
    init {
        // Any other listener type only logs an error; construction still completes, and requests
        // then go through ActivityCompat.
        if (permissionHelperListener !is FragmentActivity && permissionHelperListener !is Fragment) {
            Log.e(TAG, "Listener must be either FragmentActivity or Fragment")
        }
        wrPermissionHelperListener = WeakReference(permissionHelperListener)
        // Routes dialog events back into the helper, choosing the step by the dialog's tag.
        pdListener = object : PermissionDialogListener {
            override fun onAccepted(
                tag: String?,
                arrPermissions: Array<String>?,
                activity: FragmentActivity?
            ) {
                if (TAG_PERMISSION_DIALOG_REQUEST == tag) {
                    // Accepting the rationale dialog starts the system request, whose result comes
                    // back through onRequestPermissionsResult.
                    requestPermissions(activity, arrPermissions)
                    return
                }

                if (TAG_PERMISSION_DIALOG_SETTINGS == tag && null != activity) {
                    // Opens this app's details screen in system settings, identified by a package
                    // URI. Nothing is reported at this point; the result is sent only when the
                    // dialog is later dismissed.
                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data =
                        Uri.fromParts("package", activity.packageName, null)
                    activity.startActivity(intent)
                }
            }

            override fun onCanceled(
                tag: String?,
                arrPermissions: Array<String>?,
                activity: FragmentActivity?
            ) {
                if (TAG_PERMISSION_DIALOG_REQUEST == tag) {
                    // Dismissing the rationale dialog skips the system request and re-reads the
                    // current permissions. Because mDialogShown is true, showSettingsDialog then
                    // notifies the listener with those results.
                    showSettingsDialog(
                        activity,
                        arrPermissions,
                        getPermissionResults(activity, arrPermissions)
                    )
                    return
                }

                if (TAG_PERMISSION_DIALOG_SETTINGS == tag) {
                    // Dismissing the settings dialog reports permissions re-read at that moment,
                    // which picks up any change made in the settings screen.
                    notifyResults(
                        arrPermissions,
                        getPermissionResults(activity, arrPermissions)
                    )
                }
            }
        }
    }
}
