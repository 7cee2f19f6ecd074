/*
 * Stores the chosen color mode in the view model, then closes the dark mode sheet and its dialog.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel

internal suspend fun applyColorMode(
    viewModel: DetailViewModel,
    mode: ColorMode,
    sheetState: SheetState,
    showDarkModeDialog: MutableState<Boolean>
) {
    viewModel.setColorMode(mode)
    // This suspends until the hide animation ends, so the dialog flag is cleared only after it.
    sheetState.hide()
    showDarkModeDialog.value = false
}
