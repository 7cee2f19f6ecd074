/*
 * Shows content inside a CierreScope and, when that scope asks for it, lays a full-screen WebView
 * overlay on top with a close button and a loading spinner. One remembered WebViewCierre is shared
 * by the scope, which loads URLs into it, and by the overlay, which displays it. The scope toggles
 * overlay visibility through a callback. A local broadcast receiver for "credentialsUpdated" feeds
 * a new statusNav into the scope's checkCierre. Both effects are keyed on Unit, so the WebView is
 * destroyed and the receiver unregistered only when the screen leaves composition.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.log.Log
import kotlin.text.toIntOrNull

const val CierreScreenTAG = "CierreScreen"
@Composable
fun CierreScreen(
    modifier: Modifier = Modifier,
    closeBehavior: () -> CloseBehavior,
    trialId: String,
    onClose: () -> Unit,
    content: @Composable CierreScope.() -> Unit
) {
    val context = LocalContext.current
    var isShowing by remember { mutableStateOf(false) }
    // The cast needs the composition to be hosted by an Activity context; any other context throws
    // ClassCastException here.
    val webviewCierre = remember { WebViewCierre.getInstance(context as Activity, "", null, null) }
    val loading by CierreApp.isLoading.collectAsState()

    // Destroys the shared WebView once, when CierreScreen leaves composition, so it does not
    // outlive the screen.
    DisposableEffect(Unit) {
        onDispose {
            webviewCierre.destroy()
        }
    }

    // Remembered without keys, so the scope keeps the closeBehavior and trialId it captured on
    // first composition, and later values passed to CierreScreen are not seen.
    val scope = remember {
        CierreScopeImpl(
            context,
            closeBehavior,
            { isShowing = it },
            { webviewCierre.loadUrl(it) },
            { trialId }
        )
    }

    with(scope) {
        content()
    }

    // Re-checks the paywall whenever the user's credentials change
    DisposableEffect(Unit) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val bundle = intent.extras
                // A missing or non-numeric value falls back to 0, so "3" gives 3 and "abc" or no
                // entry gives 0.
                val statusNav = bundle?.getString("statusNav")?.toIntOrNull() ?: 0
                if ("credentialsUpdated" == intent.action) {
                    // Only intents that carry extras trigger a check, and a bundle without
                    // statusNav still calls checkCierre with 0.
                    if (bundle != null) {
                        Log.d(CierreScreenTAG, "$trialId BroadcastReceiver onReceive() new statusNav: $statusNav")
                        scope.checkCierre(statusNav)
                    }
                }
            }

        }
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver,
            IntentFilter("credentialsUpdated")
        )
        onDispose {
            // Unregisters with the same context and receiver instance so no broadcasts reach a
            // disposed screen.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }


    // The translucent white scrim is applied only while the overlay is showing.
    Box(
        modifier = modifier.then(if (isShowing) Modifier.background(Color.White.copy(alpha = .85f)) else Modifier)
    ) {
        if (isShowing) {
            Box(
                modifier = Modifier
                    .systemBarsPadding()
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                AndroidView(
                    factory = { webviewCierre },
                    modifier = Modifier.fillMaxSize()
                )
                IconButton(
                    onClick = onClose,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(horizontal = 4.dp, vertical = 4.dp)
                        .size(30.dp),
                    colors = IconButtonDefaults.outlinedIconButtonColors(
                        contentColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
                // The spinner sits centred over the WebView while CierreApp.isLoading is true.
                if(loading) {
                    CircularWavyProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.Center)
                    )
                }
            }
        }
    }
}
