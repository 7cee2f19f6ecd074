/*
 * Asks for the user's email in an AlertDialog, saves it only when it passes validation, and sizes
 * the dialog window to the screen's orientation and device type. `onCreateDialog` builds the
 * dialog with the saved email already filled in, and `onStart` replaces the positive button's
 * handler so that an invalid address keeps the dialog open with an error. `onResume` waits for the
 * first layout pass, then sets the width once.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils

class PlusPlayPrefsDialog : DialogFragment() {

    companion object {

        private const val PHONE_WIDTH_RATIO = 0.9
        private const val TABLET_WIDTH_RATIO = 0.75
        const val TAG_DIALOG_PLUSPLAY_PREFS = "dialogPlusPlayPrefs"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_plusplay_prefs, null)
        (view.findViewById<View>(R.id.user_email) as EditText).setText(Prefs.getEmailUser(activity))

        val builder = AlertDialog.Builder(requireActivity())
                .setView(view)
                .setPositiveButton(R.string.label_ok, null)
                .setNegativeButton(R.string.label_no, null)
        return builder.create()
    }

    override fun onStart() {
        // The AlertDialog's buttons and views exist only after `super.onStart` shows the dialog,
        // so the lookups must come after it.
        super.onStart()
        val d = dialog as AlertDialog?
        val mail = d!!.findViewById<EditText>(R.id.user_email)
        val user_email_validator = d.findViewById<TextInputLayout>(R.id.email_validator)

        val positive = d.getButton(AlertDialog.BUTTON_POSITIVE)
        positive.setOnClickListener {
            val email = mail!!.text.toString()
            if (Utils.isEmailValid(email)) {
                // Clearing the error removes the message shown by an earlier failed attempt.
                user_email_validator!!.error = ""
                Prefs.setEmailUser(activity, email)
                dismiss()
            } else {
                user_email_validator!!.error = getString(R.string.err_correo)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val width = Screen.getWidth(requireActivity())
        val height = Screen.getHeight(requireActivity())
        val decorView = dialog!!.window!!.decorView
        // The decor view's measured height is only known after layout, so sizing waits for the
        // first global layout pass.
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // In portrait the width is a share of the screen width, 90% on phones (1080 px
                // gives 972 px) and 75% on tablets; in landscape it is based on the screen height,
                // 75% on tablets and the full height on phones.
                if (width < height) {
                    if (Screen.isTablet(activity!!)) {
                        dialog!!.window!!.setLayout((width * TABLET_WIDTH_RATIO).toInt(), decorView.measuredHeight)
                    } else {
                        dialog!!.window!!.setLayout((width * PHONE_WIDTH_RATIO).toInt(), decorView.measuredHeight)
                    }
                } else {
                    if (Screen.isTablet(activity!!)) {
                        dialog!!.window!!.setLayout((height * TABLET_WIDTH_RATIO).toInt(), decorView.measuredHeight)
                    } else {
                        dialog!!.window!!.setLayout(height, decorView.measuredHeight)
                    }
                }
                // Removing itself makes the sizing run once per resume instead of on every later
                // layout.
                decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
