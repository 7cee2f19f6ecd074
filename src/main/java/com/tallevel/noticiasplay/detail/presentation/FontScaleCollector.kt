/*
 * Stores each emitted font scale as fontSize in the view model's state.
 */
package com.tallevel.noticiasplay.detail.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class FontScaleCollector(
    private val viewModel: DetailViewModel
) : FlowCollector<Float> {
    override suspend fun emit(
        value: Float
    ) {
        // Only fontSize is replaced; copy keeps the rest.
        viewModel._state.update {
            it.copy(
                fontSize = value
            )
        }
    }

}
