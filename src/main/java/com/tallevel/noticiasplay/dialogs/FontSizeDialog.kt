/*
 * Lets the user pick the font size with a seek bar, previewing it on sample text and saving it in
 * Prefs only on apply. updateFontSize is the only place that changes currentFontSize and refreshes
 * the label and preview. It is called once with the stored size and then on each seek bar change.
 * Apply persists the size and notifies a listener set through setOnFontChangeListener, which
 * onDismiss clears.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.DialogFragment
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Prefs

class FontSizeDialog : DialogFragment() {
    private var currentFontSize = 0f
    private var sampleText: String? = null
    /**
     * A plain field not kept in the arguments, so it must be set on each new instance.
     */
    private var listener: OnFontChangeListener? = null
    fun setOnFontChangeListener(c: OnFontChangeListener?) {
        listener = c
    }

    interface OnFontChangeListener {
        fun OnFontChange(sizeInDp: Float)
    }

    private fun updateFontSize(rootView: View, fontSize: Float) {
        currentFontSize = fontSize
        var tv = rootView.findViewById<TextView>(R.id.txt_font_size)
        tv.text = currentFontSize.toString() + " dp"
        tv = rootView.findViewById(R.id.txt_example)
        // The size is applied in dp. The maxLines formula below gives 6 lines at 10, 4 at 17.5 and
        // 2 at 25; for example, 25 × -4 / 15 + 8.67 ≈ 2.003 truncates to 2.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentFontSize)
        // Fewer sample lines as the font grows
        tv.maxLines = ((currentFontSize * -4.0 / (MAX_SIZE - MIN_SIZE) + 8.67).toInt())
    }

    private fun restoreData(b: Bundle?) {
        if (b != null) {
            // Reads from the same bundle that onCreateView passes in; a null arguments bundle
            // leaves sampleText null.
            sampleText = requireArguments().getString(KEY_SAMPLE_TEXT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_font_size, container)
        restoreData(arguments)
        val txtExample = v.findViewById<TextView>(R.id.txt_example)
        if (Prefs.getNightMode(activity)) {
            val bkg = resources.getColor(R.color.bkg_frag_dark)
            val txt = resources.getColor(R.color.txt_secondary_light)
            v.setBackgroundColor(bkg)
            txtExample.setTextColor(txt)
        }
        // The preview starts at the exact stored size. The seek bar's progress is set before its
        // listener is attached, so this value is not rounded until the user moves the bar.
        updateFontSize(v, Prefs.getFontSize(context))
        val seekBar = v.findViewById<AppCompatSeekBar>(R.id.seekbar_font_size)
        // 30 steps of 0.5 span MIN_SIZE to MAX_SIZE, 10 to 25.
        seekBar.max = FontSizeDialog.Companion.STEPS
        // Truncates to a step; a stored 16.3 gives (16.3 - 10) / 0.5 = 12.6, so progress 12, which
        // maps back to 16.0.
        seekBar.progress = (((currentFontSize - MIN_SIZE) / FontSizeDialog.Companion.STEP_SIZE).toInt())
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress 0 gives 10 and progress 30 gives 25; the value is recomputed for every
                // change, whether or not it came from the user.
                val fontSize =
                    MIN_SIZE + (progress * FontSizeDialog.Companion.STEP_SIZE).toFloat()
                updateFontSize(view!!, fontSize)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // A null or empty sample keeps the layout's default text.
        if (!Utilities.isNullorEmpty(sampleText)) txtExample.text = sampleText
        val btnCanel = v.findViewById<Button>(R.id.btn_cancel)
        btnCanel.setOnClickListener { dismiss() }
        val btnApply = v.findViewById<Button>(R.id.btn_apply)
        // Cancel saves nothing; apply writes the size currently shown, then notifies the listener.
        btnApply.setOnClickListener {
            Prefs.setFontSize(context, currentFontSize)
            if (listener != null) listener!!.OnFontChange(currentFontSize)
            dismiss()
        }
        return v
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener = null
        super.onDismiss(dialog)
    }

    companion object {
        const val TAG = "FontSizeDialog"
        const val MIN_SIZE = 10
        const val MAX_SIZE = 25
        const val STEPS = 30
        const val STEP_SIZE = 0.5
        const val KEY_SAMPLE_TEXT = "sampleText"
        fun getInstance(sample: String?): FontSizeDialog {
            val f = FontSizeDialog()
            val b = Bundle()
            b.putString(KEY_SAMPLE_TEXT, sample)
            f.arguments = b
            return f
        }
    }
}
