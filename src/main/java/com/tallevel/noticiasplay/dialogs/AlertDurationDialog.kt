/*
 * Shows a single-choice list of fixed duration labels under a custom bold title, and reports the
 * chosen index and label to a listener. The caller gets a fresh fragment from instance, sets the
 * listener with setAlertDurationListener, then shows it. Tapping a row passes the row position and
 * the matching DURATION entry to the listener. The listener is dropped on dismiss, so no callback
 * runs after the dialog closes.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Utils

class AlertDurationDialog : DialogFragment() {

    private var mListener: AlertDurationListener? = null

    fun setAlertDurationListener(mListener: AlertDurationListener?) {
        this.mListener = mListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, for AppTheme_Dialog
        // to apply.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        // 10 dp converted to pixels and used on all four sides of the title.
        val padding = Utils.dpToPx(10.0, context)
        val duration = TextView(getContext())
        duration.layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        duration.setText(R.string.title_dialog_duration)
        duration.setTextColor(
            ResourcesCompat.getColor(
                requireContext().resources,
                R.color.colorAccent,
                null
            )
        )
        duration.setBackgroundColor(
            ResourcesCompat.getColor(
                requireContext().resources,
                R.color.colorAccentLight,
                null
            )
        )
        duration.setPadding(padding, padding, padding, padding)
        duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        duration.setTypeface(duration.getTypeface(), Typeface.BOLD)

        builder.setCustomTitle(duration)

        // which is the tapped row's index into DURATION, so which = 2 sends (2, "1 Mes"); a plain
        // item list dismisses the dialog after the tap.
        builder.setItems(DURATION) { _, which ->
            mListener?.OnAlertDurationSelected(which, DURATION[which])
        }
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clearing the listener keeps the fragment from holding on to the caller once the dialog
        // is gone.
        mListener = null
        super.onDismiss(dialog)
    }

    fun interface AlertDurationListener {
        fun OnAlertDurationSelected(pos: Int, value: String)
    }

    companion object {

        const val TAG: String = "AlertDurationDialog"

        const val D_1_DAY: String = "1 Día"

        const val D_1_WEEK: String = "1 Semana"

        const val D_1_MONTH: String = "1 Mes"

        const val D_2_MONTHS: String = "2 Meses"

        const val D_3_MONTHS: String = "3 Meses"

        const val D_1_YEAR: String = "1 Año"

        /**
         * The order here fixes the position sent to the listener: index 0 is one day and index 5
         * is one year.
         */
        val DURATION: Array<String> =
            arrayOf(D_1_DAY, D_1_WEEK, D_1_MONTH, D_2_MONTHS, D_3_MONTHS, D_1_YEAR)

        /**
         * Each read builds a new fragment with an empty arguments Bundle rather than returning a
         * shared one.
         */
        val instance: AlertDurationDialog
            get() {
                val fragment = AlertDurationDialog()
                fragment.arguments = Bundle()
                return fragment
            }
    }

}
