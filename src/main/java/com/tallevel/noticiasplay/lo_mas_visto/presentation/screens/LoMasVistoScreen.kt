/*
 * Shows the most-viewed notes section from its download state: a loading screen while loading, a
 * grid of notes on success, and an error screen with a retry action for any other state. On
 * success it also sends a view statistic through InfoStats3, driven by whether the screen is
 * selected and by the stats carried in the state. The grid gets the state's notes and refreshing
 * flag together with the open-note and refresh callbacks.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tallevel.content.core.LoadingScreen
import com.tallevel.grdroid.infostats.InfoStats3
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.screens.ErrorScreen
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoDownloadUiState

@Composable
fun LoMasVistoScreen(
    uiState: LoMasVistoDownloadUiState,
    modifier: Modifier = Modifier,
    windowWidthSizeClass: WindowWidthSizeClass,
    onOpenNote: (LoMasVistoItem) -> Unit,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    isSelected: Boolean = true,
    contentPadding: PaddingValues? = null,
) {
    when (uiState) {
        is LoMasVistoDownloadUiState.Loading -> {
            LoadingScreen()
        }

        is LoMasVistoDownloadUiState.Success -> {
            // The context is read here during composition because LocalContext.current can only be
            // read from composable code, not from inside the effect's coroutine.
            val context = LocalContext.current
            // Report the view only while this screen is the selected one
            LaunchedEffect(isSelected, uiState.infostats) {
                // The effect restarts only when isSelected or infostats changes, so becoming
                // selected again sends another stat, while a recomposition with the same keys does
                // not.
                with (uiState.infostats) {
                    // A blank is3idmod skips the call, so a state without stats data reports
                    // nothing.
                    if (isSelected && is3idmod.isNotEmpty()) {
                        InfoStats3.sendInfoStat(
                            context,
                            is3idmod,
                            is3idfp,
                            is3fechapub,
                            false,
                            null,
                            null
                        )
                    }
                }
            }
            LoMasVistoGrid(
                uiState.notes,
                uiState.refreshing,
                modifier,
                contentPadding,
                windowWidthSizeClass,
                onOpenNote,
                onRefresh
            )
        }

        else -> {
            // Every state other than Loading or Success lands here and shows the no-internet
            // message, whatever the cause.
            ErrorScreen(
                onRetry = onRetry,
                messageRes = R.string.no_internet
            )
        }
    }
}
