/*
 * Shows a permission dialog whose single button either confirms a permission request or leads to
 * the app settings, and reports the user's choice to a PermissionDialogListener. The companion's
 * showRequest and showSettings create the fragment, put the tag, message and permission array into
 * its arguments, and show it under that same tag. onCreateDialog then reads these values back to
 * fill the layout. A button click calls onAccepted, and any dismissal that did not come from an
 * accepted request calls onCanceled. The listener is not stored in the arguments, so a recreated
 * fragment has none until setPermissionDialogListener is called again, as
 * PermissionHelper.onResume does after finding the fragment by tag.
 */
package com.tallevel.grdroid.permissions

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tallevel.grdroid.R
import com.tallevel.grdroid.permissions.PermissionHelper.Companion.TAG_PERMISSION_DIALOG_REQUEST
import com.tallevel.grdroid.permissions.PermissionHelper.Companion.TAG_PERMISSION_DIALOG_SETTINGS
import kotlin.jvm.JvmStatic

/**
 * DialogFragment utilizado por [PermissionHelper]
 *
 */
class PermissionDialogFragment : DialogFragment() {
    /**
     * Receives the accept and cancel callbacks; while it is null, either callback is simply
     * skipped.
     */
    private var permissionDialogListener: PermissionDialogListener? = null
    private var tag_: String? = null
    private var message: String? = null
    private var arrPermissions: Array<String>? = null
    /**
     * Set when the request button closes the dialog, so that onDismiss does not also report a
     * cancel for the same dialog.
     */
    private var handled = false

    fun setPermissionDialogListener(permissionDialogListener: PermissionDialogListener?) {
        this.permissionDialogListener = permissionDialogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Tag, message and permissions are read from the arguments rather than passed in directly,
        // because Fragment arguments are kept when the fragment is recreated.
        val args = arguments

        if (null != args) {
            tag_ = args.getString(KEY_TAG)
            message = args.getString(KEY_MSG)
            arrPermissions = args.getStringArray(KEY_ARR_PERMISSIONS)
        }

        // The action button reads "Ok" only for the request tag; any other tag, including a null
        // one from missing arguments, gets "Ir a Configuraciones".
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_permission, null)
        (v.findViewById<View>(R.id.txt_message) as TextView).text = message
        (v.findViewById<View>(R.id.btn_action) as Button).text =
            if (TAG_PERMISSION_DIALOG_REQUEST == tag_) BTN_OK else BTN_SETTINGS
        v.findViewById<View>(R.id.btn_action)!!.setOnClickListener(ocListener)

        val dialog =
            AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog)
                .setTitle("Example Media")
                .setIcon(R.mipmap.ic_launcher)
                .setView(v)
                .create()
        return dialog
    }

    /**
     * Any dismissal not marked as handled counts as a cancel, whether it comes from a back press,
     * an outside touch or the end of the settings flow.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!handled) permissionDialogListener?.onCanceled(
            tag_,
            arrPermissions,
            activity
        )
        super.onDismiss(dialog)
    }

    private val ocListener = View.OnClickListener { v: View? ->
        permissionDialogListener?.onAccepted(tag_, arrPermissions, activity)
        // Only the request dialog closes itself here. The settings dialog stays open after it
        // opens settings, and its later dismissal reaches onCanceled.
        if (TAG_PERMISSION_DIALOG_REQUEST == tag_) {
            handled = true
            dismiss()
        }
    }

    /**
     * Interfaz utilizada para notificar los eventos de `PermissionDialog`
     *
     */
    interface PermissionDialogListener {
        /**
         * Listener de aceptacion del dialogo
         *
         * @param tag          tag del PermissionDialog
         * @param arrPermissions permisos a evaluar
         * @param activity     actividad
         */
        fun onAccepted(tag: String?, arrPermissions: Array<String>?, activity: FragmentActivity?)

        /**
         * Listener de cancelación del dialogo
         *
         * @param tag          tag del PermissionDialog
         * @param arrPermissions permisos a evaluar
         * @param activity     actividad
         */
        fun onCanceled(tag: String?, arrPermissions: Array<String>?, activity: FragmentActivity?)
    }

    companion object {
        private const val KEY_TAG = "tag"
        private const val KEY_MSG = "msg"
        private const val KEY_ARR_PERMISSIONS = "arrPermissions"
        private const val TAG = "PermissionDialogFragment"
        private const val BTN_OK = "Ok"
        private const val BTN_SETTINGS = "Ir a Configuraciones"

        /**
         * Muestra PermissionDialog de Request
         *
         * @param a            actividad
         * @param descriptionMsg descripcion del mensaje
         * @param arrPermissions permisos a evaluar
         * @param permissionDialogListener [PermissionDialogListener]
         */
        @JvmStatic
        fun showRequest(
            a: FragmentActivity,
            descriptionMsg: String,
            arrPermissions: Array<String>,
            permissionDialogListener: PermissionDialogListener
        ) {
            showDialog(a, TAG_PERMISSION_DIALOG_REQUEST, descriptionMsg, arrPermissions, permissionDialogListener)
        }

        /**
         * Muestra PermissionDialog de Settings
         *
         * @param a            actividad
         * @param settingsMsg    descripcion del mensaje
         * @param arrPermissions permisos a evaluar
         * @param permissionDialogListener [PermissionDialogListener]
         */
        @JvmStatic
        fun showSettings(
            a: FragmentActivity,
            settingsMsg: String,
            arrPermissions: Array<String>,
            permissionDialogListener: PermissionDialogListener
        ) {
            showDialog(a, TAG_PERMISSION_DIALOG_SETTINGS, settingsMsg, arrPermissions, permissionDialogListener)
        }

        private fun showDialog(
            a: FragmentActivity,
            tag: String,
            message: String,
            arrPermissions: Array<String>,
            permissionDialogListener: PermissionDialogListener
        ) {
            // The listener is set on the instance directly; only the tag, message and permissions
            // go into the arguments bundle.
            val pd = PermissionDialogFragment()
            pd.permissionDialogListener = permissionDialogListener
            val b = Bundle()
            b.putString(KEY_TAG, tag)
            b.putString(KEY_MSG, message)
            b.putStringArray(KEY_ARR_PERMISSIONS, arrPermissions)
            pd.arguments = b
            // The fragment tag is the same as the dialog tag, which lets PermissionHelper.onResume
            // find this dialog again.
            pd.show(a.supportFragmentManager, tag)
        }
    }
}
