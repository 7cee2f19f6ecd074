/*
 * Logs each scroll animation value and applies it through scrollTo to whichever page's grid is
 * current when the value arrives.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import androidx.compose.foundation.pager.PagerState

import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.grdroid.log.Log

import kotlinx.coroutines.flow.FlowCollector

class ScrollAnimationCollector(
    private val blockGridStates: Map<Int, BlockGridScrollState>,
    private val pagerState: PagerState,
) : FlowCollector<Float?> {
    override suspend fun emit(value: Float?) {
        Log.d("ScrollAnimation", value.toString())
        // Null values and pages without a grid state are skipped.
        value?.let { newValue ->
            blockGridStates[pagerState.currentPage]?.scrollTo(
                offset = newValue
            )
        }
    }
}
