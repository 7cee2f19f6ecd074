/*
 * Builds the press-scaling node, and when the ratio changes on recomposition it passes the new
 * ratio to the existing node instead of recreating it.
 */
package com.tallevel.content.utils

import androidx.compose.ui.node.ModifierNodeElement

data class ScalableClickableElement(
    val pressedScaleRatio: Float = 0.97f
) : ModifierNodeElement<ScalableClickableNode>() {

    override fun create(): ScalableClickableNode = ScalableClickableNode(pressedScaleRatio)

    override fun update(node: ScalableClickableNode) {
        node.pressedScaleRatio = pressedScaleRatio
    }
}
