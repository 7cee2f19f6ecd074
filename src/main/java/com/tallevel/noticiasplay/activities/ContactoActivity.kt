package com.tallevel.noticiasplay.activities

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.core.net.toUri
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.FBHelper
import com.tallevel.grdroid.cierre.SwGHelper
import com.tallevel.grdroid.cierre.WebviewCierreDialog
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.contact.presentation.ContactAction
import com.tallevel.noticiasplay.contact.presentation.ContactViewModel
import com.tallevel.noticiasplay.contact.presentation.screens.ContactScreen
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Extends CierreActivity, which calls back into onCredentialsUpdated() and getCloseBehavior()
 * below.
 */
class ContactoActivity : CierreActivity() {

    private lateinit var cvContactScreen: ComposeView

    /**
     * Null until onCreate reads it from config; loadAvisoPrivacidad() dereferences it with !!.
     */
    private var urlPrivacidad: String? = null
    /**
     * Null until onCreate reads it from config; loadLicencias() dereferences it with !!.
     */
    private var urlDependencias: String? = null
    /**
     * Holds the dialog opened by the TYPE_SERVICES option, so onCredentialsUpdated() can dismiss
     * it.
     */
    private var webviewCierreDialog: WebviewCierreDialog? = null

    /**
     * Assigned in initViewModel(); any access before that call throws, so onCreate runs
     * initViewModel() before updateBtnServicios().
     */
    private lateinit var viewModel: ContactViewModel

    // The view tag holds the option type to execute
    private val cListener = View.OnClickListener { v -> execute(v.tag.toString().toInt()) }

    /**
     * Runs one of the companion TYPE_* options; ids that match no branch are ignored.
     */
    fun execute(idPref: Int) {
        val dbm = Utils.getDataManager(this)
        when (idPref) {
            TYPE_SERVICES -> {
                // Closes any alert or web dialog already open, so only one web dialog is shown at
                // a time.
                CierreApp.closeAlertDialog()
                CierreApp.closeWebviewCierreDialog()
                // Users who are not shown as subscribers, are not on trial and have no stored
                // ticket get the access-options path with all three flags false. Everyone else
                // gets the subscriber-services path, with the second flag true.
                webviewCierreDialog = if (!CierreApp.comprobarMostrarSuscriptor(applicationContext)
                        && !Cierre.isTrial()
                        && Utilities.isNullorEmpty(dbm.getConfig(Config.VAL_TICKET))
                    ) CierreApp.showCierreDialog(
                        this,
                        Cierre.getPathAccesoOpciones()!!,
                        false,
                        false,
                        false
                    ) else CierreApp.showCierreDialog(
                        this,
                        Cierre.getPathServiciosSubscriptor()!!,
                        false,
                        true,
                        false
                    )
            }
            // Both email options share one method, which picks the recipient and subject prefix
            // from idPref.
            TYPE_COMMENTS, TYPE_LETTER -> startEmail(idPref, dbm)
            TYPE_SHARE -> share()
            TYPE_PRIVACY -> loadAvisoPrivacidad()
            TYPE_LICENCES -> loadLicencias()
            else -> {}
        }
    }

    /**
     * The recipient comes from VAL_CONTACT_EMAIL for comments and VAL_CONTACT_CARTAS for letters.
     */
    private fun startEmail(idPref: Int, dbm: DataBaseManager) {
        val email =
            dbm.getConfig(if (idPref == TYPE_COMMENTS) Config.VAL_CONTACT_EMAIL else Config.VAL_CONTACT_CARTAS)
        // For comments the subject becomes "Comentarios: " + app name + " Noticias " (the trailing
        // space is kept); for letters the prefix is "Cartas: ".
        val subject: String =
            (if (idPref == TYPE_COMMENTS) "Comentarios: " else "Cartas: ") + getString(R.string.app_name_gr) + " Noticias "
        // The body text is device information built from the app name and the hard-coded version
        // string, also used in initViewModel().
        val deviceInf =
            InfoGR.deviceInformation(getString(R.string.app_name_gr), "4.4.3")
        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps; the recipient
        // is passed through EXTRA_EMAIL instead of the URI.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, deviceInf)
        // If starting the chooser throws, the failure is logged and an alert saying no mail apps
        // were found is shown, so the screen stays open.
        try {
            startActivity(Intent.createChooser(emailIntent, "Send email..."))
        } catch (ex: Exception) {
            Log.e("CierreActivity", "Ah fallado el Intent al Enviar Email $ex")
            AlertDialog.Builder(this)
                .setMessage("No se encontraron aplicaciones de correo instaladas.")
                .setPositiveButton("OK", null)
                .show()
        }
    }

