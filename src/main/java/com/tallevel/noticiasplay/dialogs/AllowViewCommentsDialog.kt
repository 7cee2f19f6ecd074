/*
 * Shows a warning before the user may view comments and reports the user's choice back to the
 * hosting ComentariosActivity through its allowListener once the dialog closes. If no warning text
 * is configured, the dialog accepts on its own and dismisses right away. Only the apply button
 * stores the ALLOW_VIEW_COMMENTS flag as "1".
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ComentariosActivity
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class AllowViewCommentsDialog : DialogFragment() {

    /**
     * Stays false unless apply is pressed or no warning text exists, so cancel, back or a touch
     * outside all report false on dismiss.
     */
    var accepted = false
    var listener: DialogResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host to be a ComentariosActivity; any other host throws a
        // ClassCastException here.
        listener = (requireActivity() as ComentariosActivity).allowListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.allow_view_comments, container, false)
        val warning_message = Utils.getDataManager(requireActivity()).getConfig(Config.WARNING_MESSAGE_COMMENTS)

        // With a missing or empty message the dialog accepts and dismisses at once, yet the view
        // below is still filled and returned.
        if (warning_message.isNullOrEmpty()) {
            accepted = true
            dismiss()
        }

        inflate.findViewById<TextView>(R.id.warning_message).text = Utilities.fromHtml(warning_message)
        inflate.findViewById<Button>(R.id.btn_apply).setOnClickListener(onClickListener)
        inflate.findViewById<Button>(R.id.btn_cancel).setOnClickListener(onClickListener)
        return inflate
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Each dismissal, whatever caused it, hands the current accepted value to the listener.
        listener?.response(accepted)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Any click closes the dialog; apply saves the flag and sets accepted before dismiss() so that
     * onDismiss reports true.
     */
    private val onClickListener = View.OnClickListener { v ->
        if (v?.id == R.id.btn_apply) {
            Utils.getDataManager(requireActivity()).saveConfig(Config.ALLOW_VIEW_COMMENTS, "1", true)
            accepted = true
        }
        dismiss()
    }

    interface DialogResponse {
        fun response(response: Boolean)
    }

    companion object {
        val TAG = "AllowViewCommentsDialog"
        fun newInstance (): AllowViewCommentsDialog {
            return AllowViewCommentsDialog()
        }
    }
}
