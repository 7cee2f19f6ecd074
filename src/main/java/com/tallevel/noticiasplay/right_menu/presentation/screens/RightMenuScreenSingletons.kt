/*
 * Holds shared composable slot contents for the right-side menu screen: a close icon tinted with
 * the theme's onSurface color, a refresh icon without a description, and an uppercase group-name
 * label. Because they are stored values, callers pass the same lambda instances into slot
 * parameters.
 */
package com.tallevel.noticiasplay.right_menu.presentation.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.tallevel.noticiasplay.R

object RightMenuScreenSingletons {

    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Cerrar men\u00fa",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * With a null description, accessibility services announce nothing for this icon itself.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null
        )
    }

    /**
     * The RowScope receiver means it can only be invoked inside a Row's content. Kotlin's
     * uppercase() ignores the device locale.
     */
    internal val groupNameLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.grupo_reforma).uppercase(),
            color = colorResource(R.color.colorPrimary),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
