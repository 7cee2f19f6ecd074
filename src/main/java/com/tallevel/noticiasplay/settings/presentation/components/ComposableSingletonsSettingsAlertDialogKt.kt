/*
 * Holds two prebuilt composable lambdas that draw a dialog's accept and cancel button labels. Each
 * reads its text from a string resource, uppercases it with Locale.ROOT so the result does not
 * depend on the device language, and draws it in the accent color resource with the theme's
 * labelLarge style.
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
 * As object properties, each lambda is created once, on first access. They read resources and the
 * theme, so they can only run inside a composition, with a RowScope receiver such as a button's
 * content slot.
 */
internal object `ComposableSingletons$SettingsAlertDialogKt` {

    // Label of the dialog's accept button.
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_aceptar).uppercase(Locale.ROOT),
            color = colorResource(R.color.colorAccent),
            style = MaterialTheme.typography.labelLarge
        )
    }

    // Label of the dialog's cancel button.
    val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_cancelar).uppercase(Locale.ROOT),
            color = colorResource(R.color.colorAccent),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
