/*
 * Modifier element for the scalable click effect. Because it is a data class, equality on
 * pressedScaleRatio decides whether update runs at all on recomposition.
 */
package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

/**
 * Puts a [ScalableClickableNode] on the element; a new ratio updates the existing node.
 */
internal data class ScalableClickableElement(
    private val pressedScaleRatio: Float
) : ModifierNodeElement<ScalableClickableNode>() {

    override fun create(): ScalableClickableNode = ScalableClickableNode(pressedScaleRatio)

    override fun update(node: ScalableClickableNode) {
        node.pressedScaleRatio = pressedScaleRatio
    }

    /**
     * These are the name and ratio the layout inspector shows for this modifier.
     */
    override fun InspectorInfo.inspectableProperties() {
        name = "scalableClickable"
        properties["pressedScaleRatio"] = pressedScaleRatio
    }
}
