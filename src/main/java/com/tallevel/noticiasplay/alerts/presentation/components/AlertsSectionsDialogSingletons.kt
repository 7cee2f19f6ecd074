/*
 * Supplies two button labels for a sections dialog: cancel in a dark secondary colour and apply in
 * the accent colour, both uppercased in the labelLarge style at medium weight. As vals on an
 * object, each lambda is built once, and every caller receives the same instance.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.tallevel.noticiasplay.R

object AlertsSectionsDialogSingletons {

    /**
     * The RowScope receiver matches the content slot type of Material 3 buttons, so this lambda
     * can be passed straight in as button content.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            color = colorResource(R.color.txt_secondary_dark),
            text = stringResource(R.string.btn_cancelar).uppercase(),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Medium
        )
    }

    internal val applyLabel: @Composable RowScope.() -> Unit = {
        Text(
            color = colorResource(R.color.colorAccent),
            text = stringResource(R.string.aplicar).uppercase(),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Medium
        )
    }
}
