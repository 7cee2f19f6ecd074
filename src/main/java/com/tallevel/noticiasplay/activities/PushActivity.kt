/*
 * Runs the notification-alerts screen. It loads the device's alert configuration from the push web
 * service, shows it through two view models drawn by a Compose navigation root, and sends changes
 * back. requestAlertConfig fills a fresh AlertasConfig, and the download listener then calls
 * updateUI to copy the times, day switches, sections and custom alerts into AlertsViewModel.
 * Screen actions change alertConfig in memory. A custom alert is built in alertaPersonalizada and
 * sent at once by send, which reloads the config on success. Period, day and breaking-news
 * settings, plus the section alert with id 1, are sent only from onDestroy.
 */
package com.tallevel.noticiasplay.activities

import android.Manifest.permission.POST_NOTIFICATIONS
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Xml
import android.view.View
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.alerts.presentation.AlertsNavRoot
import com.tallevel.noticiasplay.alerts.presentation.NavigationItem
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.AlertsAction
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.AlertsViewModel
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.SectionAlert
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.toSectionAlert
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.toCustomAlertUi
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertAction
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertViewModel
import com.tallevel.noticiasplay.fcm.PushNotification
import com.tallevel.noticiasplay.objects.AlertaPersonalizada
import com.tallevel.noticiasplay.objects.AlertasConfig
import com.tallevel.noticiasplay.objects.ResponseCustomAlert
import com.tallevel.noticiasplay.parser.AlertaPersonalizadaContentHandler
import com.tallevel.noticiasplay.parser.AlertasConfigContentHandler
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import kotlin.math.max

/**
 * The activity is the single owner of alertConfig and alertaPersonalizada. Both Compose action
 * callbacks and the network listeners read and replace these fields, so each handler checks for
 * null before using them.
 */
class PushActivity : AppCompatActivity() {

    /**
     * This listener is created in setupListeners and passed to every config download. It must
     * exist before requestAlertConfig runs, or the download gets a null listener and updateUI is
     * never called.
     */
    private var alertConfigListener: DownloadListener? = null

    /**
     * Holds the custom alert being created or edited. setupNewAlert or setupExistingAlert fills it
     * before the custom-alert screen opens, Apply writes the form into it, and send uploads it.
     */
    private var alertaPersonalizada: AlertaPersonalizada? = null
    private var alertConfig: AlertasConfig? = null
    /**
     * Stays false while a download is filling alertConfig and becomes true only when the listener
     * reports a complete XML. setupNewsAlert checks it so a half-parsed config is never uploaded.
     */
    private var alertConfigLoaded = false

    private lateinit var alertsViewModel: AlertsViewModel
    private lateinit var customAlertViewModel: CustomAlertViewModel
    /**
     * A new instance is made for each send, so the success check reads only the reply to that
     * request.
     */
    private lateinit var response: ResponseCustomAlert

    private var alertsNavRoot: ComposeView? = null

