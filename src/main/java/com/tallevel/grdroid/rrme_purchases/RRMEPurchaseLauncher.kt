/*
 * Builds the paywall URL from the landing URL, the web view params and an optional callback, then
 * opens it in a Custom Tab tied to the shared companion `customTabsSession`. On a normal launch, a
 * coroutine adds a secondary toolbar after 30 seconds. That toolbar has a button whose
 * PendingIntent starts FinishedPurchaseTrampolineActivity. The trampoline calls `launch` again
 * with `comesFromTrampoline` set to true, which collapses the toolbar and reopens the tab in a
 * cleared task. Toolbar changes reach an already open tab only through the session, so they are
 * skipped while it is null.
 */
package com.tallevel.grdroid.rrme_purchases

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession

import com.tallevel.grdroid.R
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * Class to handle the launch of the paywall
 */
class RRMEPurchaseLauncher {

    /**
     * Launches the paywall
     * @param context The context from which to launch de paywall
     * @param callbackUri The callback URI added to the paywall url, if any
     * @param comesFromTrampoline tells if the function is call from the trampoline activity, by
     * default is false
     * @return a Boolean value, true if successfully launched the paywall, false otherwise
     */
    fun launch(context: Context, callbackUri: String?, comesFromTrampoline: Boolean = false): Boolean {
        var wasSuccessful = false

        // The params are joined to the landing URL by plain string concatenation, so they must
        // already be shaped as a valid suffix of it.
        val webViewParams = CierreApp.getWebViewParams(context, false)
        val purchaseUrlLanding = Cierre.getUrlLandingPurchases()

        // A null or empty landing URL opens nothing, and the method returns false.
        if (!purchaseUrlLanding.isNullOrEmpty()) {
            var url = purchaseUrlLanding + webViewParams

            if (!callbackUri.isNullOrEmpty()) {
                url = Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter("callback", callbackUri)
                    .build()
                    .toString()
            }

            val intent = Intent(context, FinishedPurchaseTrampolineActivity::class.java).apply {
                // NEW_TASK lets the activity start when the PendingIntent fires from the browser,
                // outside any activity of this app.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.purchase_custom_tabs_sec_toolbar
            ).apply {
                // The fixed request code 2000 with an equal intent yields the same PendingIntent
                // on every launch.
                setOnClickPendingIntent(
                    R.id.go_to_app_btn,
                    PendingIntent.getActivity(context, 2000, intent, PendingIntent.FLAG_IMMUTABLE)
                )
            }
            val ids = intArrayOf(R.id.go_to_app_btn)

            Log.d(TAG,"Se abre la url $url")

            if (!comesFromTrampoline) {
                // Shows the secondary toolbar after 30 seconds
                CoroutineScope(Dispatchers.Main).launch {
                    // The scope has no lifecycle owner, so this runs after 30 seconds even if the
                    // tab was already closed.
                    delay(30.seconds)

                    // From API 31, RemoteViews can set the container height directly. Older
                    // versions toggle the four child views instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        remoteViews.setViewLayoutHeight(
                            R.id.purchase_custom_tabs_sec_toolbar_rv,
                            56f, TypedValue.COMPLEX_UNIT_DIP
                        )
                    } else {
                        remoteViews.setViewVisibility(R.id.logo_img,View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.label,View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.arrow_img,View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.go_to_app_btn,View.VISIBLE)
                    }
                    // The updated views reach the open tab only through the session. With a null
                    // session, the toolbar never appears.
                    customTabsSession?.setSecondaryToolbarViews(remoteViews, ids, null)
                }
            } else {
                // The relaunch hides the toolbar, using zero height or invisible children, so the
                // go-to-app button is not offered again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    remoteViews.setViewLayoutHeight(
                        R.id.purchase_custom_tabs_sec_toolbar_rv,
                        0f, TypedValue.COMPLEX_UNIT_PX
                    )
                } else {
                    remoteViews.setViewVisibility(R.id.logo_img,View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.label,View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.arrow_img,View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.go_to_app_btn,View.INVISIBLE)
                }
                customTabsSession?.setSecondaryToolbarViews(remoteViews, ids, null)
            }

            val customTabsIntentBuilder = CustomTabsIntent.Builder(customTabsSession)
                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                .setDownloadButtonEnabled(false)
                .setBookmarksButtonEnabled(false)
                .setSendToExternalDefaultHandlerEnabled(false)
            // Only a normal launch attaches the toolbar to the intent itself.
            if (!comesFromTrampoline) {
                customTabsIntentBuilder.setSecondaryToolbarViews(remoteViews, ids, null)
            }
            val customTabsIntent = customTabsIntentBuilder.build()

            wasSuccessful = true

            // Nothing in this class resets this flag once it is set.
            if (comesFromTrampoline) {
                cameFromTrampoline = true
                // CLEAR_TASK with NEW_TASK starts the tab in a fresh task, and NO_HISTORY keeps it
                // off the back stack once the user leaves it.
                customTabsIntent.intent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }
        return wasSuccessful
    }

    companion object {
        const val TAG = "RRMEPurchaseLauncher"
        var customTabsSession: CustomTabsSession? = null

        /**
         * Set to true when the paywall was launched from the trampoline activity
         */
        var cameFromTrampoline = false
    }
}
