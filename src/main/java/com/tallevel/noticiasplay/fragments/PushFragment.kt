/*
 * Shows and edits a device's push-alert settings, then sends the changes back to the push web
 * service. When the view is created, requestAlertConfig downloads an XML configuration into
 * alertConfig, and the download listener calls updateUI to fill the switches, time labels,
 * custom-alert cards and section checks. Switch and time-picker callbacks then change alertConfig
 * or saved settings in place, and enableControls keeps dependent controls in step. When the view
 * is torn down, onDestroyView sends the schedule, the breaking-news flag and the section selection
 * to the server. On API 33 and above, creation also checks the notification permission, and a
 * refusal can finish the host activity.
 */
package com.tallevel.noticiasplay.fragments

import android.Manifest
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.PushActivity
import com.tallevel.noticiasplay.adapters.PushSeccionesAdapter
import com.tallevel.noticiasplay.fcm.PushNotification
import com.tallevel.noticiasplay.objects.AlertaPersonalizada
import com.tallevel.noticiasplay.objects.AlertasConfig
import com.tallevel.noticiasplay.objects.ResponseCustomAlert
import androidx.lifecycle.ViewModelProvider
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertViewModel
import com.tallevel.noticiasplay.parser.AlertaPersonalizadaContentHandler
import com.tallevel.noticiasplay.parser.AlertasConfigContentHandler
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.math.max

/**
 * One instance holds a single alertConfig, which every listener and UI method reads; it stays null
 * until requestAlertConfig runs and is replaced on each call.
 */
class PushFragment : Fragment() {
    private lateinit var rootView: View
    /**
     * Filled by AlertasConfigContentHandler during the download; most UI methods do nothing or
     * fall back to "disabled" while it is null.
     */
    private var alertConfig: AlertasConfig? = null
    /**
     * The ws formats parse strings in the service's format and the ui formats render them; all
     * four are built in onCreate, so no listener that uses them can run earlier.
     */
    private lateinit var wsDateFormat: SimpleDateFormat
    private lateinit var uiDateFormat: SimpleDateFormat
    private lateinit var wsTimeFormat: SimpleDateFormat
    private lateinit var uiTimeFormat: SimpleDateFormat
    private var timeClickListener: View.OnClickListener? = null
    private var startTimeListener: TimePickerDialog.OnTimeSetListener? = null
    private var endTimeListener: TimePickerDialog.OnTimeSetListener? = null
    private var occListener: CompoundButton.OnCheckedChangeListener? = null
    private var alertConfigListener: DownloadListener? = null
    /**
     * Resolved once in onCreate and reused by enableControls and enableCustomAlertView for
     * enabled, disabled and accent tints.
     */
    private var colorDisabled = 0
    private var colorEnabled = 0
    private var colorAccent = 0
    private var caListener: CustomAlertListener? = null
    /**
     * arrIds and arrNames are parallel: the name at index i belongs to the section id at index i;
     * findSectionName depends on that pairing.
     */
    private lateinit var arrIds: Array<String>
    private lateinit var arrNames: Array<String>

