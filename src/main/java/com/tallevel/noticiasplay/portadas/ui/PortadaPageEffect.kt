package com.tallevel.noticiasplay.portadas.ui

import androidx.compose.runtime.State
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import kotlinx.coroutines.CoroutineScope

/**
 * The effect of a "lo más visto" page of the cover: when the page enters composition its view
 * model loads the page's feed, unless it has it already.
 */
internal fun PortadaPageEffect(
    page: Int,
    viewModel: LoMasVistoViewModel,
    stateDelegate: State<CoverState>
): suspend CoroutineScope.() -> Unit = {
    viewModel.fetchIfNeeded(stateDelegate.value, page)
}
