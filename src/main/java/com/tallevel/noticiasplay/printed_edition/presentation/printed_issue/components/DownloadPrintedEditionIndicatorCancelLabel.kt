/*
 * Renders a fixed Spanish "Cancelar" text as a RowScope composable lambda, for use as row content
 * inside a button or indicator.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val DownloadPrintedEditionIndicatorCancelLabel: @Composable RowScope.() -> Unit = {
    Text("Cancelar")
}
