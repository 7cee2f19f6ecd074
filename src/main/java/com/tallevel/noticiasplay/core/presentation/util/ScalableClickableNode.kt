/*
 * Shrinks the modified content while a pointer is held on it, and restores it when the press ends.
 * Pointer events in the Main pass record where the press began and animate a shared Animatable
 * toward the pressed ratio. Release, cancellation, or a move beyond touch slop clears that
 * position and animates back to 1. Each draw pass reads the Animatable's current value and scales
 * the canvas before drawing the content.
 */
package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.launch

class ScalableClickableNode(
    var pressedScaleRatio: Float = 0.97f
) : Modifier.Node(),
    CompositionLocalConsumerModifierNode,
    DrawModifierNode,
    PointerInputModifierNode {

    private val nodeScale = Animatable(1f)
    /**
     * Where the tracked press began; null means no press is active, so release, move and cancel
     * reset the scale only while it is set.
     */
    private var pressedOffset: Offset? = null
    private var touchSlop: Float = 0f

    override fun onAttach() {
        // Read here because composition locals are only available once the node is attached; until
        // then the slop stays 0.
        touchSlop = currentValueOf(LocalViewConfiguration).touchSlop
    }

    override fun ContentDrawScope.draw() {
        val scale = nodeScale.value
        val drawParams = drawContext
        val oldSize = drawParams.size
        drawParams.canvas.save()
        try {
            // Scales around the content's center, the default pivot, so a ratio of 0.97 trims
            // about 1.5% from each side.
            drawParams.transform.scale(scale, scale)
            drawContent()
        } finally {
            // Restoring the canvas undoes the scale, so later draws are not shrunk.
            drawParams.canvas.restore()
            drawParams.size = oldSize
        }
    }

    override fun onCancelPointerInput() {
        if (pressedOffset != null) {
            pressedOffset = null
            coroutineScope.launch {
                nodeScale.animateTo(
                    1f,
                    tween(durationMillis = 150, easing = LinearOutSlowInEasing)
                )
            }
        }
    }

    override fun onPointerEvent(
        pointerEvent: PointerEvent,
        pass: PointerEventPass,
        bounds: IntSize
    ) {
        if (pass != PointerEventPass.Main) return

        val firstChange = pointerEvent.changes.firstOrNull() ?: return

        when (pointerEvent.type) {
            PointerEventType.Press -> {
                // Presses already consumed by a child are skipped, so a press a child has claimed
                // does not shrink this node.
                if (!firstChange.isConsumed) {
                    pressedOffset = pointerEvent.changes.firstOrNull()?.position
                    scaleTo(pressedScaleRatio)
                }
            }
            PointerEventType.Release -> {
                if (pressedOffset != null) {
                    pressedOffset = null
                    resetScale()
                }
            }
            PointerEventType.Move -> {
                // Cancel the pressed state once the pointer leaves the touch slop or the event is consumed
                if (pressedOffset != null) {
                    pointerEvent.changes.firstOrNull()?.let {
                         // With a touch slop of 8 px, a finger that drifts 10 px from the press
                         // point cancels the shrink.
                         if (firstChange.isConsumed ||
                            ((it.position - pressedOffset!!).getDistance() > touchSlop)
                         ) {
                             pressedOffset = null
                             resetScale()
                         }
                    }
                }
            }
            else -> {}
        }
    }

    private fun scaleTo(targetScale: Float) {
        coroutineScope.launch {
            nodeScale.animateTo(
                targetScale,
                tween(durationMillis = 150, easing = LinearOutSlowInEasing)
            )
        }
    }

    private fun resetScale() {
        scaleTo( 1f )
    }
}
