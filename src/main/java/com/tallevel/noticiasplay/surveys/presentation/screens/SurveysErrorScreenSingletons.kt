/*
 * Keeps one shared composable lambda that draws the retry icon tinted white, created once with the
 * object.
 */
package com.tallevel.noticiasplay.surveys.presentation.screens

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import com.tallevel.noticiasplay.R

internal object SurveysErrorScreenSingletons {
    /**
     * The null contentDescription gives the icon no accessibility label of its own.
     */
    internal val retryIcon: @Composable () -> Unit = {
            Icon(ImageVector.vectorResource(R.drawable.ic_retry), null, tint = colorResource(R.color.white))
        }
}
