package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate

/**
 * Applies rotation to a modifier and adjusts layout if rotated by 90° or 270°.
 *
 * Behavior:
 * - 0° or 180°: Just applies the rotation.
 * - 90° or 270°: Wraps the modifier with a horizontal layout modifier and
 *   then applies the rotation
 *
 */
fun Modifier.rotateLayout(
    rotation: Rotation
) = when (rotation) {
    Rotation.ROT_0,
    Rotation.ROT_180 -> this

    // Only quarter turns add the layout step, chained before rotate().
    Rotation.ROT_90,
    Rotation.ROT_270 -> then(HorizontalLayoutModifier)
}
.rotate(rotation.degrees)
