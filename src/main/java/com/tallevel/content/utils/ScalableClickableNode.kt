/*
 * Shrinks its content while a pointer is held down, then animates it back to full size on release,
 * on cancel, or when the finger drags past the touch slop. Pointer callbacks launch tweens on the
 * node's coroutine scope, and these all drive one shared Animatable. Each draw reads that
 * Animatable's current value to scale the canvas. Touch slop is read once when the node is
 * attached.
 */
package com.tallevel.content.utils

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing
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
    var pressedScaleRatio: Float = 0.97f,
) : Modifier.Node(),
    CompositionLocalConsumerModifierNode,
    DrawModifierNode,
    PointerInputModifierNode {

    /**
     * Holds the first pointer's position from the press. It becomes null on release or after a
     * drag past the slop, and while it is null, move events do nothing.
     */
    private var pressedOffset: Offset? = null
    /**
     * Stays 0 until onAttach reads the view configuration. At 0, any movement at all would reset
     * the scale.
     */
    private var touchSlop = 0f
    /**
     * Starts at 1, meaning full size. The draw pass reads this value on every frame while scaleTo
     * animates it.
     */
    private val nodeScale = Animatable(1f)

    override fun onAttach() {
        touchSlop = currentValueOf(LocalViewConfiguration).touchSlop
    }

    override fun ContentDrawScope.draw() {
        val size = drawContext.size
        val canvas = drawContext.canvas
        val transform = drawContext.transform

        // Saving and restoring the canvas keeps this scale from affecting anything drawn after
        // this node. By default the scale pivots on the center of the draw area.
        canvas.save()
        try {
            transform.scale(scaleX = nodeScale.value, scaleY = nodeScale.value)
            drawContent()
        } finally {
            canvas.restore()
            // Puts back the size captured before drawing, so later drawing sees the original
            // bounds.
            drawContext.size = size
        }
    }

    /**
     * Returns the content to full size when input is cancelled, using the same 150 ms tween as
     * scaleTo.
     */
    override fun onCancelPointerInput() {
        coroutineScope.launch {
            nodeScale.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 150,
                    easing = LinearOutSlowInEasing
                ),
            )
        }
    }
    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {
        when (pointerEvent.type) {
            PointerEventType.Press -> {
                // Only the first change is tracked, so with several fingers down the slop check
                // follows the first one.
                pressedOffset = pointerEvent.changes.firstOrNull()?.position
                scaleTo(pressedScaleRatio)
                return
            }

            PointerEventType.Release -> {
                pressedOffset = null
                resetScale()
                return
            }

            PointerEventType.Move -> {
                // Moving past the touch slop cancels the pressed scale
                pressedOffset?.let {
                    val eventPosition = pointerEvent.changes.firstOrNull()?.position

                    // For example, with a slop of 8 px, a move from (0, 0) to (6, 8) is 10 px
                    // away, so the press is dropped and the scale returns to 1.
                    if (eventPosition != null && (eventPosition - it).getDistance() > touchSlop) {
                        resetScale()
                        pressedOffset = null
                    }
                }
            }
        }
    }

    private fun scaleTo(target: Float) {
        // Each call to animateTo on the shared Animatable cancels any animation still running, so
        // a quick release reverses a press partway through.
        coroutineScope.launch {
            nodeScale.animateTo(
                targetValue = target,
                animationSpec = tween(
                    durationMillis = 150,
                    easing = LinearOutSlowInEasing
                ),
            )
        }
    }

    private fun resetScale(){
        scaleTo(1f)
    }

}
