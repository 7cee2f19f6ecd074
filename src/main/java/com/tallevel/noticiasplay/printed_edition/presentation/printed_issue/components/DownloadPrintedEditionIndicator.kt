/*
 * Shows how a printed-edition PDF download is going, as a single surface. The status line is
 * chosen by the type of the step. A cancel button and a progress bar appear only while
 * downloading. The caller owns the step and handles the cancel; this composable only reads the
 * step and reports the tap.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.printed_edition.data.remote.DownloadPdfsSteps

/**
 * Progress of the offline download of today's PDFs: "n of total" with a bar and a cancel button
 * while downloading, then the final counts or the error. Nothing is drawn for a null step.
 */
@Composable
fun DownloadPrintedEditionIndicator(
    downloadingStep: DownloadPdfsSteps?,
    onCancelDownload: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Returning before the Surface means a null step takes up no space at all, rather than leaving
    // an empty bar.
    if (downloadingStep == null) return
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surfaceVariant,
        tonalElevation = 4.dp
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The when has no else, so these three cases must cover every step type.
                // weight(1f) gives the text whatever width the button leaves. For a Complete with
                // failedCount 2, successCount 10 and total 12, it reads "Descargadas 10 de 12
                // páginas".
                Text(
                    text = when (downloadingStep) {
                        is DownloadPdfsSteps.Downloading ->
                            "Descargando edición impresa ${downloadingStep.count} de ${downloadingStep.total}"
                        is DownloadPdfsSteps.Complete ->
                            if (downloadingStep.failedCount == 0) "Edición impresa descargada"
                            else "Descargadas ${downloadingStep.successCount} de ${downloadingStep.total} páginas"
                        is DownloadPdfsSteps.Error ->
                            "No se pudo descargar la edición impresa"
                    },
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium
                )
                // The cancel button goes away as soon as the step turns Complete or Error.
                if (downloadingStep is DownloadPdfsSteps.Downloading) {
                    TextButton(onClick = onCancelDownload, content = DownloadPrintedEditionIndicatorCancelLabel)
                }
            }
            // The total > 0 check keeps the fraction from dividing by zero. For count 3 and total
            // 12, the bar shows 0.25.
            if (downloadingStep is DownloadPdfsSteps.Downloading && downloadingStep.total > 0) {
                LinearProgressIndicator(
                    progress = { downloadingStep.count.toFloat() / downloadingStep.total },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}
