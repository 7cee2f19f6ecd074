/*
 * Base activity that decides whether to cover the screen with a blocking webview dialog, from the
 * navigation status, the stored credentials and a close behavior that each subclass supplies.
 * Everything funnels into checkCierre. It runs on a "credentialsUpdated" local broadcast, and
 * again when the trial listener passed to the close behavior reports a response of 1. A second
 * broadcast, "contentStatusUpdated", fills a per-content open/closed map that isContentOpen reads.
 * The receiver is registered only between onStart and onStop, so broadcasts sent while the
 * activity is stopped never reach it.
 */
package com.tallevel.grdroid.cierre.paywall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tallevel.grdroid.R
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.CierreEvents
import com.tallevel.grdroid.cierre.CierreEventsDispatcher
import com.tallevel.grdroid.cierre.CredentialsManagerHelper
import com.tallevel.grdroid.cierre.GrCierre
import com.tallevel.grdroid.cierre.SwGHelper
import com.tallevel.grdroid.cierre.WebviewCierreDialog
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CierreActivity : AppCompatActivity(), GrCierre, SwGHelper.SwGHelperListener {

    /**
     * Holds at most one dialog. Each branch that shows a new one first dismisses the current one,
     * and onDestroy clears it.
     */
    internal var mWebviewCierreDialog: WebviewCierreDialog? = null
    protected var mExpOpenByDef = false
    protected var mShouldOpen = false
    protected var mExpContentId: String? = null
    protected var mExpType: String? = null
    private var mIsIllegalStateSafe = false

    protected var mSwGHelper: SwGHelper? = null

    /**
     * Read only when the close mode is not 1. In that case it dismisses any open dialog instead of
     * showing a new one.
     */
    protected var closeWebViewOnNoCredentials = false

    fun checkCierre(statusNav: Int) {
        val closeBehavior = getCloseBehavior() //Cada subclase devolvera su regla
        val credentials = CierreApp.getCredentials(this)
        // Navigation counts as fine if either the passed status is 1 or the app status is 0. For
        // example, statusNav 0 with statusApp 2 is not fine.
        val navStatusOk = statusNav == 1 || credentials.statusApp == 0
        // The behavior gets mTrialListener, so a trial answer of 1 can later call checkCierre
        // again with the stored status.
        val isOpenByBehavior = closeBehavior.isOpenByBehavior(this, mTrialListener)
        // The dialog is required only when navigation is not fine and the behavior does not open
        // the content itself.
        val showCierre = !navStatusOk && !isOpenByBehavior

        when (closeBehavior.closeMode) {
            1 -> {
                if (!showCierre) {
                    mWebviewCierreDialog?.dismiss()
                } else {
                    // Dismissing before replacing keeps an older dialog from staying on screen
                    // under the new one.
                    mWebviewCierreDialog?.dismiss()
                    // Registered users get the member options URL, others the access options URL.
                    // The webview parameters are appended in both cases.
                    var url = if (CloseBehavior.isRegistered(applicationContext)) Cierre.getUrlOptMember() else Cierre.getPathAccesoOpciones()
                    url += CierreApp.getWebViewParams(applicationContext, true)
                    mWebviewCierreDialog = WebviewCierreDialog(this@CierreActivity, url, true)
                    mWebviewCierreDialog?.show()
                }
            }
            else -> {
                if (closeWebViewOnNoCredentials) {
                    mWebviewCierreDialog?.dismiss()
                }
            }
        }

        // The status URL and the subclass notification apply only to behaviors without an activity
        // tag. The subclass receives the inverse of showCierre as the open flag.
        if (closeBehavior.activityTag == null) {
            onContentStatusUpdated(closeBehavior.contentId, !showCierre)
            // The in-memory credentials value wins, and the saved preference is the fallback.
            val urlEstatus = if (!Utilities.isNullorEmpty(CierreApp.getCredentials(this@CierreActivity).urlEstatus)) {
                CierreApp.getCredentials(this@CierreActivity).urlEstatus
            } else {
                Cierre.getUrlStatusFromPreferences(this@CierreActivity)
            }

            if (!Utilities.isNullorEmpty(urlEstatus)) {
                mWebviewCierreDialog?.dismiss()
                var urlWebview: String = urlEstatus!!
                // The profile id is added only when the URL lacks a tkFB parameter. It is joined
                // with "&", which assumes the URL already has a query string.
                if (Utilities.isNullorEmpty(Utilities.getQueryString(urlEstatus, "tkFB"))) {
                    urlWebview += "&tkFB=" + Cierre.getIdProfile()
                }
                Log.e(TAG, "* Loading urlEstatus : $urlWebview")
                mWebviewCierreDialog = WebviewCierreDialog(this@CierreActivity, urlWebview, false)
                mWebviewCierreDialog?.show()
                // Both copies are cleared so the status page is shown once and not reopened on the
                // next check.
                CierreApp.getCredentials(this@CierreActivity).urlEstatus = ""
                Cierre.saveUrlStatusToPreferences(this@CierreActivity, "")
            }
        }
        Log.i(TAG, "[${trialContentId()}] checkCierre() Mode:${closeBehavior.closeMode} | navStatus:$navStatusOk | isOpenByBehavior: $isOpenByBehavior | showCierre: $showCierre")
    }

    override fun onGoogleAccountUpdated(googleUser: CredentialsManagerHelper.GoogleUserData?) {
        Log.i(TAG, "onGoogleAccountUpdated() $googleUser")
    }

    /**
     * Runs on an IO coroutine that is not tied to the activity lifecycle. It awaits the access
     * validation before reading the profile and navigation status, and switches to Main for
     * toasts.
     */
    override fun onAccessVerified(accessGranted: Boolean) {
        Log.i(TAG, "onAccessVerified() accessGranted: $accessGranted")
        CoroutineScope(Dispatchers.IO).launch {
            CierreApp.validarAccesoAsync2(this@CierreActivity, false, "from_social").await()
            if (!accessGranted && Cierre.getIdProfile() == null) {
                // With no profile and no access, a navigation status other than 1 leads to
                // sign-out. A status of 1 shows the subscription welcome toast instead.
                if (CierreApp.getStatusNav(this@CierreActivity) != 1) {
                    if (Cierre.getIdProfile() != null) {
                        Log.d(TAG, "Registrado, no mandarlo a signOut")
                    } else {
                        SwGHelper.signOut(this@CierreActivity)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        Utilities.showCustomToast("${getString(R.string.description_bienvenido_susc_acceso)} ${CierreApp.getCredentials(this@CierreActivity).userTypeDescription}", 1, 1, this@CierreActivity)
                    }
                }
            } else {
                // Granted access, or an existing profile, gets the general welcome toast.
                withContext(Dispatchers.Main) {
                    Utilities.showCustomToast("${getString(R.string.description_bienvenido_acceso)} ${CierreApp.getCredentials(this@CierreActivity).userTypeDescription}", 1, 1, this@CierreActivity)
                }
            }

            Log.i(TAG, "onAccessVerified(${accessGranted}) CierreApp.getStatusNav(this)${CierreApp.getStatusNav(this@CierreActivity)}")
        }
    }

    /**
     * Default id used in the log lines. Subclasses can override it to tell their logs apart.
     */
    override fun trialContentId(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        val savedStateNull = savedInstanceState == null

        // Only when restoring saved state on API 35 or later, edge-to-edge layout is set up before
        // super.onCreate builds the window.
        if (!savedStateNull && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }

        super.onCreate(savedInstanceState)

        mSwGHelper = SwGHelper(this)

        // Reads the launch extras "expOpenByDef", "expShouldOpen", "expContentId" and "expKey".
        // Missing booleans default to false and missing strings to null.
        intent?.let {
            mExpOpenByDef = it.getBooleanExtra("expOpenByDef", false)
            mShouldOpen = it.getBooleanExtra("expShouldOpen", false)
            mExpContentId = it.getStringExtra("expContentId")
            mExpType = it.getStringExtra("expKey")
        }


        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED. It dismisses the dialog
            // whenever a MustCloseDialog event arrives.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                CierreEventsDispatcher.events.collect {
                    Log.d(TAG, "Se recibe evento $it")
                    when (it) {
                        CierreEvents.MustCloseDialog -> mWebviewCierreDialog?.dismiss()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val intFilter = IntentFilter()

        intFilter.addAction("credentialsUpdated")
        intFilter.addAction("contentStatusUpdated")

        // Registered again on every onStart and removed on every onStop, so the two calls stay
        // paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intFilter)
        mIsIllegalStateSafe = true
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        mIsIllegalStateSafe = false
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Método que se manda llamar cuando se recibe el broadcast "credentialsUpdated".
     */
    protected open fun onCredentialsUpdated() {
    }

    /**
     * Método que se manda llamar cuando una experiencia tiene nuevos datos.
     */
    protected fun onExperienceUpdated() {
    }

    /**
     * Método que se manda llamar cuando recibe el Broadcast "contentStatusUpdated"
     * que tiene un activityTag igual al closeBehavior.activityTag.
     */
    protected open fun onContentStatusUpdated(contentId: String?, statusOpen: Boolean) {
    }

    /**
     * Releases the helper and the dialog before the activity goes away, so no window outlives it.
     */
    override fun onDestroy() {
        mSwGHelper?.onDestroy()
        mWebviewCierreDialog?.dismiss()
        mWebviewCierreDialog = null
        super.onDestroy()
    }

    //region Trial
    private val mTrialListener: TrialManager.TrialListener = object : TrialManager.TrialListener {
        // Any trial response other than 1 leaves the current dialog state as it is.
        override fun onTrialResponseReady(contentId: String, trialAction: Int, trialResponse: Int) {
            if (trialResponse == 1) {
                checkCierre(CierreApp.getStatusNav(applicationContext))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
    //endregion

    protected fun isContentOpen(contentId: String): Boolean = mapContentStatusOpen[contentId] ?: false

    //region map contentStatusOpen
    private val mapContentStatusOpen: MutableMap<String, Boolean> = HashMap()
    //endregion

    //region Broadcast Receiver
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras

            // Broadcasts without extras are ignored for both actions.
            if (bundle != null) {
                if ("credentialsUpdated" == intent.action) {
                    // The status comes as a string extra. It falls back to 0 when missing, which
                    // makes navigation not fine unless statusApp is 0.
                    val statusNav = Utilities.coarseInt(bundle.getString("statusNav"), 0)

                    // The subclass hook runs before the check, so its updates are in place when
                    // checkCierre runs.
                    onCredentialsUpdated()

                    checkCierre(statusNav)
                    Log.d(TAG, "onReceive() trialContentId: ${trialContentId()} | onReceiveBroadcast() new statusNav: $statusNav")
                } else if ("contentStatusUpdated" == intent.action) {
                    val activityTag = bundle.getString("activityTag", "")

                    // Updates for other activities are dropped. A missing tag reads as "", so it
                    // matches only a behavior tag of "".
                    if (activityTag != getCloseBehavior().activityTag) return

                    val contentId = bundle.getString("contentId", "")
                    val statusOpen = bundle.getBoolean("contentStatusOpen")

                    // The latest broadcast wins for each content id. A missing id is stored under
                    // "".
                    mapContentStatusOpen[contentId] = statusOpen

                    onContentStatusUpdated(contentId, statusOpen)
                }

            }
        }
    }

    /**
     * Always false. Nothing in this class reads it.
     */
    @Deprecated("No tiene efecto, ya no se realiza validacion en onResume")
    open val skipValidationOnFirstOnResume: Boolean
        get() = false

    //endregion
    companion object {
        const val TAG = "CierreActivity"

        var omitirValidacionCierreEnOnResume = false
    }
}
