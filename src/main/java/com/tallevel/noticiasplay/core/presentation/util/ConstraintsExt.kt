package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.ui.unit.Constraints

/**
 * Transposes the constraints by swapping min/max width and height.
 *
 * For example, if the original constraints have width in range [0, 300] and
 * height in range [0, 500], the transposed constraints will have width in
 * range [0, 500] and height in range [0, 300].
 */
fun Constraints.transpose() = copy(
    minWidth = minHeight,
    maxWidth = maxHeight,
    minHeight = minWidth,
    maxHeight = maxWidth,
)
