/*
 * Rebuilds a PaddingValues with any of its four sides overridden. Start and end are read for the
 * current layout direction and passed back as start and end.
 */
package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp

/**
 * These padding values with the given sides replaced; sides not given keep their value.
 */
@Composable
fun PaddingValues.copy(
    start: Dp? = null,
    top: Dp? = null,
    end: Dp? = null,
    bottom: Dp? = null
): PaddingValues {
    // Reading start and end needs the direction, because PaddingValues keeps them relative and
    // must know whether start is left or right.
    val direction = LocalLayoutDirection.current
    return PaddingValues(
        start = start ?: calculateStartPadding(direction),
        top = top ?: calculateTopPadding(),
        end = end ?: calculateEndPadding(direction),
        bottom = bottom ?: calculateBottomPadding()
    )
}
