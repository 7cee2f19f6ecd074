/*
 * Supplies a slider tick-drawing callback that paints nothing, so a track given it shows no tick
 * marks.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object EmptyTickDraw: ((DrawScope, Offset, Color) -> Unit) {
    /**
     * All three arguments are deliberately ignored.
     */
    override fun invoke(
        drawScope: DrawScope,
        offset: Offset,
        color: Color
    ) {
        //EmptyTick
    }
}
