/*
 * Holds one shared composable that draws the clock vector drawable as an icon tinted with the
 * primary colour.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import com.tallevel.noticiasplay.R

object `ComposableSingletons$AlertsTimeOptionKt` {

    /**
     * A null contentDescription leaves the icon out of accessibility services, so it acts only as
     * decoration.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            tint = colorResource(R.color.colorPrimary),
            contentDescription = null,
            imageVector = ImageVector.vectorResource(R.drawable.ic_alerts_clock)
        )
    }
}
