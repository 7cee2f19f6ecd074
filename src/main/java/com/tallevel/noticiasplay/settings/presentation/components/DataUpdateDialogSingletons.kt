/*
 * Supplies the accept-button label for a dialog as one composable lambda: the accept string
 * resource uppercased with Locale.ROOT, drawn in the accent color with the labelLarge style.
 */
package com.tallevel.noticiasplay.settings.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.tallevel.noticiasplay.R
import java.util.Locale

/**
 * The lambda is built once, on first access. It reads resources and the theme, so it runs only
 * inside a composition with a RowScope receiver.
 */
internal object DataUpdateDialogSingletons {

    // Label of the dialog's accept button.
    val acceptLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_aceptar).uppercase(Locale.ROOT),
            color = colorResource(R.color.colorAccent),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
