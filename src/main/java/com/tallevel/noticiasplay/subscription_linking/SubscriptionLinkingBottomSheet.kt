/*
 * Shows a modal bottom sheet with LinkSubscriptionDialog whenever LinkSubscriptionChannel.event
 * delivers a SubscriptionLinkingDialogUi, passes its url to onAccept from the dialog's first
 * callback, and resets the state after either callback.
 */
package com.tallevel.noticiasplay.subscription_linking

import android.net.Uri
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.tallevel.content.utils.ObserveAsEvents
import com.tallevel.grdroid.billing.subscription_linking.LinkSubscriptionChannel
import com.tallevel.grdroid.billing.subscription_linking.LinkSubscriptionDialog
import com.tallevel.grdroid.billing.subscription_linking.SubscriptionLinkingDialogUi
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionLinkingBottomSheet(
    onAccept: (Uri?) -> Unit
) {
    // The flag and payload sit outside the if, so they persist while the sheet is hidden; the
    // payload starts as a default SubscriptionLinkingDialogUi.
    var showSubscriptionLinkingDialog by remember { mutableStateOf(false) }
    var subscriptionLinkingDialogUi by remember{ mutableStateOf(SubscriptionLinkingDialogUi()) }

    if (showSubscriptionLinkingDialog) {
        // The scope and sheet state are remembered only while the sheet is shown, so each opening
        // gets fresh ones.
        val scope = rememberCoroutineScope()
        val modalState = rememberModalBottomSheetState()
        ModalBottomSheet(
            onDismissRequest = { showSubscriptionLinkingDialog = false },
            sheetState = modalState
        ) {
            LinkSubscriptionDialog(
                subscriptionLinkingDialogUi,
                {
                    // hide() suspends until the sheet has closed, so onAccept runs afterwards; the
                    // url is read before the payload is reset.
                    scope.launch {
                        modalState.hide()
                        onAccept(subscriptionLinkingDialogUi.url)
                        showSubscriptionLinkingDialog = false
                        subscriptionLinkingDialogUi = SubscriptionLinkingDialogUi()
                    }
                },
                {
                    // Same teardown as the accept path, without calling onAccept.
                    scope.launch {
                        modalState.hide()
                        showSubscriptionLinkingDialog = false
                        subscriptionLinkingDialogUi = SubscriptionLinkingDialogUi()
                    }
                }
            )
        }
    }
    // Each event reopens the sheet and replaces any previous payload.
    ObserveAsEvents(LinkSubscriptionChannel.event) {
        showSubscriptionLinkingDialog = true
        subscriptionLinkingDialogUi = it
    }
}
