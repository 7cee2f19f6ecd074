/*
 * Renders the dark mode selector and reads the current color mode from screen state. Picking a
 * mode launches applyColorMode in a coroutine tied to the composition, which saves the mode and
 * then closes the sheet and the dialog.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.content.detail.dark_mode_selector.DarkModeSelectorBottomSheetDialog
import com.tallevel.noticiasplay.detail.presentation.DetailScreenState
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import kotlinx.coroutines.launch

internal class ArticlesScreenDarkModeSheet(
    private val viewModel: DetailViewModel,
    private val darkModeSheetState: SheetState,
    private val state: State<DetailScreenState>,
    private val showDarkModeDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        // This scope is cancelled when the composable leaves the composition, which would also
        // stop a hide that is still animating.
        val coroutineScope = rememberCoroutineScope()

        val colorMode = state.value.colorMode
        // The lambda is remembered on the scope, the view model and the sheet state, so it stays
        // the same across recompositions; showDarkModeDialog is not a key, so the first one
        // captured is kept.
        val onColorMode: (ColorMode) -> Unit = remember(
            coroutineScope,
            viewModel,
            darkModeSheetState
        ) {
            { mode: ColorMode ->
                coroutineScope.launch {
                    applyColorMode(viewModel, mode, darkModeSheetState, showDarkModeDialog)
                }
            }
        }

        DarkModeSelectorBottomSheetDialog(colorMode, onColorMode)

    }
}
