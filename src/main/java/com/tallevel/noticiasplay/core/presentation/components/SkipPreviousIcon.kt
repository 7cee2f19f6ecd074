/*
 * Renders a 32 dp backward icon as a composable function object for a no-argument slot. It picks
 * one of two vector drawables by a flag fixed at construction.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

internal class SkipPreviousIcon(
    private val isInRadio: Boolean
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            modifier = Modifier.size(32.dp),
            imageVector = if (isInRadio) {
                ImageVector.vectorResource(R.drawable.ic_backward_five)
            } else {
                ImageVector.vectorResource(R.drawable.ic_skip_previous)
            },
            contentDescription = null
        )
    }
}
