/*
 * Shows a Material 3 dialog for choosing the sections of an alert. Chips wrap across rows inside a
 * vertically scrolling flow. Each chip's selected state comes directly from its SectionAlert's
 * toggled flag, so the dialog keeps no state of its own. A tap shows as selected only after the
 * caller flips toggled and the list recomposes.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.SectionAlert

/**
 * The sections of a custom alert as chips, a toggled section shown selected. A chip tap goes to
 * onChipClick; apply calls onSave, cancel and a tap outside onDismiss. The button labels are the
 * shared lambdas of AlertsSectionsDialogSingletons.
 */
@Composable
fun AlertsSectionsDialog(
    sections: List<SectionAlert>,
    onChipClick: (SectionAlert) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit
) {
    // The container always uses the dark card color, whatever the current theme.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSave, content = AlertsSectionsDialogSingletons.applyLabel)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = AlertsSectionsDialogSingletons.cancelLabel)
        },
        text = {
            FlowRow(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Chips follow the order of the sections list and are not keyed. The vertical
                // scroll lets a long list stay inside the dialog's text area instead of stretching
                // the dialog.
                sections.forEach { section ->
                    FilterChip(
                        selected = section.toggled,
                        onClick = { onChipClick(section) },
                        label = { Text(text = section.section) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = colorResource(R.color.colorPrimary),
                            selectedLabelColor = colorResource(R.color.white)
                        )
                    )
                }
            }
        },
        containerColor = colorResource(R.color.bkg_card_dark)
    )
}
