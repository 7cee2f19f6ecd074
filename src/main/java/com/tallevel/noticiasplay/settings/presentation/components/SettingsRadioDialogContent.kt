/*
 * Builds single-choice settings dialogs from one shared body. SettingsRadioDialogContent lays out
 * a title, one radio row per option and a right-aligned accept button, and reports taps by option
 * index. The two Wi-Fi wrappers map a Boolean onto that index and back: true is 0 and false is 1.
 * Each wrapper passes its own shared accept label. Selection is not held here; the caller keeps it
 * and passes it back in through selectedIndex.
 */
package com.tallevel.noticiasplay.settings.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * Body of the settings dialogs that pick one option: a title, one radio row per option and the
 * accept button ([acceptLabel]).
 */
@Composable
internal fun SettingsRadioDialogContent(
    title: String,
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onConfirm: () -> Unit,
    acceptLabel: @Composable RowScope.() -> Unit
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = title, style = MaterialTheme.typography.titleMedium)
        // Both the whole row and its radio call onSelect with the same index, so a tap anywhere on
        // the row picks that option. A selectedIndex outside the list, such as -1, leaves every
        // radio unselected.
        options.forEachIndexed { index, option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(index) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = index == selectedIndex, onClick = { onSelect(index) })
                Text(text = option)
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Confirm only reports the tap. The chosen value has already gone out through
            // onSelect.
            TextButton(onClick = onConfirm, content = acceptLabel)
        }
    }
}

/** Update mode of the news data: Wi-Fi only (index 0) or data and Wi-Fi (index 1). */
@Composable
internal fun DataUpdateDialogContent(
    isWifiSelected: Boolean,
    onSelect: (Boolean) -> Unit,
    onConfirm: () -> Unit
) {
    // Index 0 is Wi-Fi only. isWifiSelected true selects index 0, and a tap on index 1 reports
    // onSelect(false).
    SettingsRadioDialogContent(
        title = stringResource(R.string.settings_title_background_data),
        options = listOf(stringResource(R.string.wifi_only), stringResource(R.string.data_and_wifi)),
        selectedIndex = if (isWifiSelected) 0 else 1,
        onSelect = { onSelect(it == 0) },
        onConfirm = onConfirm,
        acceptLabel = DataUpdateDialogSingletons.acceptLabel
    )
}

/** Download mode of the printed edition: Wi-Fi only (index 0) or data and Wi-Fi (index 1). */
@Composable
internal fun DownloadEiModeDialogContent(
    isWifiSelected: Boolean,
    onSelect: (Boolean) -> Unit,
    onConfirm: () -> Unit
) {
    // Same Boolean-to-index mapping as the data-update dialog; only the title and the accept label
    // differ.
    SettingsRadioDialogContent(
        title = stringResource(R.string.settings_title_ei_mobile_data),
        options = listOf(stringResource(R.string.wifi_only), stringResource(R.string.data_and_wifi)),
        selectedIndex = if (isWifiSelected) 0 else 1,
        onSelect = { onSelect(it == 0) },
        onConfirm = onConfirm,
        acceptLabel = DownloadEIModeDialogSingletons.acceptLabel
    )
}
