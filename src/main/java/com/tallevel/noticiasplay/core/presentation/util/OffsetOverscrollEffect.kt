/*
 * Overscroll effect that shifts the scrolled content vertically by half of the drag the list could
 * not use, then springs it back to rest after a fling. applyToScroll accumulates the shift in
 * overscrollOffset, applyToFling returns it to zero, and the layout node reads it when placing the
 * content, so all three share that one Animatable.
 */
package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Overscroll that shifts the content by the unconsumed drag and springs it back on release.
 */
class OffsetOverscrollEffect(private val scope: CoroutineScope) : OverscrollEffect {

    private val overscrollOffset = Animatable(0f)

    override fun applyToScroll(
        delta: Offset,
        source: NestedScrollSource,
        performScroll: (Offset) -> Offset
    ): Offset {
        val consumed = performScroll(delta)
        val remaining = delta - consumed
        if (source == NestedScrollSource.UserInput && remaining.y != 0f) {
            // Only vertical leftover from a finger drag counts, at half strength: 40 px of unused
            // drag adds 20 px of shift. snapTo suspends, so it runs in the given scope. The whole
            // delta is then reported as consumed.
            scope.launch { overscrollOffset.snapTo(overscrollOffset.value + remaining.y * 0.5f) }
            return consumed + remaining
        }
        return consumed
    }

    override suspend fun applyToFling(
        velocity: Velocity,
        performFling: suspend (Velocity) -> Velocity
    ) {
        performFling(velocity)
        // This runs after the fling has been handed to the list and returns the shift to 0 with a
        // default spring.
        overscrollOffset.animateTo(0f, spring())
    }

    override val isInProgress: Boolean
        get() = overscrollOffset.value != 0f

    override val node: DelegatableNode = object : Modifier.Node(), LayoutModifierNode {
        override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
            val placeable = measurable.measure(constraints)
            return layout(placeable.width, placeable.height) {
                // translationY is set inside the layer block, so offset changes redraw the layer
                // without measuring again.
                placeable.placeWithLayer(0, 0) { translationY = overscrollOffset.value }
            }
        }
    }
}