    private fun loadAvisoPrivacidad() {
        CustomTabsUtils.openWeb(urlPrivacidad!!, this@ContactoActivity, null, true)
    }

    private fun loadLicencias() {
        CustomTabsUtils.openWeb(urlDependencias!!, this@ContactoActivity, null, true)
    }

    /**
     * Fills the Bundle keys that Share reads; several store the same concentrator URL from config
     * under different keys.
     */
    private fun share() {
        val dataManager = Utils.getDataManager(this)
        val params = Bundle()
        params.putString("SHARE_TITLE", getString(R.string.app_name_gr))
        params.putString("SHARE_RESUME", "")
        // Share text is the share_content string, a space, then the URL_CONCENTRADORA config
        // value.
        params.putString(
            "SHARE_CONTENT",
            getString(R.string.share_content) + " " + dataManager.getConfig(Config.URL_CONCENTRADORA)
        )
        params.putString("SHARE_URL", dataManager.getConfig(Config.URL_PLAYSTORE))
        params.putString("SHARE_SHORT", dataManager.getConfig(Config.URL_CONCENTRADORA))
        params.putString("SHARE_ID", "")
        params.putString("SHARE_FILE", "")
        params.putString("SHARE_APP", getString(R.string.app_name_gr))
        params.putString("SHARE_APPURL", Utils.getWebSite(this))
        params.putString("SHARE_APPDOWN", dataManager.getConfig(Config.URL_CONCENTRADORA))
        params.putString("SHARE_EXTRA3", getString(R.string.app_name_gr))
        params.putString("SHARE_GRID", GRID.getStoredGRID(this))
        params.putString("SHARE_URLMARCA", dataManager.getConfig(Config.URL_CONCENTRADORA))
        params.putString("SHARE_USER", Cierre.getNombreCuenta())
        params.putString("SHARE_AUTOR", "")
        params.putString("SHARE_IS3FECHA", "")
        // Builds the Share instance from the same configs and keys that onCreate passes.
        val share = Share.getInstance(
            Utils.getShareConfigs(this),
            Utils.getShareKeys(this)
        )
        share.share(this, params, 9, null, null, null)
    }

