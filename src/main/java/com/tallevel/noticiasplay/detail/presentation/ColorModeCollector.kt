/*
 * Receives each ColorMode emitted by a flow and stores it as colorMode in the view model's state,
 * keeping every other field.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.detail.dark_mode_selector.ColorMode
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ColorModeCollector(
    private val viewModel: DetailViewModel,
) : FlowCollector<ColorMode> {
    override suspend fun emit(
        value: ColorMode
    ) {
        // update reapplies the copy if state changed concurrently, so other writes survive.
        viewModel._state.update {
            it.copy(
                colorMode = value
            )
        }
    }
}
