/*
 * Stores each emitted ColorMode as colorMode in the view model's state, with the same body as
 * ColorModeCollector.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.detail.dark_mode_selector.ColorMode
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class DarkModeCollector(
    private val viewModel: DetailViewModel,
) : FlowCollector<ColorMode> {
    override suspend fun emit(
        value: ColorMode
    ) {
        // Each emission replaces only colorMode; all other state fields carry over through copy.
        viewModel._state.update {
            it.copy(
                colorMode = value
            )
        }
    }

}