    /**
     * Registered as a property initializer, which places the registration during construction,
     * before the activity is started, as result launchers require.
     */
    val requestNotificationsPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            handlePermissionGranted(isGranted)
        }

    /**
     * Returning from the app's system settings page checks the permission again. If it is now
     * granted, the granted path runs; if not, the permission-needed dialog is shown again.
     */
    private val goToAppDetailsSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        verifyNotificationsPermission(true)
    }

    private fun setupListeners() {
        // Ignores incomplete downloads, so the flag and the UI change only after a full parse.
        alertConfigListener = object : DownloadListener {
            override fun onXMLReady(isComplete: Boolean) {
                if (isComplete) {
                    alertConfigLoaded = true
                    updateUI()
                }
            }
            override fun onImagesReady() {}
        }
    }

    /**
     * When the permission is granted, the current alert configuration is pushed to the
     * notification layer and an FCM token is requested. When it is denied, the user is offered the
     * settings page or leaving the screen.
     */
    private fun handlePermissionGranted(isGranted: Boolean) {

        val activity = this

        if (isGranted) {
            PushNotification.sendAlertsOnNotification(activity)
            PushNotification.requestFCMToken(activity)
        } else {
            showPermissionWasDeniedDialog()
        }
    }

    private fun requestNotificationsPermission() {
        requestNotificationsPermissionLauncher.launch(
            POST_NOTIFICATIONS
        )
    }

    private fun showPermissionNeededDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        // The dialog cannot be dismissed by tapping outside it, so the user must either request
        // the permission or close the activity.
        dialogBuilder.setMessage(R.string.no_tenemos_permitido_enviarle_notificaciones)
            .setPositiveButton(R.string.permitir) { dialog, id ->
                requestNotificationsPermission()
            }
            .setNegativeButton(R.string.cerrar) { dialog, id ->
                finish()
            }
            .setCancelable(false)
            .show()
    }

    private fun showPermissionWasDeniedDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(R.string.alertas)
            .setMessage(R.string.permiso_denegado)
            .setPositiveButton(R.string.btn_aceptar) { dialog, id ->
                finish()
            }
            .setNeutralButton(R.string.ir_ajustes) { dialog, id ->
                Intent(ACTION_APPLICATION_DETAILS_SETTINGS).also { intent ->
                    intent.data = Uri.fromParts("package", packageName, null)
                    // Uses the launcher instead of startActivity so that coming back from settings
                    // triggers the permission check in goToAppDetailsSettingsLauncher.
                    goToAppDetailsSettingsLauncher.launch(intent)
                }
            }
            .show()
    }

    /**
     * The lint suppression covers POST_NOTIFICATIONS, which exists only from API 33. onCreate
     * calls this only on TIRAMISU or later, and the settings callback can only be reached from a
     * dialog that those calls open.
     */
    @SuppressLint("InlinedApi")
    private fun verifyNotificationsPermission(afterGoingToSettings: Boolean = false) {
        // With the default false argument an already granted permission does nothing. Only the
        // return from settings treats a grant as new and runs handlePermissionGranted.
        if (checkSelfPermission(POST_NOTIFICATIONS) != PERMISSION_GRANTED) {
            showPermissionNeededDialog()
        } else if (afterGoingToSettings) {
            handlePermissionGranted(true)
        }
    }

    /**
     * Builds the full section list from the local database and marks as toggled only those whose
     * id, as a string, appears in ids. For example, ids ["2"] with sections 1, 2 and 3 toggles
     * only section 2. Ids that match no section are ignored.
     */
    private fun getSections(ids: List<String>): List<SectionAlert> {

        val dbManager = Utils.getDataManager(this)
        val seccionesAlertas = dbManager.getSeccionesAlertas()
        val sections = seccionesAlertas.map { it.toSectionAlert() }

        return sections.map { section ->
            if (ids.contains(section.id.toString())) section.copy(toggled = true)
            else section.copy(toggled = false)
        }

    }

    /**
     * Maps a stored date range back to the duration choices that Apply turns into end dates: 0 is
     * one day, 1 is a week, 2 to 4 are one to three months, and 5 is a year. A missing date gives
     * null, and the caller then uses 1.
     */
    private fun getDurationIndex(startDate: LocalDate?, endDate: LocalDate?): Int? {

        if (startDate == null || endDate == null) return null

        // DAYS.between is signed and counts whole days, so an end before the start gives a
        // negative number.
        val days = ChronoUnit.DAYS.between(startDate, endDate)

        // Days 1 gives 0 and 2 to 7 give 1. Past that, whole calendar months decide: a range of 31
        // days that crosses one month boundary gives MONTHS.between of 1, so the result is 2. A
        // range of 0 days, a negative range, a range of 8 days inside one month, or one over a
        // year all reach the final branch and give 1.
        return if (days in 1..1) {
            0
        } else if (days in 2..7) {
            1
        } else if (ChronoUnit.MONTHS.between(startDate, endDate) == 1L) {
            2
        } else if (ChronoUnit.MONTHS.between(startDate, endDate) == 2L) {
            3
        } else if (ChronoUnit.MONTHS.between(startDate, endDate) == 3L) {
            4
        } else if (ChronoUnit.YEARS.between(startDate, endDate) == 1L) {
            5
        } else {
            1
        }

    }

    private fun toLocalDate(dateText: String): LocalDate {
        // Stored alert dates must be month/day/year. Any other text makes parse throw
        // DateTimeParseException, which is not caught here.
        val formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        return LocalDate.parse(dateText, formatter)
    }

    /**
     * On success the reply first pops the custom-alert screen back to the alerts list and then
     * reloads the config from the server, so the list shows the saved alert. A failed reply leaves
     * the user on the form. If no alert is being edited, nothing is sent.
     */
    private fun send() {

        response = ResponseCustomAlert()
        val activity = this

        alertaPersonalizada?.let {
            PushNotification.configuraAlertaPersonalizadaNoticias(
            activity,
            it,
            false,
            AlertaPersonalizadaContentHandler(response),
            object : DownloadListener {
                override fun onXMLReady(isComplete: Boolean) {
                    if (isComplete && response.success()) {

                        // 1) Volver al AlertsNavRoot
                        onBackPressedDispatcher.onBackPressed()

                        // 2) Refrescar config
                        requestAlertConfig()
                    }
                }

                override fun onImagesReady() {}
            })

        }

    }

    /**
     * Copies a stored alert into the form. The day switches match only the three exact masks Apply
     * writes: 0b0011111 is weekdays, 0b1100000 is weekends and 0b1111111 is both. Any other mask
     * leaves both switches off. Null text or sections become empty, and missing dates give
     * duration index 1.
     */
    private fun setupExistingAlert(id: Int) {

        alertaPersonalizada = findCustomAlert(id)

        alertaPersonalizada?.let { ap ->
            customAlertViewModel.setupAlert(
                word = ap.criterioBusqueda ?: "",
                sections = getSections(ap.lstSecciones ?: emptyList()),
                weekdays = ap.dias == 0b0011111 || ap.dias == 0b1111111,
                weekends = ap.dias == 0b1100000 || ap.dias == 0b1111111,
                startTime = LocalTime.of(ap.startHour, ap.startMin),
                endTime = LocalTime.of(ap.endHour, ap.endMin),
                durationIndex = getDurationIndex(
                    ap.startDate?.let { toLocalDate(it) },
                    ap.endDate?.let { toLocalDate(it) }
                ) ?: 1
            )
        }

    }

    private fun setupNewAlert() {
        // If the config has not loaded, calculateNewId shows an error toast and the alert gets id
        // -1.
        alertaPersonalizada = AlertaPersonalizada(calculateNewId())
    }

    /**
     * Returns one more than the largest existing id, and never less than 2, because id 1 is kept
     * for the section alert sent by setSeccionesAlertas. For example, ids 1, 4 and 2 give 5, and
     * an empty list gives 2.
     */
    private fun calculateNewId(): Int {

        val alerts = alertConfig?.lstAlertasPersonalizadas

        if (alerts == null) {
            val msg = resources.getString(R.string.msg_err_create_alert)
            Utilities.showCustomToast(msg, Toast.LENGTH_SHORT, Utils.TOAST_CENTER, this)
            return -1
        }

        var maxId = 1
        alerts.forEach { alert ->
            maxId = max(maxId, alert.idAlerta)
        }
        maxId++
        return maxId
    }

    /**
     * Called from onDestroy. It sends the breaking-news flag as "1" or "0" for this device, then
     * re-sends the section alert. It does nothing if the config never loaded completely, so
     * settings are never uploaded from an empty config.
     */
    private fun setupNewsAlert() {

        val alertConfig = this.alertConfig ?: return
        if (!alertConfigLoaded) return
        val activity = this
        val idDispositivo = Utils.getDataManager(activity).getConfig(Config.PN_ID_DISP)
        val breakingNews = if (alertConfig.isBreakingNews()) "1" else "0"

        PushNotification.configurarAlertaNoticias(
            activity,
            idDispositivo,
            breakingNews
        )

        setSeccionesAlertas()

    }

    /**
     * Sends the sections toggled in AlertsViewModel as custom alert id 1, a blank-word alert for
     * the whole day and for ten years from today. The reply is parsed into a local response and
     * the listener ignores it, so this runs without waiting and without updating the UI.
     */
    private fun setSeccionesAlertas() {

        val sections = alertsViewModel.state.value.sections
        val sectionsId = sections.filter { it.toggled }.map { it.id.toString() }

        val resp = ResponseCustomAlert()
        val alertaPersonalizada = AlertaPersonalizada(1)

        val day = Calendar.getInstance()

        alertaPersonalizada.habilitado = alertConfig?.isAlertasEnabled() ?: false
        alertaPersonalizada.criterioBusqueda = ""
        alertaPersonalizada.setStartTime(0, 1)
        alertaPersonalizada.setEndTime(23, 59)
        // Calendar.MONTH is zero-based, hence the +1 before it is passed as a month number.
        alertaPersonalizada.setStartDate(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR))
        // The end date is ten years after today's date. On 29 February, Calendar moves it to 28
        // February when the later year is not a leap year.
        day.add(Calendar.YEAR, 10)
        alertaPersonalizada.setEndDate(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR))
        alertaPersonalizada.lstSecciones = sectionsId.toMutableList()

        PushNotification.configuraAlertaPersonalizadaNoticias(
            this,
            alertaPersonalizada,
            false,
            AlertaPersonalizadaContentHandler(resp),
            object : DownloadListener {
                override fun onXMLReady(isComplete: Boolean) {}
                override fun onImagesReady() {}
            })
    }

    /**
     * Called from onDestroy. It uploads the alert days, time window and master switch to the
     * endpoint made from two config values joined with "/". It does nothing when there is no
     * config or when its time window fails isTimeValid.
     */
    private fun setupAlertPeriodicity() {

        val alertConfig = this.alertConfig ?: return
        if (!alertConfig.isTimeValid()) return

        val ctx = this
        val dmgr = Utils.getDataManager(ctx)
        val url = dmgr.getConfig(Config.URL_PN_WS) + "/" + dmgr.getConfig(Config.PN_CPA)
        val idApp = dmgr.getConfig(Config.PN_ID_APP)
        val idPlaza = dmgr.getConfig(Config.PN_ID_PLAZA)
        val idDispositivo = dmgr.getConfig(Config.PN_ID_DISP)
        // The day mask is sent as a decimal string, so 0b1111111 becomes "127" and 0b0011111
        // becomes "31".
        val dias = alertConfig.dias.toString()
        val startTime = alertConfig.startTime
        val endTime = alertConfig.endTime
        val alertasEnabled = if (alertConfig.isAlertasEnabled()) "1" else "0"

        PushNotification.configuraPeriodoAlertas(
            ctx,
            url,
            idDispositivo,
            idApp,
            idPlaza,
            dias,
            startTime,
            endTime,
            alertasEnabled
        )

    }

    /**
     * Runs after each complete config download. The weekday switch needs all five low bits and the
     * weekend switch needs both bits 5 and 6. So dias 0b1111111 turns both on, 0b0011111 turns on
     * only weekdays, and 0b1000000 leaves both off.
     */
    private fun updateUI() {

        val config = this.alertConfig ?: return

        alertsViewModel.toggleFirstSwitches(
            bknSwitch = config.isBreakingNews(),
            weekdaysSwitch = (config.dias and 0b11111) == 0b11111,
            weekendsSwitch = (config.dias and 0b1100000) == 0b1100000
        )

        alertsViewModel.updateTimes(
            startHour = config.startHour,
            startMinute = config.startMin,
            endHour = config.endHour,
            endMinute = config.endMin
        )

        val customAlerts = config.lstAlertasPersonalizadas

        // Section toggles come only from the alert with id 1. With no such alert, every section is
        // shown as off.
        val newsAlert = customAlerts?.firstOrNull { ca -> ca.idAlerta == 1 }
        val sectionsIdList = newsAlert?.lstSecciones ?: emptyList()

        alertsViewModel.toggleSections(sectionsIdList)

        val dbManager = Utils.getDataManager(this)
        val seccionesAlertas = dbManager.getSeccionesAlertas()
        val sections = seccionesAlertas.map { it.toSectionAlert() }

        // Alert id 1 is left out of the custom-alert list because it already appears as the
        // section switches.
        val alertsList = customAlerts?.map { ca ->
            ca.toCustomAlertUi(sections)
        }?.filter { it.id != 1 } ?: emptyList()

        alertsViewModel.updateCustomAlerts(alertsList)

    }

    /**
     * Replaces alertConfig with an empty object and clears the loaded flag before the download
     * starts, so the parser fills this new object. Until the listener reports completion, the rest
     * of the activity treats the config as not loaded. Without a registered device id nothing is
     * requested, and alertConfig keeps its previous value.
     */
    private fun requestAlertConfig() {

        val ctx = this
        val dmgr = Utils.getDataManager(ctx)
        val urlAppContenido = dmgr.getConfig(Config.URL_PN_WS) + "/" + dmgr.getConfig(Config.PN_OAC)
        val idApp = dmgr.getConfig(Config.PN_ID_APP)
        val idDispositivo = dmgr.getConfig(Config.PN_ID_DISP)

        if (!Utilities.isNullorEmpty(idDispositivo)) {

            val params = Net.buildContentValues("idDispositivo", idDispositivo, "idAplicacion", idApp)
            alertConfig = AlertasConfig()
            alertConfigLoaded = false

            Net.downloadXML(
                urlAppContenido,
                Xml.Encoding.UTF_8,
                AlertasConfigContentHandler(alertConfig!!),
                params,
                InfoGR.getUserAgent(ctx),
                alertConfigListener
            )

        } else {
            Log.e("PushActivity", "requestAlertConfig(): id Dispositivo no registrado.")
        }

    }

    /**
     * Removes the alert from the local config first, then sends the request with the delete flag
     * set. There is no response holder and no listener, so the screen is not reloaded here. The
     * alerts view model already received the delete action before this is called.
     */
    private fun removeCustomAlert(ap: AlertaPersonalizada?) {

        if (ap == null) {
            Log.e("PushActivity", "removeCustomAlert(): ap null")
            return
        }

        alertConfig?.eliminarAlertaPersonalizada(ap)

        val activity = this

        PushNotification.configuraAlertaPersonalizadaNoticias(
            activity,
            ap,
            true,
            AlertaPersonalizadaContentHandler(null),
            null
        )

    }

    /**
     * Linear search that returns the first alert with the given id. It returns null when the
     * config or its list is missing, or when no id matches.
     */
    private fun findCustomAlert(id: Int): AlertaPersonalizada? {

        val customAlerts = alertConfig?.lstAlertasPersonalizadas

        customAlerts?.forEach { ap ->
            if (ap.idAlerta == id)
                 return ap
        }

        return null

    }

    private fun initViewModels() {
        alertsViewModel = ViewModelProvider(this)[AlertsViewModel::class.java]
        customAlertViewModel = ViewModelProvider(this)[CustomAlertViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )

        // checkConnection may call finish, but finish only schedules closing, so the rest of
        // onCreate still runs.
        setContentView(R.layout.activity_push)

        val rootView = findViewById<View>(android.R.id.content)
        checkConnection()

        setupListeners()
        // setupListeners must come first because this call passes alertConfigListener to the
        // download.
        requestAlertConfig()

        initViewModels()

        val dbManager = Utils.getDataManager(rootView.context)
        val seccionesAlertas = dbManager.getSeccionesAlertas()

        // Each view model gets its own list mapped from the same database rows, so toggling a
        // section on one screen does not affect the other.
        alertsViewModel.updateSections(seccionesAlertas.map { it.toSectionAlert() })
        customAlertViewModel.updateSections(seccionesAlertas.map { it.toSectionAlert() })

        alertsNavRoot = findViewById(R.id.cv_alerts_nav_root)
        // Both action lambdas first pass the action to their view model for state changes. The
        // when blocks below then handle navigation, network calls and changes to alertConfig that
        // the view models do not make.
        alertsNavRoot?.setContent {

            val controller = rememberNavController()

            val onAction: (AlertsAction) -> Unit = { action: AlertsAction ->
                alertsViewModel.onAction(action)
                when (action) {
                    AlertsAction.NavigateBack -> {
                        onBackPressedDispatcher.onBackPressed()
                    }
                    AlertsAction.ClickNewAlert -> {

                        val title = getString(R.string.title_create_alert)
                        customAlertViewModel.updateToolbarTitle(title)
                        // The new-alert form gets a freshly mapped list with no sections toggled,
                        // so toggles from an earlier form are not kept.
                        customAlertViewModel.updateSections(seccionesAlertas.map { it.toSectionAlert() })

                        controller.navigate(NavigationItem.CustomAlerts.route)
                        setupNewAlert()

                    }
                    AlertsAction.ClickSystemConfiguration -> {
                        Intent(ACTION_APPLICATION_DETAILS_SETTINGS).also { intent ->
                            intent.data = "package:${rootView.context.packageName}".toUri()
                            startActivity(intent)
                        }
                    }
                    is AlertsAction.ConfirmFromTime -> {
                        // Times, the breaking-news flag and the day bits change only alertConfig
                        // in memory. setupAlertPeriodicity and setupNewsAlert send them from
                        // onDestroy.
                        alertConfig?.setStartTime(action.hour, action.minute)
                    }
                    is AlertsAction.ConfirmUntilTime -> {
                        alertConfig?.setEndTime(action.hour, action.minute)
                    }
                    is AlertsAction.DeleteCustomAlert -> {
                        removeCustomAlert(findCustomAlert(action.alert.id))
                    }
                    AlertsAction.DismissTimePickerDialog,
                    AlertsAction.OpenFromTimePickerDialog,
                    AlertsAction.OpenUntilTimePickerDialog -> {}
                    is AlertsAction.EditCustomAlert -> {

                        val title = getString(R.string.title_edit_alert)
                        customAlertViewModel.updateToolbarTitle(title)
                        // setupExistingAlert must run before navigation so that
                        // alertaPersonalizada holds the alert that Apply will change and send.
                        setupExistingAlert(action.alert.id)
                        customAlertViewModel.updateSections(seccionesAlertas.map { it.toSectionAlert() })

                        controller.navigate(NavigationItem.CustomAlerts.route)

                    }
                    is AlertsAction.ToggleAlerts -> {
                        alertConfig?.breakingNews = action.toggled
                    }
                    is AlertsAction.ToggleSection -> {}
                    is AlertsAction.ToggleWeekdays -> {
                        if (action.toggled) {
                            // OR sets the five weekday bits (0b11111); AND with the inverse clears
                            // them and keeps the weekend bits. Nothing changes if the config has not
                            // been created.
                            alertConfig?.let { it.dias = it.dias or 0b11111 }
                        } else {
                            alertConfig?.let { it.dias = it.dias and 0b11111.inv() }
                        }
                    }
                    is AlertsAction.ToggleWeekends -> {
                        if (action.toggled) {
                            // Sets or clears bits 5 and 6. For example, 0b0011111 with weekends
                            // turned on becomes 0b1111111.
                            alertConfig?.let { it.dias = it.dias or 0b1100000 }
                        } else {
                            alertConfig?.let { it.dias = it.dias and 0b1100000.inv() }
                        }
                    }
                }
            }

            val onCustomAction = onCustomAction@{ action: CustomAlertAction ->
                customAlertViewModel.onAction(action)
                when (action) {
                    CustomAlertAction.NavigateBack,
                    CustomAlertAction.Cancel -> {
                        controller.navigateUp()
                    }
                    CustomAlertAction.Apply -> {

                        val state = customAlertViewModel.state.value
                        val customWord = state.customWord

                        // An empty or null search word stops Apply: nothing is changed or sent,
                        // and the form stays open.
                        if (customWord == null || customWord.isEmpty()) return@onCustomAction

                        val today = Calendar.getInstance()

                        // Only the three masks that setupExistingAlert recognizes are written. If
                        // neither switch is on, the alert is saved as weekends only.
                        if (state.weekdaysToggled && state.weekendsToggled) {
                            alertaPersonalizada?.dias = 0b1111111
                        } else if (state.weekdaysToggled) {
                            alertaPersonalizada?.dias = 0b0011111
                        } else {
                            alertaPersonalizada?.dias = 0b1100000
                        }

                        alertaPersonalizada?.startHour = state.fromTime.hour
                        alertaPersonalizada?.startMin = state.fromTime.minute
                        alertaPersonalizada?.endHour = state.untilTime.hour
                        alertaPersonalizada?.endMin = state.untilTime.minute
                        alertaPersonalizada?.setStartDate(
                            d = today.get(Calendar.DAY_OF_MONTH),
                            m = today.get(Calendar.MONTH) + 1,
                            y = today.get(Calendar.YEAR)
                        )

                        // today is moved forward by the chosen duration to give the end date. An
                        // index outside 0 to 5 leaves the end date equal to the start date. Adding
                        // months clamps the day, so one month after the 31st of a 31-day month can
                        // land on the 30th.
                        when (state.selectedDurationIndex) {
                            0 -> { // 24 hours
                                today.add(Calendar.DAY_OF_MONTH, 1)
                            }
                            1 -> { // 1 week
                                today.add(Calendar.DAY_OF_MONTH, 7)
                            }
                            2 -> { // 1 month
                                today.add(Calendar.MONTH, 1)
                            }
                            3 -> { // 2 months
                                today.add(Calendar.MONTH, 2)
                            }
                            4 -> { // 3 months
                                today.add(Calendar.MONTH, 3)
                            }
                            5 -> { // 1 year
                                today.add(Calendar.YEAR, 1)
                            }
                        }

                        alertaPersonalizada?.setEndDate(
                            d = today.get(Calendar.DAY_OF_MONTH),
                            m = today.get(Calendar.MONTH) + 1,
                            y = today.get(Calendar.YEAR)
                        )
                        alertaPersonalizada?.criterioBusqueda = customWord.trim()

                        // Stores the ids of the toggled sections as strings, in the order the form
                        // lists them.
                        alertaPersonalizada?.lstSecciones = state.sections
                            .filter { it.toggled }
                            .map { it.id.toString() }
                            .toMutableList()

                        // An empty selection, or one whose first id contains "-1", is replaced by
                        // the single entry "-1". For example, [] and ["-1", "3"] both become
                        // ["-1"].
                        if (alertaPersonalizada?.lstSecciones!!.isEmpty() || alertaPersonalizada?.lstSecciones!![0].contains("-1")) {
                            alertaPersonalizada?.lstSecciones!!.removeAll(alertaPersonalizada?.lstSecciones!!)
                            alertaPersonalizada?.lstSecciones!!.add(0, "-1")
                        }

                        val ids  = alertaPersonalizada?.lstSecciones?.joinToString("|")
                        Log.i("PushActivity", "alertaPersonalizada?.lstSecciones: $ids")

                        // The form is reset right after the request starts, so the reply cannot
                        // read the form state. It uses only alertaPersonalizada and response.
                        send()
                        customAlertViewModel.resetState()

                    }
                    // The other actions only change the view model's state.
                    else -> {}
                }
            }

            AlertsNavRoot(
                navController = controller,
                alertsViewModel = alertsViewModel,
                customAlertViewModel = customAlertViewModel,
                onAlertsAction = onAction,
                onCustomAlertAction = onCustomAction
            )

        }

        // Only API 33 and later need the runtime notification permission, so older versions skip
        // the dialogs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            verifyNotificationsPermission()
        }

    }

    override fun onDestroy() {
        // Settings are uploaded as the screen closes. The period goes first, then the
        // breaking-news flag and the section alert, and each step checks the config on its own.
        setupAlertPeriodicity()
        setupNewsAlert()
        super.onDestroy()
    }

    /**
     * Verifica la conexión a Internet y termina la activity si no hay conexion.
     */
    private fun checkConnection() {
        if (!Connectivity.isOnline(applicationContext)) {
            Utilities.showCustomToast(
                resources.getString(R.string.title_no_conexion),
                Toast.LENGTH_SHORT, Utils.TOAST_CENTER, this
            )
            finish()
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        /**
         * Starts the screen with the title stored under KEY_TITLE. A null title is stored as a
         * null extra.
         */
        fun open(ctx: Context, title: String?) {
            val intent = Intent(ctx, PushActivity::class.java).apply {
                putExtra(KEY_TITLE, title)
            }
            ctx.startActivity(intent)
        }
    }

}
