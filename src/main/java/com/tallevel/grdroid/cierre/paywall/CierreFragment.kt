/*
 * Hosts a pay-wall overlay for a content fragment: a semi-transparent frame holding a
 * WebViewCierre is added over the fragment's root view and is shown or hidden by checkCierre.
 * Subclasses supply a CloseBehavior through getCloseBehavior(), and checkCierre combines it with
 * the stored credentials and navigation status to decide whether content is open. Re-checks run
 * when a local "credentialsUpdated" broadcast arrives between onStart and onStop, or when a
 * subclass calls validateCierre or showCierreWebView. Each check may also request a trial,
 * broadcasts the open/closed result as "contentStatusUpdated" to the tagged activity, and ends
 * with onContentStatusUpdated. createWebviewCierre must run before checks can change anything,
 * since every view change is a no-op while the frame is null.
 */
package com.tallevel.grdroid.cierre.paywall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.GrCierre
import com.tallevel.grdroid.cierre.WebViewCierre
import com.tallevel.grdroid.cierre.paywall.TrialManager.TrialListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Abstract base [Fragment], supports overlaying a webview for pay wall features.
 *
 * Clients should extend this class instead of [Fragment] and implement:
 * - [.getCloseBehavior]
 * - [.getCheckLoaded]
 */
abstract class CierreFragment : Fragment(), GrCierre {

    /**
     * Pay-wall URL used when CloseBehavior.isRegistered is true (userType 3); mUrlCierre is used
     * otherwise. Both are built in onAttach.
     */
    private var mUrlCierreReg: String? = null
    private var mUrlCierre: String? = null
    /**
     * Overlay container added to the root view; its visibility is the only record of whether the
     * pay wall is showing.
     */
    private var mFrameCierre: FrameLayout? = null
    var mWebViewCierre: WebViewCierre? = null
    private var mTrialListener: TrialListener? = null
    var articuloId = 0
    /**
     * Set to true whenever checkCierre makes the overlay visible, and to false only when it hides
     * it.
     */
    var lockCierre = false
    private var disabledSwipeIfCierre: DisableSwipeIfCierre? = null

    protected var loaded = false

    open val checkLoaded: Boolean
        get() = false

    val cierreIsShowing: Boolean
        get() = mFrameCierre?.visibility == View.VISIBLE

    protected fun hideCierreWebview() {
        mFrameCierre?.visibility = View.GONE
    }

