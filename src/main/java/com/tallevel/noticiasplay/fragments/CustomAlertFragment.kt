/*
 * Shows a form for creating or editing a custom news alert, and sends it to the server. The alert
 * object comes from saved state, from the fragment arguments, or is built new. It is then shared
 * by every listener: time pickers, day switches, the search text field, and the duration and
 * section dialogs each write part of it. onCreateView loads the alert, builds the listeners and
 * fills the views from it. Confirm checks the alert and calls send, which posts it through
 * PushNotification and reads the result back into a ResponseCustomAlert. onResume hands the same
 * listener instances to dialogs that the fragment manager recreated.
 */
package com.tallevel.noticiasplay.fragments

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.PushActivity
import com.tallevel.noticiasplay.dialogs.AlertDurationDialog
import com.tallevel.noticiasplay.dialogs.SeccionesDialog
import com.tallevel.noticiasplay.fcm.PushNotification
import com.tallevel.noticiasplay.objects.AlertaPersonalizada
import com.tallevel.noticiasplay.objects.ResponseCustomAlert
import androidx.lifecycle.ViewModelProvider
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertViewModel
import com.tallevel.noticiasplay.parser.AlertaPersonalizadaContentHandler
import com.tallevel.noticiasplay.section_selector.domain.SelectableSection
import com.tallevel.noticiasplay.utilities.Utils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Fragmento para crear o editar alertas personalizadas de noticias.
 */
class CustomAlertFragment : Fragment() {

    /**
     * Holds ACTION_CREATE or ACTION_EDIT. It selects the toolbar title and the confirm button
     * label, and it survives recreation through onSaveInstanceState.
     */
    private var action = 0
    /**
     * The alert being edited, shared by every listener below. It is null only if restoreData found
     * neither saved state nor arguments, and then every edit is silently skipped.
     */
    private var alertaPersonalizada: AlertaPersonalizada? = null
    /**
     * Replaced by a new instance on each send. It is filled by the content handler before
     * onXMLReady reads it.
     */
    private lateinit var response: ResponseCustomAlert

    /**
     * The listeners are kept as fields so onResume can hand these same instances to dialogs
     * recreated after a configuration change.
     */
    private var startTimeListener: TimePickerDialog.OnTimeSetListener? = null
    private var endTimeListener: TimePickerDialog.OnTimeSetListener? = null
    private var seccionesListener: SeccionesDialog.SeccionesDialogListener? = null
    private var durationListener: AlertDurationDialog.AlertDurationListener? = null
    private var ocListener: View.OnClickListener? = null
    private var timeClickListener: View.OnClickListener? = null
    private var occListener: CompoundButton.OnCheckedChangeListener? = null
    private var textWatcher: TextWatcher? = null

    /**
     * Created in onCreate, so they can only be used from onCreateView onward. The ws formats parse
     * the alert's stored strings, and the ui format renders times on a 12-hour clock.
     */
    private lateinit var uiTimeFormat: SimpleDateFormat
    private lateinit var wsTimeFormat: SimpleDateFormat
    private lateinit var wsDateFormat: SimpleDateFormat