    /**
     * Seeds the ViewModel with the subscriber flag, both phone numbers from config, and the app
     * name plus version string shown on the version row.
     */
    private fun initViewModel() {
        val dbm = Utils.getDataManager(this)
        // ViewModelProvider returns the same ContactViewModel across configuration changes, but
        // the update calls below run on every onCreate.
        viewModel = ViewModelProvider(this)[ContactViewModel::class.java]
        viewModel.updateIsSubscriber(CierreApp.hasGrAccount(this))
        viewModel.updateAdvertPhoneNumber(dbm.getConfig(Config.VAL_TEL_PUBLICIDAD))
        viewModel.updateHelpPhoneNumber(dbm.getConfig(Config.VAL_TEL_AYUDA))
        viewModel.updateTextPlaza(getString(R.string.app_name_gr) + " 4.4.3")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window features below are requested before setContentView, because Android rejects
        // requestWindowFeature after content has been set.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestWindowFeature(Window.FEATURE_RIGHT_ICON)
        setContentView(R.layout.activity_contacto)

        val dbm = Utils.getDataManager(this)
        Share.getInstance(Utils.getShareConfigs(this), Utils.getShareKeys(this))

        // Must run before updateBtnServicios(), which writes into the lateinit viewModel.
        initViewModel()

        // Cargar seccion de suscriptor
        updateBtnServicios()

        cvContactScreen = findViewById(R.id.cv_contact_screen)
        // Collects the ViewModel state so the screen recomposes on each update.
        cvContactScreen.setContent {
            val state = viewModel.state.collectAsState()
            val scope = rememberCoroutineScope()

            ContactScreen(
                state = state.value,
                onAction = remember(this, scope, state) {
                    { action: ContactAction ->
                        when (action) {
                            ContactAction.ClickSubscriberServices -> {
                                execute(TYPE_SERVICES)
                            }

                            ContactAction.ClickSendComments -> {
                                execute(TYPE_COMMENTS)
                            }

                            ContactAction.ClickSendLetter -> {
                                execute(TYPE_LETTER)
                            }

                            ContactAction.ClickRecommendApp -> {
                                execute(TYPE_SHARE)
                            }

                            ContactAction.ClickPrivacyNotice -> {
                                execute(TYPE_PRIVACY)
                            }

                            ContactAction.ClickAdvertPhoneNumber -> {
                                viewModel.showAdvertDialog()
                            }

                            ContactAction.ClickHelpPhoneNumber -> {
                                viewModel.showHelpDialog()
                            }

                            // Each tap bumps the ViewModel counter, and the toggle runs only when
                            // the counter equals DEBUG_ACTIVATION.
                            ContactAction.ClickAppVersion -> {
                                viewModel.updateDebugClickCounter()
                                if (viewModel.debugClickCounter == DEBUG_ACTIVATION) {
                                    val dbmTemp = Utils.getDataManager(applicationContext)
                                    // Any stored value other than "1" counts as not debug. For
                                    // example, a stored "1" saves "0", shows the inactive toast
                                    // and writes false to force_download_sections; a stored "0",
                                    // "2" or missing value saves "1" and writes true.
                                    val isDebugMode =
                                        "1".equals(
                                            dbmTemp.getConfig(Config.VAL_DEBUG_MODE),
                                            ignoreCase = true
                                        )
                                    dbmTemp.saveConfig(
                                        Config.VAL_DEBUG_MODE,
                                        if (isDebugMode) "0" else "1",
                                        true
                                    )
                                    Utilities.showCustomToast(
                                        getString(if (isDebugMode) R.string.modo_debug_inactivo else R.string.modo_debug_activo),
                                        Toast.LENGTH_LONG, Utils.TOAST_CENTER, this
                                    )
                                    val dataStore = applicationContext.dataStore
                                    // The DataStore edit is suspending, so it runs in the
                                    // composition's coroutine scope rather than on the click path.
                                    scope.launch {
                                        dataStore.edit {
                                            it[booleanPreferencesKey("force_download_sections")] =
                                                !isDebugMode
                                        }
                                    }
                                    // VAL_START_AS_DEBUG is written as "1" whichever way the
                                    // toggle went.
                                    dbmTemp.saveConfig(Config.VAL_START_AS_DEBUG, "1", true)
                                }
                            }

                            // A long press switches between "1" (shown with the debug-active
                            // toast) and "2" (shown with the staging toast). Any other stored
                            // value is left unchanged, with no toast.
                            ContactAction.LongClickAppVersion -> {
                                val dbmTemp = Utils.getDataManager(applicationContext)
                                val isDebugMode =
                                    dbmTemp.getConfig(Config.VAL_DEBUG_MODE)
                                if ("1" == isDebugMode) {
                                    dbmTemp.saveConfig(Config.VAL_DEBUG_MODE, "2", true)
                                    Utilities.showCustomToast(
                                        this@ContactoActivity.getString(R.string.modo_staging_activo),
                                        Toast.LENGTH_LONG, Utils.TOAST_CENTER, this
                                    )
                                } else if ("2" == isDebugMode) {
                                    // Returning from "2" to "1" also forces section downloads and
                                    // sets VAL_START_AS_DEBUG, as in the tap toggle.
                                    dbmTemp.saveConfig(Config.VAL_DEBUG_MODE, "1", true)
                                    Utilities.showCustomToast(
                                        this@ContactoActivity.getString(R.string.modo_debug_activo),
                                        Toast.LENGTH_LONG, Utils.TOAST_CENTER, this
                                    )
                                    val dataStore = applicationContext.dataStore
                                    scope.launch {
                                        dataStore.edit {
                                            it[booleanPreferencesKey("force_download_sections")] =
                                                true
                                        }
                                    }
                                    dbmTemp.saveConfig(Config.VAL_START_AS_DEBUG, "1", true)
                                }
                            }

                            // ACTION_DIAL only opens the dialer with the number filled in. If no
                            // app handles it, a toast reports missing phone support, and the
                            // dialog is dismissed in both cases.
                            ContactAction.ConfirmAdvertPhoneCall -> {
                                try {
                                    startActivity(
                                        Intent(Intent.ACTION_DIAL).setData(
                                            "tel:${state.value.advertPhoneNumber}".toUri()
                                        )
                                    )
                                } catch (_: Exception) {
                                    Utilities.showCustomToast(
                                        getString(R.string.no_soporte_telefonico),
                                        Toast.LENGTH_LONG,
                                        Utils.TOAST_CENTER,
                                        this@ContactoActivity
                                    )
                                }
                                viewModel.dismissDialog()
                            }

                            ContactAction.DismissDialog -> {
                                viewModel.dismissDialog()
                            }

                            // Same flow as the advert call, using the help number from state.
                            ContactAction.ConfirmHelpPhoneCall -> {
                                try {
                                    startActivity(
                                        Intent(Intent.ACTION_DIAL).setData(
                                            "tel:${state.value.helpPhoneNumber}".toUri()
                                        )
                                    )
                                } catch (_: Exception) {
                                    Utilities.showCustomToast(
                                        getString(R.string.no_soporte_telefonico),
                                        Toast.LENGTH_LONG,
                                        Utils.TOAST_CENTER,
                                        this@ContactoActivity
                                    )
                                }
                                viewModel.dismissDialog()
                            }

                            // Uses its own counter, separate from the version row's. On reaching
                            // DEBUG_ACTIVATION it flips the AdsLabelEnabled int preference: a
                            // stored 1 becomes 0, and any other value becomes 1.
                            ContactAction.ClickCopyright -> {
                                viewModel.updateAdDebugClickCounter()
                                if (viewModel.adDebugClickCounter == DEBUG_ACTIVATION) {
                                    val visible =
                                        1 == GRPreferences.getIntProperty(
                                            applicationContext,
                                            "AdsLabelEnabled"
                                        )
                                    // The toast is chosen from the value before the flip, so a
                                    // visible label reports the ads-debug-inactive message.
                                    Utilities.showCustomToast(
                                        if (visible) getString(R.string.modo_debug_ads_inactivo) else getString(
                                            R.string.modo_debug_ads_activo
                                        ),
                                        Toast.LENGTH_LONG,
                                        Utils.TOAST_CENTER,
                                        this@ContactoActivity
                                    )
                                    if (visible) {
                                        GRPreferences.setIntProperty(
                                            applicationContext,
                                            "AdsLabelEnabled",
                                            0
                                        )
                                    } else {
                                        GRPreferences.setIntProperty(
                                            applicationContext,
                                            "AdsLabelEnabled",
                                            1
                                        )
                                    }
                                }
                            }

                            ContactAction.ClickDisconnectGoogle -> {
                                SwGHelper.signOut(this@ContactoActivity)
                            }

                            // Closes any open alert before finishing, so it is not left attached
                            // to a finished activity.
                            ContactAction.NavigateBack -> {
                                CierreApp.closeAlertDialog()
                                finish()
                            }
                        }
                    }
                }
            )
        }

        // Both URLs are read here, after setContent; clicks that use them only arrive once
        // onCreate has returned.
        urlPrivacidad = dbm.getConfig(Config.URL_PRIVACIDAD)
        urlDependencias = dbm.getConfig(Config.URL_DEPENDENCIAS_OPENSOURCE)

        CierreApp.closeAlertDialog()
    }