    /**
     * Re-runs checkCierre when credentials change, using the "statusNav" extra parsed to an int
     * with 0 as the fallback.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            val statusNav = Utilities.coarseInt(extras?.getString("statusNav"), 0)
            // When the subclass opts into checkLoaded but its content is not loaded yet, the
            // update is not dropped but re-sent in the else branch, so it keeps cycling until
            // loaded turns true or the receiver is unregistered in onStop.
            if (checkLoaded && loaded || !checkLoaded) {
                if (intent.action == "credentialsUpdated" && extras != null && mFrameCierre != null) {
                    Log.d(TAG, "${trialContentId()} BroadcastReceiver onReceive() new statusNav: $statusNav")
                    val activity = activity
                    if (activity != null && !activity.isFinishing || trialContentId()?.contains("EI:") == false) {
                        checkCierre(statusNav)
                    }
                }
            } else {
                // The same intent is broadcast again after one second, so this receiver handles it
                // again if it is still registered.
                CoroutineScope(Dispatchers.IO).launch {
                    // Content not loaded yet: deliver the update again later
                    delay(1000L)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }
    }

    protected open fun onContentStatusUpdated(statusOpen: Boolean) {}

    protected fun onExperienceUpdated() {}

    protected fun validateCierre() {
        val statusNav = CierreApp.getStatusNav(context)
        checkCierre(statusNav)
    }

    /**
     * Shows or hides the Webview for pay wall content based on navigation status,
     * unless the content is showing as a trial content.
     *
     * The value of [.mUrlCierre] or [.mUrlCierreReg] is used for the webview based
     * on the state of the user reported by [CierreApp.getCredentials].
     *
     * @param statusNav The navigation status of the user.
     *
     * @see [CloseBehavior.contentExperience]
     * @see [CloseBehavior.sectionExperience]
     * @see [CloseBehavior.moduleExperience]
     */
    fun checkCierre(statusNav: Int) {
        // Worked case: statusNav 0, statusApp 2 and a behavior that is not open give navStatus
        // false, so showCierre is true; statusNav 1 or statusApp 0 alone makes showCierre false.
        var showCierre: Boolean
        val cb = getCloseBehavior()
        val credentials = CierreApp.getCredentials(context)
        val isMember = credentials.statusApp == 0
        val navStatus = (statusNav == 1) || isMember
        val isFragmentOpenByBehavior = cb.isOpenByBehavior(requireContext(), cb.trialListener)
        val urlEstatus = credentials.urlEstatus
        showCierre = !(navStatus || isFragmentOpenByBehavior)
        // Close mode 1: the fragment shows or hides the pay wall by itself
        if (cb.closeMode == 1) {
            when {
                // A pending urlEstatus takes the else branch even when content is open, so the
                // overlay is shown to load that page.
                !showCierre && urlEstatus.isNullOrEmpty() -> {
                    mFrameCierre?.visibility = View.GONE
                    disabledSwipeIfCierre?.disableSwipeLeftRight(false)
                    lockCierre = false
                }
                else -> {
                    var accessPage = CierreApp.getCredentials(context).urlEstatus
                    if (!Utilities.isNullorEmpty(accessPage)) {
                        // Appends tkFB with the profile id only when the query does not already
                        // carry it, e.g. "…?a=1" becomes "…?a=1&tkFB=<id>".
                        if (Utilities.isNullorEmpty(Utilities.getQueryString(accessPage, "tkFB"))) {
                            accessPage = "$accessPage&tkFB=" + Cierre.getIdProfile()
                        }
                        Log.e(TAG, "* Loading urlEstatus : $accessPage")
                        mWebViewCierre?.loadUrl(accessPage!!)
                        // The status URL is cleared in memory, in preferences and in saved
                        // credentials so it loads only once.
                        CierreApp.getCredentials(context).urlEstatus = null
                        Cierre.saveUrlStatusToPreferences(requireContext(), null)
                        Cierre.saveCredentials(requireContext(), CierreApp.getCredentials(context))
                    } else {
                        val urlCierre =
                            if (CloseBehavior.isRegistered(context)) mUrlCierreReg else mUrlCierre
                        disabledSwipeIfCierre?.disableSwipeLeftRight(true)
                        // Throttles reloading of the pay-wall page; the overlay is still made
                        // visible below even when no URL is loaded.
                        if (timeElapsedForCierre(context)) {
                            Log.e(TAG, "* Loading urlCierre : $urlCierre $lockCierre")
                            mWebViewCierre?.loadUrl(urlCierre!!)
                        }
                    }
                    mFrameCierre?.visibility = View.VISIBLE
                    lockCierre = true
                }
            }
            Log.d(TAG, "[${trialContentId()}] checkCierre() Mode:AUTO, navStatus:$navStatus, isOpenByBehavior:$isFragmentOpenByBehavior, showCierre:$showCierre")
        } else {
            Log.w(TAG, "[${trialContentId()}] checkCierre() Mode:CUSTOM, navStatus:$navStatus, isOpenByBehavior:$isFragmentOpenByBehavior, showCierre:$showCierre")
        }
        val c = context
        // A trial is requested only for the content whose id matches the shared target, and the
        // target is reset so the request is not repeated by later checks.
        if (c != null && cb.trialListener != null && cb.trialContentId == CloseBehavior.sTargetTrialContentId) {
            Log.i(TAG, "requesting trial, trialContentId:${cb.trialContentId}, sTargetTrialContentId:${CloseBehavior.sTargetTrialContentId}")
            CloseBehavior.requestTrial(c, cb.expContentId, cb.trialContentId, cb.trialListener)
            CloseBehavior.sTargetTrialContentId = ""
        }
        val activity = activity
        // Activities opt in through CloseBehavior.notifyActivity or enableFragmentNotifications;
        // without a tag nothing is broadcast.
        if (activity != null && !Utilities.isNullorEmpty(cb.activityTag)) {
            val updateStatus = Intent("contentStatusUpdated")
            updateStatus.putExtra("activityTag", cb.activityTag)
            updateStatus.putExtra("contentId", cb.contentId)
            updateStatus.putExtra("contentStatusOpen", !showCierre)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(updateStatus)
        }
        onContentStatusUpdated(!showCierre)
    }

    /**
     * Re-evaluates the webview for pay wall content with the current navigation status,
     * see [.checkCierre].
     */
    fun showCierreWebView() {
        val statusNav = CierreApp.getStatusNav(context)
        checkCierre(statusNav)
    }