    /**
     * Builds the three formats once per fragment instance with the locale from Utils.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiTimeFormat = SimpleDateFormat(UI_TIME_FORMAT, Utils.LOCALE_MX)
        wsTimeFormat = SimpleDateFormat(WS_TIME_FORMAT, Utils.LOCALE_MX)
        wsDateFormat = SimpleDateFormat(WS_DATE_FORMAT, Utils.LOCALE_MX)
    }

    /**
     * Saved state takes priority over arguments, so edits the user made survive recreation instead
     * of being reset to the values passed in.
     */
    private fun restoreData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            action = savedInstanceState.getInt(KEY_ACTION)
            alertaPersonalizada = savedInstanceState.getParcelable(KEY_CUSTOM_ALERT)
        } else {
            arguments?.let { args ->
                action = args.getInt(KEY_ACTION)
                // In the edit path this key is never written, so getInt returns 0. That value is
                // only used when no alert was passed.
                val idCustomAlert = args.getInt(KEY_ID_CUSTOM_ALERT)
                alertaPersonalizada = args.getParcelable(KEY_CUSTOM_ALERT)

                // This is the create path: a new alert is built from the id, and its dates are
                // defaulted to one week from today.
                if (alertaPersonalizada == null) {
                    alertaPersonalizada = AlertaPersonalizada(idCustomAlert)
                    setDuration("1 Semana")
                }
            }
        }
    }

    /**
     * Must run before onCreateView attaches the listeners to the views, or they would attach null.
     */
    private fun setupListeners() {
        startTimeListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            try {
                // Stores the picked time, then reads it back as startTime and parses it as
                // HH:mm:ss for display. For example, a stored "14:05:00" shows as 02:05 with a PM
                // marker.
                alertaPersonalizada?.setStartTime(hour, minute)
                alertaPersonalizada?.startTime?.let {
                    requireActivity().findViewById<TextView>(R.id.txt_start_time).text =
                        uiTimeFormat.format(wsTimeFormat.parse(it))
                }
            } catch (e: ParseException) {
                // A time that cannot be parsed leaves the label unchanged; the alert keeps
                // whatever setStartTime stored.
                Log.e(TAG, e.message)
            }
        }

        endTimeListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            try {
                alertaPersonalizada?.setEndTime(hour, minute)
                alertaPersonalizada?.endTime?.let {
                    requireActivity().findViewById<TextView>(R.id.txt_end_time).text =
                        uiTimeFormat.format(wsTimeFormat.parse(it))
                }
            } catch (e: ParseException) {
                Log.e(TAG, e.message)
            }
        }

        seccionesListener = object : SeccionesDialog.SeccionesDialogListener {
            override fun onApply(selectedSections: List<SelectableSection>) {
                // Stores section ids joined by commas for the request, while the label shows the
                // names joined the same way. An empty selection gives an empty string for both.
                alertaPersonalizada?.secciones = selectedSections.joinToString(",") { it.sectionId }
                val successSelected = selectedSections.joinToString(",") { it.sectionName }
                requireView().findViewById<TextView>(R.id.txt_custom_alert_sections).let {
                    it.text = successSelected
                    // Setting isSelected on a TextView is what lets a marquee-ellipsized label
                    // scroll.
                    it.isSelected = true
                }
            }

            override fun onCancel() {
                // no-op
            }
        }

        // The chosen item text is the same string that setDuration matches on, so the dialog's
        // labels must equal the when branches there.
        durationListener = AlertDurationDialog.AlertDurationListener { _, item ->
            setDuration(item)
            requireView().findViewById<TextView>(R.id.txt_custom_alert_duration).text = item
        }

        ocListener = View.OnClickListener { view ->
            when (view.id) {
                // Cancel just pops back; nothing is sent and the alert edits are discarded.
                R.id.btn_cancel -> requireActivity().onBackPressed()
                R.id.btn_confirm -> {
                    alertaPersonalizada?.show()

                    // Sending needs a valid time range and at least a section list or search text.
                    // If both are null or empty, an error toast is shown instead.
                    if (alertaPersonalizada?.isTimeValid() == true) {
                        if (Utilities.isNullorEmptyList(alertaPersonalizada?.lstSecciones) &&
                            Utilities.isNullorEmpty(alertaPersonalizada?.criterioBusqueda)
                        ) {
                            Utilities.showCustomToast(
                                requireActivity()
                                    .getString(R.string.msg_err_empty_word),
                                Toast.LENGTH_SHORT,
                                Utils.TOAST_CENTER,
                                view.context
                            )
                        } else {
                            send()
                        }
                    } else {
                        Utilities.showCustomToast(
                            requireActivity()
                                .getString(R.string.msg_err_time),
                            Toast.LENGTH_SHORT,
                            Utils.TOAST_CENTER,
                            view.context
                        )
                    }
                }
                R.id.btn_custom_alert_duration, R.id.txt_custom_alert_duration -> {
                    // AlertDurationDialog.instance is shown under its class name as tag, which
                    // onResume uses to find it again.
                    val dialog = AlertDurationDialog.instance
                    dialog.setAlertDurationListener(durationListener)
                    dialog.show(childFragmentManager, AlertDurationDialog::class.java.name)
                }
                R.id.btn_custom_alert_sections, R.id.txt_custom_alert_sections -> {
                    // The current comma-joined section ids are passed so the dialog can show what
                    // is already selected.
                    val seccionesDialog = SeccionesDialog.getInstance(
                        2,
                        alertaPersonalizada?.secciones
                    )
                    seccionesDialog.listener = seccionesListener
                    seccionesDialog.show(childFragmentManager, SeccionesDialog::class.java.name)
                }
                else -> {
                    // no-op
                }
            }
        }

        timeClickListener = View.OnClickListener { view ->
            val calendar = GregorianCalendar.getInstance()
            when (view.id) {
                R.id.btn_start_time, R.id.txt_start_time -> {
                    TimePickerDialog(
                        activity,
                        R.style.AppTheme_Dialog,
                        startTimeListener,
                        calendar[Calendar.HOUR_OF_DAY],
                        calendar[Calendar.MINUTE],
                        false
                    ).show()
                }
                R.id.btn_end_time, R.id.txt_end_time -> {
                    TimePickerDialog(
                        activity,
                        R.style.AppTheme_Dialog,
                        endTimeListener,
                        calendar[Calendar.HOUR_OF_DAY],
                        calendar[Calendar.MINUTE],
                        false
                    ).show()
                }
                else -> {
                    // Only the four time views get this listener, so this branch is reached only
                    // if another view is wired to it.
                    Log.e(TAG, "unknown id")
                }
            }
        }


        // dias es una máscara de bits: 0x1F = lunes a viernes, 0x60 = sábado y domingo
        occListener = CompoundButton.OnCheckedChangeListener { switchButton, isChecked ->

            alertaPersonalizada?.let {ap ->
                when (switchButton.id) {
                    // Switching on ORs the weekday bits into dias and switching off clears them,
                    // leaving the weekend bits alone. For example, dias 0x60 with this switch on
                    // gives 0x7F, and off again gives 0x60.
                    R.id.sw_day_mon_fri -> {
                            ap.dias = if (isChecked) {
                                ap.dias or 0x1F
                            } else {
                                ap.dias and 0x1F.inv()
                            }
                        }
                    // Same scheme for the weekend bits: 0x1F with this switch on gives 0x7F.
                    R.id.sw_day_sat_sun -> {
                            ap.dias = if (isChecked) {
                                ap.dias or 0x60
                            } else {
                                ap.dias and 0x60.inv()
                            }
                        }
                    else -> {
                        // no-op
                    }
                }
            }

        }

        textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                alertaPersonalizada?.let {
                    // Every keystroke copies the whole current text into criterioBusqueda, so the
                    // alert always matches the field.
                    it.criterioBusqueda = if (s === "null") "" else s.toString()
                }
            }

            override fun afterTextChanged(s: Editable) {
                // no-op
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // no-op
            }
        }
    }

    /**
     * The start date is always today, whatever the duration; only the end date depends on the
     * label.
     */
    @Suppress("MagicNumber")
    private fun setDuration(duration: String) {
        // Calendar months are zero-based, hence the +1 before passing day, month and year to the
        // alert.
        val calendar = Calendar.getInstance()
        alertaPersonalizada?.setStartDate(
            calendar[Calendar.DAY_OF_MONTH],
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.YEAR]
        )
        // An unknown label leaves the calendar unmoved, so the end date equals the start date.
        // Month steps keep a valid day: from the 31st, "1 Mes" lands on the last day of the next
        // month.
        when (duration) {
            "1 Día" -> calendar.add(Calendar.DATE, 1)
            "1 Semana" -> calendar.add(Calendar.DATE, 7)
            "1 Mes" -> calendar.add(Calendar.MONTH, 1)
            "2 Meses" -> calendar.add(Calendar.MONTH, 2)
            "3 Meses" -> calendar.add(Calendar.MONTH, 3)
            "1 Año" -> calendar.add(Calendar.YEAR, 1)
            else -> {
            }
        }
        alertaPersonalizada?.setEndDate(
            calendar[Calendar.DAY_OF_MONTH],
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.YEAR]
        )
    }

    /**
     * The XML answer is parsed into response by the content handler before onXMLReady runs. The
     * third argument's meaning is not shown here.
     */
    private fun send() {
        response = ResponseCustomAlert()
        alertaPersonalizada?.let {
            PushNotification.configuraAlertaPersonalizadaNoticias(
                requireContext(),
                it,
                false,
                AlertaPersonalizadaContentHandler(response),
                object : DownloadListener {
                    override fun onXMLReady(success: Boolean) {
                        // Success needs both a completed download and a positive answer in the
                        // parsed response.
                        val ok = success && response.success()
                        // If the fragment is already detached when the answer arrives, nothing
                        // happens: no navigation and no toast.
                        activity?.let { a ->
                            if (ok) a.onBackPressed()

                            Utilities.showCustomToast(
                                a.getString(
                                    if (ok) {
                                        R.string.msg_ok_create_alert
                                    } else {
                                        R.string.msg_err_create_alert
                                    }
                                ),
                                Toast.LENGTH_SHORT,
                                Utils.TOAST_CENTER,
                                a
                            )
                        }
                    }

                    override fun onImagesReady() {
                        // no-op
                    }
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(
            R.layout.fragment_custom_alert,
            container,
            false
        )

        // restoreData must run before the toolbar title and the view filling below, since both
        // read action and alertaPersonalizada.
        restoreData(savedInstanceState)
        setupListeners()

        (activity as PushActivity?)?.let { ViewModelProvider(it)[CustomAlertViewModel::class.java] }?.updateToolbarTitle(getString(if (action == ACTION_CREATE) {
                R.string.title_create_alert
            } else {
                R.string.title_edit_alert
            }))

        // Despite the names, btnCustomAlertDuration is the duration TextView and
        // txtCustomAlertDuration is the ImageButton; both get ocListener.
        val btnCustomAlertDuration = view.findViewById<TextView>(R.id.txt_custom_alert_duration)
        val txtCustomAlertDuration = view.findViewById<ImageButton>(R.id.btn_custom_alert_duration)
        val txtCustomAlertSections = view.findViewById<TextView>(R.id.txt_custom_alert_sections)
        val btnCustomAlertSections = view.findViewById<ImageButton>(R.id.btn_custom_alert_sections)
        val btnCancel = view.findViewById<View>(R.id.btn_cancel)
        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
        val searchText = view.findViewById<EditText>(R.id.et_search_criteria)
        val swDayWeek = view.findViewById<SwitchCompat>(R.id.sw_day_mon_fri)
        val swDayWeekend = view.findViewById<SwitchCompat>(R.id.sw_day_sat_sun)
        val txtStartTime = view.findViewById<TextView>(R.id.txt_start_time)
        val btnStartTime = view.findViewById<ImageButton>(R.id.btn_start_time)
        val txtEndTime = view.findViewById<TextView>(R.id.txt_end_time)
        val btnEndTime = view.findViewById<ImageButton>(R.id.btn_end_time)

        txtCustomAlertSections.setOnClickListener(ocListener)
        btnCustomAlertSections.setOnClickListener(ocListener)
        btnConfirm.text = if (action == ACTION_CREATE) {
            POSITIVE_BTN_CREATE
        } else {
            POSITIVE_BTN_EDIT
        }
        btnConfirm.setOnClickListener(ocListener)
        btnCancel.setOnClickListener(ocListener)
        swDayWeek.setOnCheckedChangeListener(occListener)
        swDayWeekend.setOnCheckedChangeListener(occListener)

        txtStartTime.setOnClickListener(timeClickListener)
        btnStartTime.setOnClickListener(timeClickListener)
        txtEndTime.setOnClickListener(timeClickListener)
        btnEndTime.setOnClickListener(timeClickListener)

        // "1 Semana" is the default label. It is replaced below when both stored dates parse.
        btnCustomAlertDuration.text = "1 Semana"
        btnCustomAlertDuration.setOnClickListener(ocListener)
        txtCustomAlertDuration.setOnClickListener(ocListener)

        alertaPersonalizada?.let {
            searchText.setText(it.criterioBusqueda)
            // A switch shows on only when all of its bits are set. A partial mask such as 0x01
            // leaves the weekday switch off.
            swDayWeek.isChecked = it.dias and 0x1F == 0x1F
            swDayWeekend.isChecked = it.dias and 0x60 == 0x60
            try {
                txtStartTime.text = uiTimeFormat.format(
                    wsTimeFormat.parse(it.startTime)
                )
                txtEndTime.text = uiTimeFormat.format(
                    wsTimeFormat.parse(it.endTime)
                )
                // The label is rebuilt from the stored dates because the duration choice itself is
                // not kept. An end date seven days after the start gives days = 7, which is "1
                // Semana".
                val startDate = wsDateFormat.parse(it.startDate)
                val endDate = wsDateFormat.parse(it.endDate)
                if (endDate != null && startDate != null) {
                    // MILLIS_DAY is 86,400,000. The division truncates, so any fraction of a day
                    // is dropped.
                    val days = (endDate.time - startDate.time) / MILLIS_DAY

                    when {
                        days <= 1 -> btnCustomAlertDuration.text = "1 Día"
                        days <= 7 -> btnCustomAlertDuration.text = "1 Semana"
                        // The bounds allow for month lengths: three months span at most 92 days,
                        // which stays within the 93 limit.
                        days <= 31 -> btnCustomAlertDuration.text = "1 Mes"
                        days <= 62 -> btnCustomAlertDuration.text = "2 Meses"
                        days <= 93 -> btnCustomAlertDuration.text = "3 Meses"
                        else -> btnCustomAlertDuration.text = "1 Año"
                    }
                }
            } catch (e: ParseException) {
                // A parse failure stops filling at that point: any time or duration label not yet
                // set keeps its earlier text.
                Log.e(TAG, e.message)
            }
        }
        return view
    }

    /**
     * The watcher is attached only while resumed, so text put in the field in onCreateView does
     * not reach it. Pairing it with onPause avoids adding it twice.
     */
    override fun onResume() {
        super.onResume()
        val searchText = requireView().findViewById<EditText>(R.id.et_search_criteria)
        searchText.addTextChangedListener(textWatcher)

        (childFragmentManager.findFragmentByTag(SeccionesDialog::class.java.name) as SeccionesDialog?)
            ?.listener = seccionesListener
        (childFragmentManager.findFragmentByTag(AlertDurationDialog::class.java.name) as AlertDurationDialog?)
            ?.setAlertDurationListener(durationListener)
    }

    override fun onPause() {
        val searchText = requireView().findViewById<EditText>(R.id.et_search_criteria)
        searchText.removeTextChangedListener(textWatcher)
        super.onPause()
    }

    /**
     * Stores the edited alert, not the original arguments, so restoreData resumes with the user's
     * changes.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_ACTION, action)
        outState.putParcelable(KEY_CUSTOM_ALERT, alertaPersonalizada)
        super.onSaveInstanceState(outState)
    }

    /**
     * Only these four listeners are cleared. The time, section and duration listeners stay
     * referenced until the fragment is collected.
     */
    override fun onDestroy() {

        ocListener = null
        timeClickListener = null
        occListener = null
        textWatcher = null
        super.onDestroy()
    }

    companion object {
        const val TAG = "CustomAlertFragment"
        const val ACTION_CREATE = 1
        const val ACTION_EDIT = 2
        const val MILLIS_DAY = 1000L * 60 * 60 * 24
        private const val WS_DATE_FORMAT = "MM/dd/yyyy"
        private const val WS_TIME_FORMAT = "HH:mm:ss"
        private const val UI_TIME_FORMAT = "hh:mm aa"
        const val POSITIVE_BTN_CREATE = "Crear"
        const val POSITIVE_BTN_EDIT = "Guardar"
        const val KEY_CUSTOM_ALERT = "customALert"
        const val KEY_ACTION = "action"
        const val KEY_ID_CUSTOM_ALERT = "idCustomAlert"

        /**
         * Create mode: only the id is passed, and restoreData builds the alert with a one-week
         * default.
         */
        fun getInstance(idAlerta: Int): CustomAlertFragment {
            val fragment = CustomAlertFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_ACTION, ACTION_CREATE)
                putInt(KEY_ID_CUSTOM_ALERT, idAlerta)
            }
            return fragment
        }

        /**
         * Edit mode: the existing alert is passed whole, so its stored dates, times and days fill
         * the form.
         */
        fun getInstance(ap: AlertaPersonalizada): CustomAlertFragment {
            val fragment = CustomAlertFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_ACTION, ACTION_EDIT)
                putParcelable(KEY_CUSTOM_ALERT, ap)
            }
            return fragment
        }
    }
}
