package com.tallevel.noticiasplay.lo_mas_visto.presentation

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import com.tallevel.noticiasplay.lo_mas_visto.presentation.screens.LoMasVistoScreen
import dagger.hilt.android.AndroidEntryPoint

/**
 * Shows one most-viewed or latest feed (the "url" extra, as for activities.LoMasVistoActivity)
 * with the Hilt LoMasVistoViewModel; a tapped note opens its detail. Without a url nothing is
 * downloaded and the screen stays loading.
 */
@AndroidEntryPoint
class LoMasVistoActivity : Hilt_LoMasVistoActivity() {

    private val viewModel: LoMasVistoViewModel by viewModels()

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        // The view model keeps its state across a configuration change, so the feed is fetched
        // only when no retained instance came back (first creation or a recreated process).
        if (lastNonConfigurationInstance == null && url != null) viewModel.getFeed(url)

        setContent {
            val windowSizeClass = calculateWindowSizeClass(this)
            LoMasVistoScreen(
                uiState = viewModel.state,
                windowWidthSizeClass = windowSizeClass.widthSizeClass,
                onOpenNote = { note ->
                    (viewModel.state as? LoMasVistoDownloadUiState.Success)?.let { success ->
                        viewModel.openDetail(this, note, success.notes)
                    }
                },
                onRetry = { url?.let { viewModel.getFeed(it) } },
                onRefresh = { url?.let { viewModel.getFeed(it) } }
            )
        }
    }
}
