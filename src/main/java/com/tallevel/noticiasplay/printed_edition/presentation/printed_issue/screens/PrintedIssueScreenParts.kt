/*
 * Small pieces of the printed issue screen: the download indicator, and the title, text and
 * buttons of the mobile-data confirmation. None of them holds state. Each reads PrintedIssueState
 * and turns taps into PrintedIssueAction values sent through onAction.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedIssueAction
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedIssueState
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components.DownloadPrintedEditionIndicator

/**
 * The download step at the top of the issue's content; cancelling goes through onAction.
 */
@Composable
internal fun DownloadingStepContent(state: PrintedIssueState, onAction: (PrintedIssueAction) -> Unit) {
    DownloadPrintedEditionIndicator(
        downloadingStep = state.downloadingStep,
        onCancelDownload = { onAction(PrintedIssueAction.CancelDownload) }
    )
}

/**
 * Confirms a download over mobile data; the box's choice is kept when persisting it was asked.
 */
@Composable
internal fun ConfirmDownloadButton(onAction: (PrintedIssueAction) -> Unit, state: PrintedIssueState) {
    // The dialog is dismissed first, then Download is sent with mobile data allowed. Whether to
    // persist comes from the checkbox's value in state at the moment of the tap.
    TextButton(onClick = {
        onAction(PrintedIssueAction.DismissMobileDataDialog)
        onAction(
            PrintedIssueAction.Download(
                allowMobileData = true,
                persistAllowMobileData = state.mobileDataIsAllowedForDownloadingEI
            )
        )
    }) {
        Text("Descargar")
    }
}

@Composable
internal fun ConfirmDownloadTitle() {
    Text("Descarga con datos móviles")
}

@Composable
internal fun ConfirmDownloadText(state: PrintedIssueState, onAction: (PrintedIssueAction) -> Unit) {
    Column {
        Text("No estás conectado a una red Wi-Fi. ¿Deseas descargar la edición impresa con datos móviles?")
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The box holds no state of its own. It shows the value from state, and a tap only
            // sends the new value, so it changes only once state is updated.
            Checkbox(
                checked = state.mobileDataIsAllowedForDownloadingEI,
                onCheckedChange = { onAction(PrintedIssueAction.AllowMobileDataForDownloadingEIChanged(it)) }
            )
            Text("Permitir siempre con datos móviles")
        }
    }
}

@Composable
internal fun ConfirmDownloadDismissButton(onAction: (PrintedIssueAction) -> Unit) {
    // Cancel only dismisses the dialog; no Download action is sent.
    TextButton(onClick = { onAction(PrintedIssueAction.DismissMobileDataDialog) }) {
        Text("Cancelar")
    }
}
