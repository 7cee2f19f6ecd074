package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The expand toggle of VideoDescriptionCard: an arrow down while the description is collapsed to
 * two lines, up once it is expanded.
 */
@Composable
fun VideoDescriptionCardIcon(descriptionMaxLines: Int) {
    val collapsed = descriptionMaxLines == 2
    Icon(
        imageVector = if (collapsed) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowUp,
        contentDescription = if (collapsed) "Ver más" else "Ver menos"
    )
}