    /**
     * Dialogs are closed before super.onStop() whenever the activity leaves the foreground,
     * including the web dialog opened by execute().
     */
    override fun onStop() {
        CierreApp.closeAlertDialog()
        CierreApp.closeWebviewCierreDialog()
        super.onStop()
    }

    //WEBVIEW CIERRE
    override fun onCredentialsUpdated() {
        Log.i("CierreActivity", "onCredentialsUpdated() $webviewCierreDialog")
        // Dismisses the dialog kept from the TYPE_SERVICES option (nothing happens if none was
        // opened), then refreshes the subscriber section with the new credentials.
        webviewCierreDialog?.dismiss()
        updateBtnServicios()
    }

    /**
     * Reloads subscription data first, then sets the subscriber flag and account label. The
     * branches run in order: subscriber shown, trial, app state 0, any other state.
     */
    private fun updateBtnServicios() {
        Cierre.recuperarDatosSuscripcion(applicationContext)
        val swGAccount = CierreApp.comprobarMostrarSuscriptor(applicationContext)

        if (swGAccount) {
            viewModel.updateIsSubscriber(true)
            // The account name is shown without its "_" suffix; see eliminaIdCuenta().
            viewModel.updateAccountName(eliminaIdCuenta(Cierre.getNombreCuenta()!!))
        } else {
            if (Cierre.isTrial()) {
                // A trial day count of "-1" falls back to the generic free-trial string. Otherwise
                // "5" gives "Prueba 5 Días" and "1" gives "Prueba 1 Día".
                if (Cierre.getDiasTrial() != "-1") {
                    val strTrial =
                        "Prueba " + Cierre.getDiasTrial() + " Día" + (if (Cierre.getDiasTrial() == "1") "" else "s")
                    viewModel.updateAccountName(strTrial)
                } else {
                    viewModel.updateAccountName(getString(R.string.prueba_gratis))
                }
            } else {
                if (Cierre.getEstadoApp() == 0) {
                    viewModel.updateIsSubscriber(CierreApp.hasGrAccount(this))
                } else {
                    // For a non-zero app state, sign-out and token deletion run after 1100 ms on
                    // the main thread, while the "conectar" label is set right away.
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(1100L)
                        SwGHelper.signOut(this@ContactoActivity)
                        Cierre.deleteTokenApp(this@ContactoActivity)
                    }
                    val strTrial = getString(R.string.conectar)
                    viewModel.updateAccountName(strTrial)
                }
            }
        }
    }

    /**
     * Share and FBHelper both see every result before the base class handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Share.onActivityResult(requestCode, resultCode, data)
        FBHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns the part before the first underscore: "abc_42_x" gives "abc". Strings without "_"
     * are returned as they are; a leading "_" gives an empty string.
     */
    private fun eliminaIdCuenta(idSuscriptor: String): String {
        try {
            if (idSuscriptor.contains("_")) {
                val split = idSuscriptor.split("_").toTypedArray()
                return split[0]
            }
        } catch (ex: Exception) {
            Log.e("CierreActivity", "eliminaIdCuenta() " + ex.message)
        }
        return idSuscriptor
    }

    override fun getCloseBehavior(): CloseBehavior {
        return CloseBehavior.build(2)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    /**
     * CierreApp.onDestroy() runs after the base class has finished its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        CierreApp.onDestroy()
    }

    /**
     * The TYPE_* values are the option ids that execute() switches on. DEBUG_ACTIVATION is the
     * counter value both hidden tap toggles compare against.
     */
    companion object {
        private const val TYPE_SERVICES = 0
        private const val TYPE_COMMENTS = 3
        private const val TYPE_LETTER = 4
        private const val TYPE_SHARE = 5
        private const val TYPE_PRIVACY = 6
        private const val TYPE_LICENCES = 7
        private const val DEBUG_ACTIVATION = 3
    }
}
