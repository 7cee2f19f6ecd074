/*
 * Shows a titled single-choice list in an AlertDialog and reports the confirmed choice to a
 * listener. getInstance finds the index of the preselected value and stores the title, values and
 * index in the fragment arguments. onCreateDialog reads them back through restoreData, tracks taps
 * in checkedItem, and passes the index and value to the listener when the positive button is
 * pressed. The listener is held only in memory and is cleared on dismiss, so it must be set again
 * after each creation of the fragment.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class RadioButtonDialog : DialogFragment() {
    var mListener: RadioButtonDialogListener? = null

    private var values: Array<String>? = null
    private var checkedItem = 0
    private var title: String? = null

    fun setRadioButtonDialogListener(listener: RadioButtonDialogListener?) {
        mListener = listener
    }

    // Restore state
    private fun restoreData(savedInstanceState: Bundle?) {
        // Arguments survive recreation of the fragment, so the title and values are always re-read
        // from them.
        val arguments = arguments
        if (arguments != null) {
            checkedItem = arguments.getInt(KEY_CHECKED_ITEM)
            title = arguments.getString(KEY_TITLE)
            values = arguments.getStringArray(KEY_VALUES)
        }
        // Saved state overrides the checked item from the arguments.
        if (savedInstanceState != null) {
            checkedItem = savedInstanceState.getInt(KEY_CHECKED_ITEM)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        restoreData(savedInstanceState)
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(title)
        // Taps only move checkedItem; nothing is reported until the positive button is pressed.
        builder.setSingleChoiceItems(values, checkedItem) { _: DialogInterface?, pos: Int -> checkedItem = pos }
        builder.setPositiveButton("Aceptar") { _: DialogInterface?, _: Int ->
            if (mListener != null) {
                mListener!!.onItemSelected(checkedItem, values?.get(checkedItem))
            }
        }
        return builder.create()
    }

    // Save state
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CHECKED_ITEM, this.checkedItem)
        super.onSaveInstanceState(outState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clearing the listener means a dismissed or recreated dialog never calls back until a new
        // listener is set.
        mListener = null
        super.onDismiss(dialog)
    }

    interface RadioButtonDialogListener {
        fun onItemSelected(pos: Int, value: String?)
    }

    companion object {
        private const val KEY_CHECKED_ITEM = "keyCheckedItem"
        private const val KEY_TITLE = "keyTitle"
        private const val KEY_VALUES = "keyValues"
        const val TAG = "RadioButtonDialog"
        fun getInstance(title: String?, vaules: Array<String>, selection: String): RadioButtonDialog {
            // Create Dialog
            val rbDialog: RadioButtonDialog = RadioButtonDialog()

            // Determine checked position.
            var checkedIndex = 0
            // Picks the first exact match: with values A, B, C and selection B the index is 1, and
            // a selection not in the array leaves 0.
            for (i in vaules.indices) {
                if (vaules[i] == selection) {
                    checkedIndex = i
                    break
                }
            }
            // Put parametes in fragment
            val args: Bundle = Bundle()
            args.putString(KEY_TITLE, title)
            args.putStringArray(KEY_VALUES, vaules)
            args.putInt(KEY_CHECKED_ITEM, checkedIndex)
            rbDialog.setArguments(args)
            return rbDialog
        }
    }
}
