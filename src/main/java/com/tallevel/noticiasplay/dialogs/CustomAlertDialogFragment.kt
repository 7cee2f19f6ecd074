/*
 * Shows a dialog for creating or editing a custom alert, with a text field for search words and a
 * list of sections the user can tick. The factory methods put the initial words and sections, or a
 * parcelable alert, into the arguments, and restoreData copies them or the saved state into fields
 * before the views are filled. Typed text flows into words through a watcher that is attached only
 * between onResume and onPause. Ticked sections live in the adapter's boolean array. On apply, the
 * words and ticked section names go to a listener, through an add call or a modify call, and then
 * the dialog is dismissed.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.AlertaPersonalizada
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Utils
import java.util.ArrayList

class CustomAlertDialogFragment : DialogFragment() {

    /**
     * Current search text, kept in step with the EditText by textWatcher and written to saved
     * state.
     */
    private var words: String? = null
    private var sections: Array<String?>? = null
    /**
     * Chooses the title, the apply button label and whether apply calls OnAlertAdded or
     * OnAlertModified.
     */
    private var newAlert = false
    private var mListener: CustomAlertListener? = null
    private var lstSecciones: List<Seccion?>? = null
    private var mRecycler: RecyclerView? = null
    private var mAdapter: ListSeccionAdapter? = null
    private var textWatcher: TextWatcher? = null
    private var ap: AlertaPersonalizada? = null

    /**
     * Both calls receive the ticked section names in the order of the section list, not the order
     * in which they were passed in.
     */
    interface CustomAlertListener {
        fun OnAlertAdded(
            id: Int,
            words: String?,
            sections: Array<String?>?
        )

        fun OnAlertModified(
            id: Int,
            words: String?,
            sections: Array<String?>?
        )
    }

    /**
     * Saved state takes priority over arguments. On first creation the dialog is in create mode
     * only when neither words nor sections were passed. getInstance(AlertaPersonalizada) opens in
     * edit mode with the alert's search text and sections.
     */
    private fun restoreData(b: Bundle?) {
        if (b != null) {
            words = b.getString(KEY_WORDS)
            sections = b.getStringArray(KEY_SECTIONS)
            newAlert = b.getBoolean(KEY_NEW_ALERT)
        } else {
            val args = arguments
            words = args!!.getString(KEY_WORDS)
            sections = args.getStringArray(KEY_SECTIONS)
            newAlert = words == null && sections == null
            ap = args.getParcelable(KEY_CUSTOM_ALERT)
            ap?.let { words = it.criterioBusqueda; sections = it.lstSecciones?.toTypedArray(); newAlert = false }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the listener takes precedence over the activity; if
        // neither implements it, apply only dismisses.
        mListener = parentFragment as? CustomAlertListener ?: context as? CustomAlertListener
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
        val v = inflater.inflate(R.layout.dialog_custom_alert, container)
        // Must run before the views are filled, since the text field, title, button label and
        // initial ticks all depend on words, sections and newAlert.
        restoreData(savedInstanceState)
        v.findViewById<EditText>(R.id.et_alert_words).setText(words)
        val tvTitle = v.findViewById<TextView>(R.id.txt_title)
        tvTitle.text = getString(if (newAlert) R.string.crear_nueva_alerta else R.string.editar_alerta_personalizada)
        val btnApply = v.findViewById<AppCompatButton>(R.id.btn_apply)
        btnApply.text = getString(if (newAlert) R.string.crear else R.string.editar)
        // Sends whatever words held at click time, with 0 as the id in both branches.
        btnApply.setOnClickListener {
            if (mListener != null) {
                if (newAlert) {
                    mListener!!.OnAlertAdded(
                        0,
                        words,
                        mAdapter!!.strChecked
                    )
                } else {
                    mListener!!.OnAlertModified(
                        0,
                        words,
                        mAdapter!!.strChecked
                    )
                }
            }
            dismiss()
        }
        // Only onTextChanged does work: each keystroke replaces words with the field's full text.
        textWatcher = object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                words = s.toString()
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
        }
        val btnCancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
        btnCancel.setOnClickListener { dismiss() }
        // Sections are loaded again each time the view is created, and the adapter matches the
        // remembered names against this list by name.
        val mDB = Utils.getDataManager(inflater.context)
        lstSecciones = mDB.getSecciones()
        mRecycler = v.findViewById(R.id.rv_alert_secciones)
        mRecycler!!.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.VERTICAL, false)
        // A null sections array leaves every row unticked, which is the case in create mode.
        mAdapter = ListSeccionAdapter(lstSecciones!!, sections)
        mRecycler!!.adapter = mAdapter
        return v
    }

    override fun onResume() {
        super.onResume()
        val et = requireView().findViewById<EditText>(R.id.et_alert_words)
        // The watcher is added after setText in onCreateView has already run, so the initial text
        // never passes through it; words already holds that text.
        et.addTextChangedListener(textWatcher)
    }

    override fun onPause() {
        val et = requireView().findViewById<EditText>(R.id.et_alert_words)
        et.removeTextChangedListener(textWatcher)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_NEW_ALERT, newAlert)
        outState.putString(KEY_WORDS, words)
        // Saves the adapter's current ticks rather than the original sections, so toggles survive
        // recreation; restoreData reads these keys ahead of the arguments.
        outState.putStringArray(KEY_SECTIONS, mAdapter!!.strChecked)
        super.onSaveInstanceState(outState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        mListener = null
        textWatcher = null
        mAdapter = null
        // mRecycler is dereferenced here, so this relies on onCreateView having run before the
        // dialog is dismissed.
        mRecycler!!.adapter = null
        mRecycler = null
        super.onDismiss(dialog)
    }

    /**
     * Keeps one flag per section, indexed like lstSecciones, and turns it into section names on
     * demand.
     */
    private class ListSeccionAdapter(
        private val lstSecciones: List<Seccion?>,
        strChecked: Array<String?>?
    ) :
        RecyclerView.Adapter<ViewHolder?>() {
        private val arrChecked: BooleanArray
        private val ocListener: View.OnClickListener
        private var colorSel = 0
        private var colorUnsel = 0
        /**
         * Rebuilds the names in list order each time it is read, and gives an empty array, not
         * null, when nothing is ticked. For example, with sections A, B, C and initial ticks C and
         * A, the flags are true, false, true and the getter returns A, C.
         */
        val strChecked: Array<String?>?
            get() {
                val lst: MutableList<String?> = ArrayList()
                var i = 0
                val l = arrChecked.size
                while (i < l) {
                    if (arrChecked[i]) lst.add(lstSecciones[i]!!.nombre)
                    i++
                }
                return lst.toTypedArray()
            }

        override fun getItemCount(): Int {
            return lstSecciones?.size ?: 0
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val r = parent.context.resources
            // Colours are resolved when a holder is created, which always happens before any bind
            // uses them.
            colorUnsel = ResourcesCompat.getColor(r, R.color.detail_txt_primary, null)
            colorSel = ResourcesCompat.getColor(r, R.color.colorAccent, null)
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_text_checkbox, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            holder.txtSeccion!!.text = lstSecciones!![position]!!.nombre
            holder.txtSeccion!!.setTextColor(if (arrChecked[position]) colorSel else colorUnsel)
            // The row's position is stored as its tag so the one shared click listener knows which
            // flag to flip.
            holder.container!!.tag = position
            holder.container!!.setOnClickListener(ocListener)
        }

        init {
            arrChecked = BooleanArray(lstSecciones!!.size)
            // Each passed name ticks only the first section with the same name. Names missing from
            // the list are ignored, and duplicate names tick the same row again.
            if (strChecked != null) for (str in strChecked) {
                val l = lstSecciones!!.size
                for (i in 0 until l) {
                    if (str == lstSecciones!![i]!!.nombre) {
                        arrChecked[i] = true
                        break
                    }
                }
            }
            ocListener = View.OnClickListener { v: View ->
                val position = v.tag as Int
                arrChecked[position] = !arrChecked[position]
                // Rebinding the row re-applies the text colour that shows the new state.
                notifyItemChanged(position)
            }
        }
    }

    private class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var container: ViewGroup?
        var txtSeccion: TextView?

        init {
            // The item layout's root must be a ViewGroup, or this cast throws.
            container = v as ViewGroup
            txtSeccion = v.findViewById(R.id.item_text)
        }
    }

    companion object {
        val TAG = "CustomAlertDialogFragment"
        const val KEY_WORDS = "words"
        const val KEY_SECTIONS = "sections"
        const val KEY_NEW_ALERT = "newAlert"
        const val KEY_CUSTOM_ALERT = "customAlert"
        /**
         * Create mode follows when both values are null; any non-null value opens the dialog in
         * edit mode with that text or those ticks.
         */
        fun getInstance(
            curWords: String?,
            arrIdSect: Array<String?>?
        ): CustomAlertDialogFragment {
            val b = Bundle()
            b.putString(KEY_WORDS, curWords)
            b.putStringArray(KEY_SECTIONS, arrIdSect)
            val f = CustomAlertDialogFragment()
            f.arguments = b
            return f
        }

        /**
         * A null alert leaves words and sections null, so the dialog opens in create mode.
         */
        fun getInstance(ap: AlertaPersonalizada?): CustomAlertDialogFragment {
            val b = Bundle()
            b.putParcelable(KEY_CUSTOM_ALERT, ap)
            val f = CustomAlertDialogFragment()
            f.arguments = b
            return f
        }
    }
}
