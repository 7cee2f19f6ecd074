package com.tallevel.content.utils

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints

enum class Rotation(val degrees: Float) {
    ROT_0(0f),
    ROT_90(90f),
    ROT_180(180f),
    ROT_270(270f)
}

/**
 * Applies the modifier built by [modifier] only when [condition] holds.
 */
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) then(modifier(Modifier)) else this

/**
 * Applies rotation to a modifier and adjusts layout if rotated by 90° or 270°: the content is
 * measured with width and height swapped, so the rotated content takes its turned size.
 */
fun Modifier.rotateLayout(
    rotation: Rotation
) = when (rotation) {
    Rotation.ROT_0,
    Rotation.ROT_180 -> this

    Rotation.ROT_90,
    Rotation.ROT_270 -> then(HorizontalLayoutModifier)
}
    .rotate(rotation.degrees)

private val HorizontalLayoutModifier = Modifier.layout { measurable, constraints ->
    val placeable = measurable.measure(
        Constraints(
            minWidth = constraints.minHeight,
            maxWidth = constraints.maxHeight,
            minHeight = constraints.minWidth,
            maxHeight = constraints.maxWidth
        )
    )
    layout(placeable.height, placeable.width) {
        placeable.place(
            x = -(placeable.width - placeable.height) / 2,
            y = -(placeable.height - placeable.width) / 2
        )
    }
}
