/*
 * Shows the downloaded notes on a Compose screen inside the app theme. A view model built by its
 * factory supplies the download state, and the screen's callbacks feed back into it: retry and
 * refresh both fetch again, and opening a note goes through the view model.
 */
package com.tallevel.noticiasplay.loMasVisto.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tallevel.noticiasplay.loMasVisto.theme.LoMasVistoTheme
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoDownloadUiState
import com.tallevel.noticiasplay.lo_mas_visto.presentation.screens.LoMasVistoScreen

class LoMasVistoActivity : ComponentActivity() {

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars; the Scaffold's innerPadding, passed on as
        // contentPadding, keeps items clear of them.
        enableEdgeToEdge()

        setContent {
            LoMasVistoTheme {
                // Only the width class of the current window reaches the screen.
                val windowSizeClass = calculateWindowSizeClass(this)
                // Scoped to this activity, so the same instance survives configuration changes.
                val viewModelLoMasVisto: LoMasVistoViewModel = viewModel(factory = LoMasVistoViewModel.Factory)

                // Opening a note passes this activity, the tapped item and the notes list read
                // from the Success state.
                Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                    LoMasVistoScreen(
                        uiState = viewModelLoMasVisto.loMasVistoDownloadUiState,
                        contentPadding = innerPadding,
                        windowWidthSizeClass = windowSizeClass.widthSizeClass,
                        onOpenNote = { articuloItem ->
                            viewModelLoMasVisto.openDetail(this, articuloItem, (viewModelLoMasVisto.loMasVistoDownloadUiState as LoMasVistoDownloadUiState.Success).notes)
                        },
                        onRetry = {
                            viewModelLoMasVisto.getLoMasVistoNotes()
                        },
                        onRefresh = {
                            viewModelLoMasVisto.getLoMasVistoNotes()
                        }
                    )
                }
            }
        }
    }
}
