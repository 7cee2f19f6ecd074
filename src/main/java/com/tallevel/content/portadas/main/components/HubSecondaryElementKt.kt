/*
 * Stores a single composable lambda in an object for reuse. It paints a box that fills its
 * parent's maximum size with the black color resource at half opacity.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.tallevel.ui.R

internal object `ComposableSingletons$HubSecondaryElementKt` {

    /**
     * The lambda runs in AnimatedVisibilityScope, so it can be passed as the content of an
     * animated visibility block.
     */
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            Modifier
                .fillMaxSize()
                .background(colorResource(R.color.black).copy(alpha = 0.5f))
        )
    }
}
