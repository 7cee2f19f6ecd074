/*
 * Places composable content in a Box laid out through rotateLayout with the given Rotation, which
 * is ROT_270 unless the caller picks another.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tallevel.noticiasplay.core.presentation.util.Rotation
import com.tallevel.noticiasplay.core.presentation.util.rotateLayout

@Composable
fun VerticalText(
    text: @Composable () -> Unit,
    rotation: Rotation = Rotation.ROT_270,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes before the rotation in the chain, so it wraps the rotated
    // layout.
    Box(
        modifier = modifier.then(Modifier.rotateLayout(rotation)),
        contentAlignment = Alignment.TopStart
    ) {
        text()
    }
}
