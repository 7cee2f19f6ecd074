/*
 * Shows a time picker from a layout in a dialog with no title bar and sends the chosen hour and
 * minute to a listener when Apply is pressed. Apply and Cancel both dismiss the dialog, and
 * dismissal clears the listener, so it has to be set again each time the fragment is created.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TimePicker

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.tallevel.noticiasplay.R

class TimePickerDialogFragment : DialogFragment() {
    private var mListener: TimeChangeListener? = null

    fun setTimeChangeListener(mListener: TimeChangeListener?) {
        this.mListener = mListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val window: Window = dialog.window!!
        // The title feature is removed before the view from onCreateView becomes the dialog
        // content, because Android requires window features to be requested first.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.dialog_time_picker, container)
        val btnApply: AppCompatButton = view.findViewById(R.id.btn_apply)
        btnApply.setOnClickListener { _: View? ->
            if (mListener != null) {
                // The picker is read at click time, so the hour (0 to 23) and minute shown then
                // are the ones reported.
                val picker: TimePicker = requireView().findViewById(R.id.time_picker)
                mListener!!.OnTimeChange(picker.hour, picker.minute)
            }
            dismiss()
        }
        val btnClose: AppCompatButton = view.findViewById(R.id.btn_cancel)
        btnClose.setOnClickListener { _: View? -> dismiss() }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        mListener = null
        super.onDismiss(dialog)
    }

    interface TimeChangeListener {
        fun OnTimeChange(h: Int, m: Int)
    }

    companion object {
        private val TAG = "TimePickerDialogFragment"
        fun getTAG(): String {
            return TAG
        }
    }
}