    /**
     * Creates a new instance of [WebViewCierre].
     *
     * @param rootView
     * The rootView of the fragment that add the webview to.
     * @param justInitialize
     * <code>true</code> creates the webview without loading a url.
     */
    protected fun createWebviewCierre(rootView: View, justInitialize: Boolean) {
        // With navigation status 1 no overlay is built, and checkCierre then has no views to
        // change.
        if (CierreApp.getStatusNav(activity) == 1) return
        if (rootView is ViewGroup) {
            var urlCierre = if (CloseBehavior.isRegistered(context)) mUrlCierreReg else mUrlCierre
            val ctx = rootView.context
            // Side padding is 5% of the smaller screen dimension: on 1080×2340 that is min(54,
            // 117) = 54 px.
            val heightRatio = Screen.getHeight(ctx) * PADDING_SCALE
            val widthRatio = Screen.getWidth(ctx) * PADDING_SCALE
            val padding = min(heightRatio.toInt(), widthRatio.toInt())
            // With justInitialize the webview is created with an empty URL, leaving checkCierre to
            // load the page later.
            urlCierre = if (justInitialize) "" else urlCierre
            Log.i(TAG, "createWebviewCierre() url: $urlCierre")

            // The webview and frame are created once per view; onDestroyView nulls both so a new
            // view gets new ones.
            if (mWebViewCierre == null)
                mWebViewCierre = WebViewCierre.getInstance(requireActivity(), urlCierre, null, getCloseBehavior().trialContentId)

            if (mFrameCierre == null) {
                mFrameCierre = FrameLayout(rootView.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    foregroundGravity = Gravity.CENTER
                    visibility = View.GONE
                    setBackgroundColor(Color.parseColor("#CC000000"))
                    // Top padding follows the system bar inset so the webview is not drawn under
                    // the status bar; the other sides use the computed padding.
                    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                        val barras = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                        v.setPadding(padding, barras.top, padding, padding)
                        insets
                    }
                    addView(mWebViewCierre)
                    // A clickable frame consumes touches, so the content beneath cannot be used
                    // while the overlay is visible.
                    isClickable = true
                }
                rootView.addView(mFrameCierre)
            }
        }
    }

    /**
     * Same test as CloseBehavior.isRegistered, whereas checkCierre's local isMember checks
     * statusApp == 0.
     */
    protected val isMember: Boolean
        get() {
            val isMember = CierreApp.getCredentials(context).userType == 3
            return isMember
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mUrlCierreReg = Cierre.getUrlOptMember() + CierreApp.getWebViewParams(context, true)
        mUrlCierre = Cierre.getPathAccesoOpciones() + CierreApp.getWebViewParams(context, true)
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so credential updates reach the fragment
        // only while it is started.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(mBroadcastReceiver, IntentFilter("credentialsUpdated"))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Webview state goes into the fragment's bundle and is restored in onViewCreated if the
        // webview already exists at that point.
        mWebViewCierre?.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let { mWebViewCierre?.restoreState(it) }
    }

    override fun onStop() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mBroadcastReceiver)
        }
        super.onStop()
    }

    override fun onDestroyView() {
        mFrameCierre = null
        mWebViewCierre = null
        super.onDestroyView()
    }

    fun setDisableSwipeIfCierreListener(disabledSwipeIfCierre: DisableSwipeIfCierre?) {
        this.disabledSwipeIfCierre = disabledSwipeIfCierre
    }

    interface DisableSwipeIfCierre {
        fun disableSwipeLeftRight(disableSwipeLeftRight: Boolean)
    }

    /**
     * Returns true only if more than SECONDS_TO_WAIT_FOR_CLOSE seconds passed since the stored
     * time, and then stores now: stored 10,000 ms and now 10,500 ms gives 0.5 s and false; now
     * 11,200 ms gives 1.2 s, true, and 11,200 becomes the new stored time.
     */
    private fun timeElapsedForCierre(context: Context?): Boolean {
        val checkCierreTimeElapsed = GRPreferences.getLongValue(context!!, CHECK_CIERRE_TIME)
        val currentTimeMillis = System.currentTimeMillis()
        val timeElapsed = (currentTimeMillis - checkCierreTimeElapsed) / 1000.0
        Log.i(TAG, "timeElapsedForCierre() elapsedSeconds > $SECONDS_TO_WAIT_FOR_CLOSE ? ")
        val elapsed = timeElapsed > SECONDS_TO_WAIT_FOR_CLOSE
        if (elapsed) GRPreferences.setLongValue(context, CHECK_CIERRE_TIME, System.currentTimeMillis())
        Log.i(TAG, "timeElapsedForCierre() $elapsed")
        return elapsed
    }

    companion object {

        const val TAG = "CierreFragment"
        /**
         * Preference key holding the last time, in epoch milliseconds, that the pay-wall URL was
         * loaded.
         */
        const val CHECK_CIERRE_TIME = "CheckCierreTimeElapsed"
        const val SECONDS_TO_WAIT_FOR_CLOSE = 1
        private const val PADDING_SCALE = 0.05f
    }
}
