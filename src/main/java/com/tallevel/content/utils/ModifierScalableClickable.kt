/*
 * Adds a click handler that draws no press indication, then chains ScalableClickableElement with
 * the given press ratio.
 */
package com.tallevel.content.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier

/**
 * The ratio, 0.97 by default, is passed on unchanged, and the caller's interaction source,
 * possibly null, goes straight to clickable.
 */
fun Modifier.scalableClickable(
    interactionSource: MutableInteractionSource? = null,
    pressedScaleRatio: Float = 0.97f,
    onClick: () -> Unit
): Modifier = this
    .then(
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
    )
    .then(ScalableClickableElement(pressedScaleRatio))
