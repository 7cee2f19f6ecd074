/*
 * Supplies confirm and cancel button labels for a time picker dialog, in bodyLarge at medium
 * weight, with the strings kept in their resource casing. Confirm uses the primary colour and
 * cancel a light secondary colour. Each lambda is one shared instance held on the object.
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

object AlertsTimePickerDialogSingletons {

    internal val confirmLabel: @Composable RowScope.() -> Unit = {
        Text(
            color = colorResource(R.color.colorPrimary),
            text = stringResource(R.string.confirmar),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * colorResource and stringResource are read when the label is composed, so a configuration
     * change shows on the next recomposition.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            color = colorResource(R.color.txt_secondary_light),
            text = stringResource(R.string.btn_cancelar),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium
        )
    }
}
