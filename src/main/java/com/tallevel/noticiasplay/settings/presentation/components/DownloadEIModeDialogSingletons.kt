/*
 * Provides a single composable lambda that draws a dialog's accept label: the accept string
 * uppercased under Locale.ROOT, in the accent color and labelLarge style.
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
 * Created once, on first access. It needs a composition and a RowScope receiver, because it reads
 * resources and MaterialTheme.
 */
internal object DownloadEIModeDialogSingletons {

    // Label of the dialog's accept button.
    val acceptLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_aceptar).uppercase(Locale.ROOT),
            color = colorResource(R.color.colorAccent),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
