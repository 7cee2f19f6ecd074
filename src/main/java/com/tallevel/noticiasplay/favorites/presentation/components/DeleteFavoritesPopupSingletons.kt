/*
 * Holds three reusable composable blocks for a dialog: two button labels and an icon. Each block
 * is stored once as a property, so every caller gets the same lambda instance. Strings, colors and
 * the vector are read from resources when composed, so they follow the current locale and theme.
 * The two labels share labelLarge, 16 sp and bold, and differ only in text and color.
 */
package com.tallevel.noticiasplay.favorites.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * The label lambdas have a RowScope receiver, so they can fill Row-based slots such as Material3
 * button content. The icon lambda has no receiver and a null contentDescription, so accessibility
 * services treat it as decorative.
 */
object `ComposableSingletons$DeleteFavoritesPopupKt` {

    // Label of the confirm button in the delete-favorites dialog
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_aceptar),
            style = MaterialTheme.typography.labelLarge,
            color = colorResource(R.color.colorAccent),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // Label of the cancel button in the delete-favorites dialog
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_cancelar),
            style = MaterialTheme.typography.labelLarge,
            color = colorResource(R.color.txt_secondary_light),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // Delete icon shown in the dialog
    internal val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_delete_outline),
            contentDescription = null,
            tint = colorResource(R.color.white)
        )
    }
}
