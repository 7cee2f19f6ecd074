/*
 * Provides one composable lambda, held in an object so the same instance is reused. It fills its
 * parent with black at alpha 0.5 when shown as animated-visibility content.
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

internal object `ComposableSingletons$HubVideoTvMainKt` {

    /**
     * colorResource resolves R.color.black from the current resources. copy then sets alpha to 0.5
     * and keeps the color's other channels.
     */
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            Modifier
                .fillMaxSize()
                .background(colorResource(R.color.black).copy(alpha = 0.5f))
        )
    }
}
