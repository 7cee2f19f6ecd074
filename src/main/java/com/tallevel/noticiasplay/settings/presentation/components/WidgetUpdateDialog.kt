/*
 * Shows the widget refresh-frequency choice as a modal card. Dialog wraps a dark, rounded Card
 * whose body is SettingsRadioDialogContent, with one option per WIDGET_UPDATE_SETTINGS entry.
 * Indexes pass straight through in both directions, so selectedOptionIndex and the value
 * onOptionSelected reports are both positions in that list.
 */
package com.tallevel.noticiasplay.settings.presentation.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.widget.domain.WIDGET_UPDATE_SETTINGS

/**
 * How often the widgets refresh: one option per WIDGET_UPDATE_SETTINGS entry, by position.
 */
@Composable
fun WidgetUpdateDialog(
    selectedOptionIndex: Int,
    onOptionSelected: (Int) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A back press or a tap outside the card calls onDismiss, while the accept button calls
    // onConfirm. The caller decides whether either one closes the dialog.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.bkg_frag_dark),
                contentColor = colorResource(R.color.white)
            )
        ) {
            // Options follow the order of WIDGET_UPDATE_SETTINGS, so reordering that list changes
            // which entry each index means.
            SettingsRadioDialogContent(
                title = stringResource(R.string.settings_title_widgets_data),
                options = WIDGET_UPDATE_SETTINGS.map { it.text },
                selectedIndex = selectedOptionIndex,
                onSelect = onOptionSelected,
                onConfirm = onConfirm,
                acceptLabel = WidgetUpdateDialogSingletons.acceptLabel
            )
        }
    }
}
