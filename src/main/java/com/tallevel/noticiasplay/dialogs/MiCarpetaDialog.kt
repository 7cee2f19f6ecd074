/*
 * Shows a confirmation dialog with apply and cancel buttons that call back the optional listener
 * and then close.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.tallevel.noticiasplay.R

class MiCarpetaDialog : DialogFragment() {

	interface MiCarpetaDialogListener {
		fun onApply()
		fun onCancel()
	}

	var miCarpetaDialogListener: MiCarpetaDialogListener? = null

	/**
	 * The no-title feature is requested before any content is set on the window.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		val w = dialog.window!!
		w.requestFeature(Window.FEATURE_NO_TITLE)
		return dialog
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val v = inflater.inflate(R.layout.dialog_micarpeta, container)
		val btn = v.findViewById<Button>(R.id.btn_apply)
		// Both buttons close the dialog even when no listener is set.
		btn.setOnClickListener {
			miCarpetaDialogListener?.let {
				it.onApply()
			}
			dismiss()
		}
		v.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
			miCarpetaDialogListener?.let {
				it.onCancel()
			}
			dismiss()
		}
		return v
	}
}
