/*
 * Holds one shared composable that draws the filled delete vector drawable as a 28 dp icon tinted
 * with the primary colour.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

object `ComposableSingletons$CustomAlertKt` {

    /**
     * Because contentDescription is null, accessibility services skip the icon, and Modifier.size
     * fixes both its width and its height at 28 dp.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            tint = colorResource(R.color.colorPrimary),
            modifier = Modifier.size(28.dp),
            imageVector = ImageVector.vectorResource(R.drawable.ic_delete_filled),
            contentDescription = null
        )
    }
}
