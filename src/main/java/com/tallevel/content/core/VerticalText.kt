/*
 * Wraps caller-supplied composable content in a Box whose modifier is the caller's modifier
 * followed by rotateLayout with the given Rotation, which defaults to ROT_270. The content is
 * aligned to the top-start corner.
 */
package com.tallevel.content.core

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tallevel.content.utils.Rotation
import com.tallevel.content.utils.rotateLayout

@Composable
fun VerticalText(
    text: @Composable () -> Unit, rotation: Rotation = Rotation.ROT_270, modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.then(
            Modifier.rotateLayout(rotation)
        ),
        contentAlignment = Alignment.TopStart
    ) {
        text()
    }
}
