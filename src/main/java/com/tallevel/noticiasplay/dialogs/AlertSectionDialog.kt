/*
 * Shows a multi-choice list of alert sections headed by a Todas row, and returns the checked
 * section names and ids when ACEPTAR is pressed. On a fresh start the rows come from the data
 * manager's alert sections and the ids given to getInstance. They are kept in three parallel
 * arrays that are saved in onSaveInstanceState and reloaded on recreation instead of being
 * rebuilt. The multi-choice listener keeps Todas and the section rows in step, and the positive
 * listener reads the same arrays to build the result.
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

import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.utilities.Utils

class AlertSectionDialog : DialogFragment() {

    private var mListener: AlertSectionListener? = null

    /**
     * Parallel to arrIds and arrNames: index 0 is the Todas row and index i + 1 is section i.
     */
    private var arrSelections: BooleanArray? = null

    private var arrIds: Array<String?>? = null

    private var arrNames: Array<String?>? = null

    /**
     * With a null Bundle the arrays keep whatever values they already hold.
     */
    private fun restoreData(b: Bundle?) {
        if (b != null) {
            arrSelections = b.getBooleanArray(KEY_ARR_SEL)
            arrIds = b.getStringArray(KEY_ARR_IDS)
            arrNames = b.getStringArray(KEY_ARR_NAMES)
        }
    }

    /**
     * Linear scan for an exact match of value in selValues; when Utilities.isNullorEmptyList
     * holds, the scan is skipped and the result is false.
     */
    private fun isSelected(value: String?, selValues: List<String?>?): Boolean {
        if (!Utilities.isNullorEmptyList(selValues)) {
            for (sel in selValues!!) {
                if (value == sel) {
                    return true
                }
            }
        }
        return false
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        restoreData(savedInstanceState)

        val sections: List<SeccionLite>

        val padding = Utils.dpToPx(10.0, context)
        val title = TextView(getContext())
        title.layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        title.setText(R.string.title_dialog_sections)
        title.setTextColor(
            ResourcesCompat.getColor(
                requireContext().resources,
                R.color.colorAccent,
                null
            )
        )
        title.setBackgroundColor(
            ResourcesCompat.getColor(
                requireContext().resources,
                R.color.colorAccentLight,
                null
            )
        )
        title.setPadding(padding, padding, padding, padding)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.setTypeface(title.getTypeface(), Typeface.BOLD)
        builder.setCustomTitle(title)

        // Only a fresh start builds the arrays; after recreation restoreData has already filled
        // them, and the data manager is not queried again.
        if (savedInstanceState == null) {

            val selectedValues = requireArguments().getStringArrayList(KEY_SELECTED_VALUES)

            sections = Utils.getDataManager(requireContext()).getSeccionesAlertas()

            // One extra slot at index 0 holds Todas, so three sections give arrays of length 4.
            arrIds = arrayOfNulls(sections.size + 1)

            arrNames = arrayOfNulls(sections.size + 1)

            arrSelections = BooleanArray(sections.size + 1)

            arrIds!![0] = "0"
            arrNames!![0] = TODAS
            // Todas starts checked only when no ids were passed; otherwise a section is checked
            // when its id string is in the list, e.g. ["5"] checks the section with id 5.
            arrSelections!![0] = Utilities.isNullorEmptyList(selectedValues)
            for (i in sections.indices) {
                arrIds!![i + 1] = sections[i].id.toString()
                arrNames!![i + 1] = sections[i].name
                arrSelections!![i + 1] = isSelected(arrIds!![i + 1], selectedValues)
            }

        }

        builder.setMultiChoiceItems(arrNames, arrSelections, multiChoiceClickListener)

        builder.setPositiveButton("ACEPTAR", positiveButtonClickListener)

        return builder.create()
    }

    private val multiChoiceClickListener by lazy {
        DialogInterface.OnMultiChoiceClickListener { _: DialogInterface, which: Int, isChecked: Boolean ->
            if (TODAS == arrNames!![which]) {
                // Checking or unchecking Todas sets every section row to the same state, both in
                // the array and in the visible list.
                for (i in 1 until arrSelections!!.size) {
                    arrSelections!![i] = isChecked
                    (dialog as AlertDialog?)!!.listView.setItemChecked(i, isChecked)
                }
            } else {
                // Any change to a single section unchecks Todas, even if every section then ends
                // up checked.
                arrSelections!![0] = false
                (dialog as AlertDialog?)!!.listView.setItemChecked(0, false)
                arrSelections!![which] = isChecked
            }
        }
    }

    private val positiveButtonClickListener by lazy {
        DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
            if (mListener != null) {
                val selNames: MutableList<String?> = ArrayList()
                val selIds: MutableList<String?> = ArrayList()
                // Starting at 1 leaves Todas itself out of the result, so Todas checked at
                // creation with no section rows touched gives two empty lists.
                for (i in 1 until arrSelections!!.size) {
                    if (arrSelections!![i]) {
                        selNames.add(arrNames!![i])
                        selIds.add(arrIds!![i].toString())
                    }
                }
                mListener!!.OnAlertSectionSelected(selNames, selIds)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBooleanArray(KEY_ARR_SEL, arrSelections)
        outState.putStringArray(KEY_ARR_IDS, arrIds)
        outState.putStringArray(KEY_ARR_NAMES, arrNames)
        super.onSaveInstanceState(outState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        mListener = null
        super.onDismiss(dialog)
    }

    interface AlertSectionListener {
        fun OnAlertSectionSelected(lstNames: List<String?>?, lstIds: List<String?>?)
    }

    companion object {

        const val TAG: String = "AlertSectionDialog"

        private const val TODAS: String = "Todas"

        private const val KEY_SELECTED_VALUES: String = "keySelectedValues"

        private const val KEY_ARR_SEL: String = "keyArrSel"

        private const val KEY_ARR_IDS: String = "keyArrIds"

        private const val KEY_ARR_NAMES: String = "keyArrNames"

        /**
         * selectedValues are section ids compared as strings with each section's id, and they
         * decide which rows start checked.
         */
        fun getInstance(selectedValues: ArrayList<String>?): AlertSectionDialog {
            val fragment = AlertSectionDialog()
            val args = Bundle()
            args.putStringArrayList(KEY_SELECTED_VALUES, selectedValues)
            fragment.arguments = args
            return fragment
        }
    }

}