    /**
     * Obtiene el lanzador para solicitar permisos de notificación.
     */
    val requestNotificationsPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()
        ) { permisoConcedido: Boolean ->
            handlePermissionGranted(permisoConcedido)
        }
    /**
     * Coming back from the system settings screen always re-checks the permission and passes true,
     * so a permission granted there finishes the same way as one granted from the in-app prompt.
     */
    private val goToAppDetailsSettingsLauncher: ActivityResultLauncher<Intent?> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            verifyNotificationsPermission(true)
        }

    /**
     * Builds the listeners at construction time; they touch rootView and the formats only when
     * invoked, after onCreate and onCreateView have set them.
     */
    init {
        setupListener()
    }

    /**
     * Maneja la acción de habilitar alertas en la notificación, o iniciar el registro para posteriormente activar alertas en push.
     * @param isPermissionGranted Informa acerca de si se obtuvo o no permiso para enviar notificaciones push.
     */
    private fun handlePermissionGranted(isPermissionGranted: Boolean) {
        // On a grant, notification alerts are turned on and an FCM token is requested; on a
        // refusal the user can only close the screen or go to system settings.
        if (isPermissionGranted) {
            PushNotification.sendAlertsOnNotification(requireContext())
            PushNotification.requestFCMToken(requireContext())
        } else {
            showPermissionWasDeniedDialog()
        }
    }

    /**
     * OnRequestNewAlert gets an id from calculateNewId; OnRequestModifyAlert gets the alert whose
     * id is stored in the tapped card's tag, which may be null if it is no longer in alertConfig.
     */
    interface CustomAlertListener {
        fun OnRequestNewAlert(Id: Int)
        fun OnRequestModifyAlert(ap: AlertaPersonalizada?)
    }

    /**
     * Optional; with no listener, the add button and card taps do nothing. onDestroy clears it.
     */
    fun setCustomAlertListener(listener: CustomAlertListener?) {
        caListener = listener
    }

    private fun setupListener() {
        // Stores the chosen time in alertConfig, shows it again through the ws-to-ui formats, then
        // validates the start/end pair.
        startTimeListener = TimePickerDialog.OnTimeSetListener setlistener@{ view: TimePicker?, hourOfDay: Int, minute: Int ->
            try {
                alertConfig?.setStartTime(hourOfDay, minute)

                alertConfig?.startTime?.let { startTime ->
                    val txtStartTime = requireActivity().findViewById<TextView>(R.id.txt_start_time)
                    // Reads the value back from alertConfig rather than formatting hourOfDay
                    // directly, so the label shows exactly what will be sent.
                    val time = wsTimeFormat.parse(startTime)
                    txtStartTime.text = uiTimeFormat.format(time)
                }

                val currentActivity = activity ?: return@setlistener

                // A toast appears when validation returns false or when alertConfig is null; the
                // end-time listener below shows it only on an explicit false.
                if (alertConfig?.isTimeValid() != true) {
                    Utilities.showCustomToast(currentActivity.getString(R.string.msg_err_time), Toast.LENGTH_SHORT, Utils.TOAST_CENTER, currentActivity)
                }
            } catch (e: ParseException) {
                Log.e(TAG, e.message)
            }
        }

        // Same as the start listener, applied to the end of the delivery window.
        endTimeListener = TimePickerDialog.OnTimeSetListener setlistener@{ view: TimePicker?, hourOfDay: Int, minute: Int ->
            try {
                alertConfig?.setEndTime(hourOfDay, minute)

                alertConfig?.endTime?.let { endTime ->
                    val txtEndTime = requireActivity().findViewById<TextView>(R.id.txt_end_time)
                    val time = wsTimeFormat.parse(endTime)
                    txtEndTime.text = uiTimeFormat.format(time)
                }

                val currentActivity = activity ?: return@setlistener

                if (alertConfig?.isTimeValid() != false) return@setlistener

                Utilities.showCustomToast(currentActivity.getString(R.string.msg_err_time), Toast.LENGTH_SHORT, Utils.TOAST_CENTER, currentActivity)
            } catch (e: ParseException) {
                Log.e(TAG, e.message)
            }
        }

        // One listener serves all six switches and dispatches on the view id; it ignores every
        // change until alertConfig exists.
        occListener = CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            run {
                if (alertConfig == null) return@OnCheckedChangeListener

                when (buttonView.id) {
                    // This switch is inverted: checked means alerts are off, so the model gets the
                    // negation. updateUI writes the negation back the same way.
                    R.id.sw_alert_enabled -> {
                        alertConfig?.alertasEnabled = !isChecked

                        enableControls(rootView)
                        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rvSecciones)
                        // disableChecks takes the enabled state, so the section checks follow
                        // alertasEnabled: on while alerts are on.
                        val adapter = recyclerView.getAdapter() as PushSeccionesAdapter?
                        adapter?.disableChecks(!isChecked)
                    }

                    // Breaking news gates the day and time controls, so enableControls must run
                    // again after the flag changes.
                    R.id.sw_news_alert -> {
                        alertConfig?.breakingNews = isChecked
                        enableControls(rootView)
                    }

                    // dias is a bitmask; this switch owns the low five bits (mask 0x1F). Example:
                    // with dias 0x7F, unchecking gives 0x7F and ~0x1F = 0x60; checking again ORs
                    // 0x1F back, giving 0x7F.
                    R.id.sw_day_mon_fri -> alertConfig?.let {
                        val days = if (isChecked) it.dias or 0x1F else it.dias and 0x1F.inv()
                        it.dias = days
                    }

                    // Owns bits 5 and 6 (mask 0x60). Example: with dias 0x1F, checking gives 0x1F
                    // or 0x60 = 0x7F.
                    R.id.sw_day_sat_sun -> alertConfig?.let {
                        val days = if (isChecked) it.dias or 0x60 else it.dias and 0x60.inv()
                        it.dias = days
                    }

                    // Sound and vibration are not part of alertConfig; they are saved locally as 1
                    // or 0 and read back by updateUI through coarseInt.
                    R.id.sound_enabled -> {
                        val intSound = if (isChecked) 1 else 0
                        val dMSound = Utils.getDataManager(buttonView.context)
                        dMSound.saveConfig(Config.PN_SOUND, intSound, true)
                    }

                    R.id.vibration_enabled -> {
                        val intVibration = if (isChecked) 1 else 0
                        val dMVibration = Utils.getDataManager(buttonView.context)
                        dMVibration.saveConfig(Config.PN_VIBRATION, intVibration, true)
                    }
                }
            }
        }

        // Only a successful download refreshes the screen; on failure the controls keep their
        // layout defaults and alertConfig stays as the handler left it.
        alertConfigListener = object : DownloadListener {
            override fun onXMLReady(status: Boolean) {
                if (status) {
                    updateUI(rootView)
                }
            }

            override fun onImagesReady() {
            }
        }

        // The start and end widgets share this listener; the view id picks the listener to pass to
        // the dialog. The picker opens at the current clock time in 12-hour mode, not at the
        // stored value.
        timeClickListener = View.OnClickListener setlistener@{ v: View? ->
            val cal: Calendar = GregorianCalendar()
            val date = Date()

            when (v?.id) {
                R.id.btn_end_time, R.id.txt_end_time -> {
                    val endHour = cal.get(Calendar.HOUR_OF_DAY)
                    val endMinute = cal.get(Calendar.MINUTE)
                    TimePickerDialog(
                        getActivity(),
                        R.style.AppTheme_Dialog,
                        endTimeListener,
                        endHour,
                        endMinute,
                        false
                    ).show()
                }

                R.id.btn_start_time, R.id.txt_start_time -> {
                    val startHour = cal.get(Calendar.HOUR_OF_DAY)
                    val startMinute = cal.get(Calendar.MINUTE)
                    TimePickerDialog(
                        getActivity(),
                        R.style.AppTheme_Dialog,
                        startTimeListener,
                        startHour,
                        startMinute,
                        false
                    ).show()
                }

                else -> {
                    Log.e(TAG, "unknown id")
                    return@setlistener
                }
            }
        }
    }

    /**
     * The endpoint is the push service base URL joined to the configured operation with "/".
     * Without a registered device id, nothing is requested and alertConfig keeps its previous
     * value, which is null on first use.
     */
    private fun requestAlertConfig() {
        val dMAlertasConfig = Utils.getDataManager(requireContext())
        val strURL = dMAlertasConfig!!.getConfig(Config.URL_PN_WS) + "/" + dMAlertasConfig.getConfig(Config.PN_OAC)
        val idApp = dMAlertasConfig.getConfig(Config.PN_ID_APP)
        val idDispositivo = dMAlertasConfig.getConfig(Config.PN_ID_DISP)
        if (!Utilities.isNullorEmpty(idDispositivo)) {
            val parameters = Net.buildContentValues("idDispositivo", idDispositivo, "idAplicacion", idApp)
            // A fresh object is created for each request and handed to the parser, which fills it;
            // alertConfigListener then redraws from it.
            alertConfig = AlertasConfig()
            Net.downloadXML(strURL, Xml.Encoding.UTF_8,
                AlertasConfigContentHandler(alertConfig),
                parameters,
                InfoGR.getUserAgent(requireContext()),
                alertConfigListener)
        } else {
            Log.e(TAG, "requestAlertConfig(): id Dispositivo no registrado.")
        }
    }

    /**
     * Sends the schedule only when alertConfig exists and its time window is valid. dias goes as a
     * decimal string (0x7F becomes "127"), and alertasEnabled as "1" or "0".
     */
    private fun setupAlertPeriodicity() {
        if (alertConfig != null && alertConfig?.isTimeValid() == true) {
            val dMCPA = Utils.getDataManager(requireContext())
            val strURL = dMCPA!!.getConfig(Config.URL_PN_WS) + "/" + dMCPA.getConfig(Config.PN_CPA)
            val idApp = dMCPA.getConfig(Config.PN_ID_APP)
            val idPlaza = dMCPA.getConfig(Config.PN_ID_PLAZA)
            val idDispositivo = dMCPA.getConfig(Config.PN_ID_DISP)
            PushNotification.configuraPeriodoAlertas(
                requireContext(), strURL, idDispositivo,
                idApp, idPlaza, alertConfig?.dias.toString(),
                alertConfig?.startTime,
                alertConfig?.endTime,
                if (alertConfig?.isAlertasEnabled() == true) "1" else "0"
            )
        }
    }

    /**
     * Sends the breaking-news flag as "1" or "0", then stores the section selection as a custom
     * alert.
     */
    private fun setupNewsAlert() {
        if (alertConfig != null) {
            val dMNewsAlert = Utils.getDataManager(requireContext())
            val idDispositivo = dMNewsAlert!!.getConfig(Config.PN_ID_DISP)
            PushNotification.configurarAlertaNoticias(
                requireContext(),
                idDispositivo,
                if (alertConfig!!.isBreakingNews()) "1" else "0"
            )
            setSeccionesAlertas()
        }
    }

    /**
     * The section selection is stored on the server as custom alert id 1, which is reserved:
     * buildCustomAlert draws no card for it and updateUI uses it only to restore the checked
     * sections.
     */
    private fun setSeccionesAlertas() {
        // Returns quietly when there is no view, because the selection can only be read from the
        // RecyclerView's adapter.
        if (view == null) return

        val rvSecciones = requireView().findViewById<RecyclerView>(R.id.rvSecciones)
        val adapterSecciones = rvSecciones.getAdapter() as PushSeccionesAdapter?
        val getIds = adapterSecciones!!.sectionsSelected
        val ap = ResponseCustomAlert()
        val lstSeccionesCustom = AlertaPersonalizada(1)
        val calendar = Calendar.getInstance()
        lstSeccionesCustom.habilitado = alertConfig?.isAlertasEnabled() ?: false
        lstSeccionesCustom.criterioBusqueda = ""
        // The reserved alert spans 00:01 to 23:59 every day and runs from today to the same date
        // ten years on. MONTH gets +1 because Calendar months start at zero (0 is sent as 1).
        lstSeccionesCustom.setStartTime(0, 1)
        lstSeccionesCustom.setEndTime(23, 59)
        lstSeccionesCustom.setStartDate(
            calendar[Calendar.DATE], calendar[Calendar.MONTH] + 1,
            calendar[Calendar.YEAR]
        )
        calendar.add(Calendar.YEAR, 10)
        lstSeccionesCustom.setEndDate(
            calendar[Calendar.DATE], calendar[Calendar.MONTH] + 1,
            calendar[Calendar.YEAR]
        )
        lstSeccionesCustom.lstSecciones = getIds?.toMutableList()
        // Passes false for the delete flag (removeCustomAlert passes true) and a listener that
        // ignores the reply.
        PushNotification.configuraAlertaPersonalizadaNoticias(
            requireContext(),
            lstSeccionesCustom,
            false,
            AlertaPersonalizadaContentHandler(ap),
            object : DownloadListener {
                override fun onXMLReady(status: Boolean) {
                }

                override fun onImagesReady() {}
            })
    }

    /**
     * Runs after each successful download. The switches already have occListener attached, so any
     * setChecked that changes a switch's state also runs it and feeds the new state back into
     * alertConfig or the saved settings.
     */
    private fun updateUI(rootView: View?) {
        if (rootView == null) return

        val swUserAlert = rootView.findViewById<SwitchCompat>(R.id.sw_alert_enabled)
        val swSound = rootView.findViewById<SwitchCompat>(R.id.sound_enabled)
        val strSound = Utils.getDataManager(rootView.context)!!.getConfig(Config.PN_SOUND)
        // A missing or non-numeric stored value falls back to 0, leaving the switch unchecked;
        // only "1" checks it.
        val intSound = Utilities.coarseInt(strSound, 0)
        swSound.setChecked(intSound == 1)

        val swVibration = rootView.findViewById<SwitchCompat>(R.id.vibration_enabled)
        val strVibration = Utils.getDataManager(rootView.context)!!.getConfig(Config.PN_VIBRATION)
        val intVibration = Utilities.coarseInt(strVibration, 0)
        swVibration.setChecked(intVibration == 1)

        val swNewsAlert = rootView.findViewById<SwitchCompat>(R.id.sw_news_alert)
        val swDayMonFri = rootView.findViewById<SwitchCompat>(R.id.sw_day_mon_fri)
        val swDaySatSun = rootView.findViewById<SwitchCompat>(R.id.sw_day_sat_sun)
        val txtStartTime = rootView.findViewById<TextView>(R.id.txt_start_time)
        val txtEndTime = rootView.findViewById<TextView>(R.id.txt_end_time)
        if (alertConfig != null) {
            // Inverted to match occListener: the switch is checked when alerts are disabled.
            swUserAlert.setChecked(!alertConfig!!.isAlertasEnabled())
            swNewsAlert.setEnabled(alertConfig?.isAlertasEnabled() == true)
            swNewsAlert.setChecked(alertConfig?.isBreakingNews() == true)
            swDayMonFri.setEnabled(alertConfig?.isAlertasEnabled() == true && alertConfig?.isBreakingNews() == true)
            // A day switch is checked only when all of its bits are set. Example: dias 0x1E gives
            // 0x1E and 0x1F = 0x1E, not 0x1F, so the weekday switch stays off.
            swDayMonFri.setChecked((alertConfig!!.dias and 0x1F) == 0x1F)
            swDaySatSun.setEnabled(alertConfig?.isAlertasEnabled() == true && alertConfig?.isBreakingNews() == true)
            swDaySatSun.setChecked((alertConfig!!.dias and 0x60) == 0x60)
            try {
                // A parse failure stops both labels at that point: if the start time fails, the
                // end time is not shown either.
                var time = wsTimeFormat.parse(alertConfig!!.startTime)
                txtStartTime.text = uiTimeFormat.format(time)
                time = wsTimeFormat.parse(alertConfig!!.endTime)
                txtEndTime.text = uiTimeFormat.format(time)
            } catch (e: ParseException) {
                Log.e(TAG, "updateUI(): " + e.message)
            }

            alertConfig?.lstAlertasPersonalizadas?.let {
                val container = rootView.findViewById<LinearLayout>(R.id.container_custom_alert)
                // Old cards are cleared first, so a second download does not show the same alert
                // twice.
                container.removeAllViews()

                for (customAlert in it) {
                    buildCustomAlert(customAlert)
                }
            }

            // Only the reserved alert id 1 feeds the section list; its ids become the adapter's
            // checked sections.
            alertConfig?.lstAlertasPersonalizadas?.let {
                for (customAlert in it) {
                    if (customAlert.idAlerta == 1) {
                        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rvSecciones)
                        val adapter = recyclerView.getAdapter() as PushSeccionesAdapter
                        adapter.setSeccionesSeleccionadas(customAlert.lstSecciones?.toList())
                    }
                }
            }

            // Called last so the enabled state covers the cards that were just added.
            enableControls(rootView)
        }
    }

    /**
     * The new id is one above the largest existing id: ids {1, 3} give 4, and an empty list gives
     * 1. A null list shows an error toast and returns -1, and the add button then does nothing.
     */
    private fun calculateNewId(): Int {
        var newId = 0
        val lstCustomAlerts = alertConfig?.lstAlertasPersonalizadas
        if (lstCustomAlerts == null) {
            val msg = resources.getString(R.string.msg_err_create_alert)
            Utilities.showCustomToast(msg, Toast.LENGTH_SHORT, Utils.TOAST_CENTER, requireActivity())
            return -1
        }

        for (customAlert in lstCustomAlerts) {
            newId = max(customAlert.idAlerta, newId)
        }
        ++newId
        return newId
    }

    /**
     * Two levels of gating: the add button, the news switch and every custom-alert card follow
     * alertasEnabled alone, while the day switches and the time widgets also need breakingNews.
     * With alertConfig null, everything is disabled.
     */
    private fun enableControls(rootView: View?) {
        if (rootView == null) return

        val btnAddCustomAlert = rootView.findViewById<Button>(R.id.btn_add_alert)
        btnAddCustomAlert.setTextColor(if (alertConfig?.isAlertasEnabled() == true) colorAccent else colorDisabled)
        btnAddCustomAlert.isEnabled = alertConfig?.isAlertasEnabled() == true
        val enabled = alertConfig?.isAlertasEnabled() == true && alertConfig?.isBreakingNews() == true
        val swNewsAlert = rootView.findViewById<SwitchCompat>(R.id.sw_news_alert)
        swNewsAlert.isEnabled = alertConfig?.isAlertasEnabled() == true
        val swWeekdays = rootView.findViewById<SwitchCompat>(R.id.sw_day_mon_fri)
        swWeekdays.isEnabled = enabled
        val swWeekends = rootView.findViewById<SwitchCompat>(R.id.sw_day_sat_sun)
        swWeekends.isEnabled = enabled
        val txtStartTime = rootView.findViewById<TextView>(R.id.txt_start_time)
        txtStartTime.setTextColor(if (enabled) colorEnabled else colorDisabled)
        txtStartTime.isEnabled = enabled
        val txtEndTime = rootView.findViewById<TextView>(R.id.txt_end_time)
        txtEndTime.setTextColor(if (enabled) colorEnabled else colorDisabled)
        txtEndTime.isEnabled = enabled
        val btnStartTime = rootView.findViewById<ImageButton>(R.id.btn_start_time)
        btnStartTime.setColorFilter(if (enabled) colorAccent else colorDisabled, PorterDuff.Mode.SRC_IN)
        btnStartTime.isEnabled = enabled
        val btnEndTime = rootView.findViewById<ImageButton>(R.id.btn_end_time)
        btnEndTime.setColorFilter(if (enabled) colorAccent else colorDisabled, PorterDuff.Mode.SRC_IN)
        btnEndTime.isEnabled = enabled
        val customAlertContainer = rootView.findViewById<LinearLayout>(R.id.container_custom_alert)
        val count = customAlertContainer.childCount
        if (count > 0) {
            for (i in 0 until count) {
                val customAlert = customAlertContainer.getChildAt(i)
                enableCustomAlertView(customAlert, alertConfig?.isAlertasEnabled() == true)
            }
        }
    }

    /**
     * Linear search over the parallel arrays; returns null for an id not in the list, and the
     * caller skips that id.
     */
    private fun findSectionName(id: String): String? {
        for (i in arrIds.indices) {
            val sectionId = arrIds[i]
            if (id == sectionId) return arrNames[i]
        }
        return null
    }

    /**
     * Inflates one card for a custom alert and appends it to the container; a null alert or the
     * reserved id 1 adds nothing.
     */
    private fun buildCustomAlert(ap: AlertaPersonalizada?) {
        if (ap == null) return

        val llContainer = rootView.findViewById<LinearLayout>(R.id.container_custom_alert)
        val inflater = LayoutInflater.from(rootView.context)
        val customAlert = inflater.inflate(R.layout.item_custom_alert, rootView as ViewGroup?, false)
        if (ap.idAlerta == 1) return

        // The card and its delete button store only the alert id in their tags; the click handlers
        // look the alert up in alertConfig when clicked, so they act on the current list.
        customAlert.tag = ap.idAlerta
        customAlert.setOnClickListener(View.OnClickListener { v: View ->
            val ap = findCustomAlert(v.tag as Int)
            caListener?.OnRequestModifyAlert(ap)
        })

        // Search criteria count as absent when empty or equal to the literal text "null", and the
        // criteria row is then hidden.
        val hasCriteria = !Utilities.isNullorEmpty(ap.criterioBusqueda) && "null" != ap.criterioBusqueda
        val llCriteria = customAlert.findViewById<ViewGroup>(R.id.container_custom_alert_criteria)
        val txtCriteria = customAlert.findViewById<TextView>(R.id.txt_custom_alert_criteria)
        llCriteria.visibility = if (hasCriteria) View.VISIBLE else View.GONE
        txtCriteria.text = "\"" + ap.criterioBusqueda + "\""
        txtCriteria.ellipsize = TextUtils.TruncateAt.MARQUEE
        // A repeat limit of -1 scrolls the marquee forever; isSelected must be true for a
        // single-line TextView to scroll.
        txtCriteria.marqueeRepeatLimit = -1
        txtCriteria.isSingleLine = true
        txtCriteria.isSelected = true

        val s = StringBuilder()
        // Names are joined with ", " and the final comma is removed; an empty or null section list
        // is shown as "Todas".
        if (!Utilities.isNullorEmptyList(ap.lstSecciones)) {
            for (id in ap.lstSecciones!!) {
                val name = findSectionName(id)
                if (name != null) {
                    s.append(name)
                    s.append(", ")
                }
            }
            if (s.length >= 2 && s[s.length - 2] == ',') {
                s.delete(s.length - 2, s.length - 1)
            }
        } else {
            s.append("Todas")
        }

        val txtSecciones = customAlert.findViewById<TextView>(R.id.txt_custom_alert_sections)
        txtSecciones.text = s.toString()
        txtSecciones.ellipsize = TextUtils.TruncateAt.MARQUEE
        txtSecciones.marqueeRepeatLimit = -1
        txtSecciones.isSingleLine = true
        txtSecciones.isSelected = true

        try {
            // Dates come in MM/dd/yyyy and are shown as day, short month name and two-digit year
            // in es-MX. On a parse failure the duration keeps its layout text, but the card is
            // still added.
            var d = wsDateFormat.parse(ap.startDate)
            val strStartDate = uiDateFormat.format(d)
            d = wsDateFormat.parse(ap.endDate)
            val strEndDate = uiDateFormat.format(d)
            val txtDuration = customAlert.findViewById<TextView>(R.id.txt_custom_alert_duration)
            txtDuration.text = "$strStartDate   -   $strEndDate"
        } catch (e: ParseException) {
            Log.e(TAG, "buildCustomAlert(): " + e.message)
        }

        val btnDelete = customAlert.findViewById<ImageButton>(R.id.btn_delete_alert)
        btnDelete.tag = ap.idAlerta
        btnDelete.setOnClickListener { v: View ->
            val alert = findCustomAlert(v.tag as Int)
            removeCustomAlert(alert)
        }
        llContainer.addView(customAlert)
    }

    /**
     * Removes the alert from alertConfig, then its card, then sends a delete request (flag true)
     * to the server with no listener for the reply.
     */
    private fun removeCustomAlert(ap: AlertaPersonalizada?) {
        if (ap == null) {
            Log.e(TAG, "removeCustomAlert(): ap null")
            return
        }

        alertConfig?.eliminarAlertaPersonalizada(ap)

        val customAlertContainer = rootView.findViewById<LinearLayout>(R.id.container_custom_alert)
        val count = customAlertContainer.childCount
        for (i in 0 until count) {
            val child = customAlertContainer.getChildAt(i)
            // Matches a card by the id in its tag; only ViewGroup children are checked.
            if (child is ViewGroup && (ap.idAlerta == child.getTag() as Int)) {
                customAlertContainer.removeViewAt(i)
            }
        }

        PushNotification.configuraAlertaPersonalizadaNoticias(
            requireContext(),
            ap,
            true, AlertaPersonalizadaContentHandler(null),
            null)
    }

    /**
     * Returns the first alert with that id, or null when there is none or when alertConfig or its
     * list is null.
     */
    private fun findCustomAlert(idAlert: Int): AlertaPersonalizada? {
        alertConfig?.lstAlertasPersonalizadas?.let {
            for (ap in it) {
                if (ap.idAlerta == idAlert) {
                    return ap
                }
            }
        }
        return null
    }

    /**
     * Icons and text use the enabled or disabled tint; the delete button uses the accent color
     * when enabled.
     */
    private fun enableCustomAlertView(customAlert: View, enable: Boolean) {
        customAlert.isEnabled = enable
        val icCriteria = customAlert.findViewById<ImageView>(R.id.ic_custom_alert_criteria)
        icCriteria.setColorFilter(if (enable) colorEnabled else colorDisabled, PorterDuff.Mode.SRC_IN)
        val icSections = customAlert.findViewById<ImageView>(R.id.ic_custom_alert_sections)
        icSections.setColorFilter(if (enable) colorEnabled else colorDisabled, PorterDuff.Mode.SRC_IN)
        val criteria = customAlert.findViewById<TextView>(R.id.txt_custom_alert_criteria)
        criteria.setTextColor(if (enable) colorEnabled else colorDisabled)
        val sections = customAlert.findViewById<TextView>(R.id.txt_custom_alert_sections)
        sections.setTextColor(if (enable) colorEnabled else colorDisabled)
        val delete = customAlert.findViewById<ImageButton>(R.id.btn_delete_alert)
        delete.isEnabled = enable
        delete.setColorFilter(if (enable) colorAccent else colorDisabled, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Solicita permisos de notificación al usuario.
     */
    private fun requestNotificationsPermission() {
        requestNotificationsPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Muestra la opción de permitir permisos de envio de notificación.
     */
    private fun showPermissionNeededDialog() {
        // The dialog cannot be dismissed by tapping outside: Allow starts the system prompt, and
        // Close finishes the host activity.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.no_tenemos_permitido_enviarle_notificaciones)
            .setPositiveButton(R.string.permitir) { _, _ -> requestNotificationsPermission() }
            .setNegativeButton(R.string.cerrar) { _, _ -> requireActivity().finish() }
            .setCancelable(false).show()
    }

    /**
     * Muestra la opción de activar permisos para notificaciones desde los ajustes del dispositivo.
     */
    private fun showPermissionWasDeniedDialog() {
        // OK finishes the host activity; the settings button opens this app's detail page through
        // a launcher whose result runs the permission check again.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.alertas)
            .setMessage(R.string.permiso_denegado)
            .setPositiveButton(R.string.btn_aceptar) { _, _ -> requireActivity().finish() }
            .setNeutralButton(R.string.ir_ajustes) { _, _ ->
                val intentConfiguracionesApp = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intentConfiguracionesApp.setData(uri)
                goToAppDetailsSettingsLauncher.launch(intentConfiguracionesApp)
            }.show()
    }

    /**
     * Verifica el permiso de notificación y se actua en función de si se activa o no el permiso.
     * @param isPermissionGranted Indica si se verifica después de acudir a los ajustes de permisos de la app.
     */
    private fun verifyNotificationsPermission(isPermissionGranted: Boolean = false) {
        // A missing permission always shows the explanation dialog. When the permission is
        // present, only a check made after returning from settings (true) continues to enable
        // alerts; the plain check from onCreate does nothing more.
        if (requireContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            showPermissionNeededDialog()
            return
        }
        if (isPermissionGranted)
            handlePermissionGranted(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All four formats use es-MX. In FORMAT_12H, "aa" adds the locale's AM/PM marker, so a
        // stored "18:30:00" is shown as 06:30 followed by the PM marker.
        val locale = Locale(LOCALE_LANGUAGE, LOCALE_COUNTRY)
        wsDateFormat = SimpleDateFormat(FORMAT_DATE_WS, locale)
        uiDateFormat = SimpleDateFormat(FORMAT_DATE_UI, locale)
        wsTimeFormat = SimpleDateFormat(FORMAT_24H, locale)
        uiTimeFormat = SimpleDateFormat(FORMAT_12H, locale)

        val resources = this.resources
        colorDisabled =
            ResourcesCompat.getColor(resources, R.color.txt_disabled_light, null)
        colorEnabled =
            ResourcesCompat.getColor(resources, R.color.txt_secondary_light, null)
        colorAccent =
            ResourcesCompat.getColor(resources, R.color.colorAccent, null)

        // The runtime notification permission is checked only on API 33 (TIRAMISU) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            verifyNotificationsPermission()
        }

        // After recreation, the section arrays come from the saved state rather than the data
        // manager; the non-null assertions assume onSaveInstanceState stored them.
        if (savedInstanceState != null) {
            arrIds = savedInstanceState.getStringArray(KEY_ARR_IDS)!!
            arrNames = savedInstanceState.getStringArray(KEY_ARR_NAMES)!!
        } else {
            val dm = Utils.getDataManager(requireContext())
            val secciones = dm!!.getSeccionesAlertas()
            // Both arrays are sized to the section list and filled index by index, keeping ids and
            // names aligned.
            arrIds = Array<String>(secciones!!.size) {""}
            arrNames = Array<String>(secciones!!.size) {""}

            for (i in secciones.indices) {
                arrIds[i] = secciones[i].id.toString()
                arrNames[i] = secciones[i].name
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_alert, container, false)
        // The toolbar title comes from the arguments set by getInstance; requireArguments throws
        // if the fragment was created some other way.
        val activity = getActivity() as PushActivity?
        activity?.let { ViewModelProvider(it)[CustomAlertViewModel::class.java].updateToolbarTitle(requireArguments().getString(KEY_TITLE).orEmpty()) }
        // The download starts before the adapter is set further below; updateUI later casts that
        // adapter as non-null.
        requestAlertConfig()

        val swUserAlert = rootView.findViewById<SwitchCompat>(R.id.sw_alert_enabled)
        swUserAlert.setOnCheckedChangeListener(occListener)
        val swNewsAlert = rootView.findViewById<SwitchCompat>(R.id.sw_news_alert)
        swNewsAlert.setOnCheckedChangeListener(occListener)
        val swWeekdays = rootView.findViewById<SwitchCompat>(R.id.sw_day_mon_fri)
        swWeekdays.setOnCheckedChangeListener(occListener)
        val swWeekends = rootView.findViewById<SwitchCompat>(R.id.sw_day_sat_sun)
        swWeekends.setOnCheckedChangeListener(occListener)
        val swSound = rootView.findViewById<SwitchCompat>(R.id.sound_enabled)
        swSound.setOnCheckedChangeListener(occListener)
        val swVibration = rootView.findViewById<SwitchCompat>(R.id.vibration_enabled)
        swVibration.setOnCheckedChangeListener(occListener)

        // Entrada personalizada para Android 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val btnAppInfo = rootView.findViewById<Button>(R.id.btn_app_info)
            rootView.findViewById<View>(R.id.cv_app_info).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.cv_sound_vibration).visibility = View.GONE
            rootView.findViewById<View>(R.id.cv_molestar).visibility = View.GONE
            btnAppInfo.setOnClickListener { _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.setData(("package:" + rootView.getContext().packageName).toUri())
                startActivity(intent)
            }
        } else {
            rootView.findViewById<View>(R.id.cv_app_info).visibility = View.GONE
            rootView.findViewById<View>(R.id.cv_sound_vibration).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.cv_molestar).visibility = View.VISIBLE
        }

        val txtStartTime = rootView.findViewById<TextView>(R.id.txt_start_time)
        txtStartTime.tag = START_TIME
        txtStartTime.setOnClickListener(timeClickListener)
        val txtEndTime = rootView.findViewById<TextView>(R.id.txt_end_time)
        txtEndTime.tag = END_TIME
        txtEndTime.setOnClickListener(timeClickListener)
        val btnStartTime = rootView.findViewById<ImageButton>(R.id.btn_start_time)
        btnStartTime.tag = START_TIME
        btnStartTime.setOnClickListener(timeClickListener)
        val btnEndTime = rootView.findViewById<ImageButton>(R.id.btn_end_time)
        btnEndTime.tag = END_TIME
        btnEndTime.setOnClickListener(timeClickListener)
        val btnNewCustomAlert = rootView.findViewById<Button>(R.id.btn_add_alert)

        // Nothing happens without a CustomAlertListener or when calculateNewId reports -1 because
        // no list was loaded.
        btnNewCustomAlert.setOnClickListener { v: View? ->
            caListener?.let {
                val id = calculateNewId()
                if (id < 0) return@setOnClickListener

                it.OnRequestNewAlert(id)
            }
        }

        val dm = Utils.getDataManager(rootView.context)
        val secciones = dm!!.getSeccionesAlertas()
        val rvSecciones = rootView.findViewById<RecyclerView>(R.id.rvSecciones)
        rvSecciones.setLayoutManager(LinearLayoutManager(getActivity()))
        // Sections are loaded from the data manager again here, separately from arrIds and
        // arrNames, to build the checkable list.
        val adapterSecciones = PushSeccionesAdapter(requireActivity(), secciones)
        rvSecciones.setAdapter(adapterSecciones)

        return rootView
    }

    /**
     * Saves the parallel arrays so onCreate can restore them without querying the data manager
     * again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putStringArray(KEY_ARR_IDS, arrIds)
        outState.putStringArray(KEY_ARR_NAMES, arrNames)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Settings are sent only when the view is torn down, not after each change. Both calls run
        // before super.onDestroyView because setSeccionesAlertas reads the selection from the
        // view.
        setupAlertPeriodicity()
        setupNewsAlert()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the listeners at the end of the fragment's life; the launcher callbacks are not
        // affected.
        timeClickListener = null
        occListener = null
        alertConfigListener = null
        caListener = null
        super.onDestroy()
    }

    companion object {
        private const val KEY_ARR_IDS = "keyArrIds"
        private const val KEY_ARR_NAMES = "keyArrNames"
        private const val KEY_TITLE = "keyTitle"
        private const val FORMAT_DATE_WS = "MM/dd/yyyy"
        private const val FORMAT_DATE_UI = "dd MMM ''yy"
        private const val FORMAT_24H = "HH:mm:ss"
        private const val FORMAT_12H = "hh:mm aa"
        private const val START_TIME = "startTime"
        private const val END_TIME = "endTime"
        private const val LOCALE_LANGUAGE = "es"
        private const val LOCALE_COUNTRY = "MX"
        const val TAG: String = "PushFragment"

        /**
         * Obtiene la instancia para desplegar el fragment push
         * @param title titulo del toolbar
         * @return instancia del fragmento push
         */
        fun getInstance(title: String?): PushFragment {
            // Stores the title under KEY_TITLE, which onCreateView reads back for the toolbar; a
            // null title becomes an empty string there.
            val fragmentPush = PushFragment()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            fragmentPush.setArguments(args)
            return fragmentPush
        }
    }
}
