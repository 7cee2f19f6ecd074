package com.tallevel.noticiasplay.alerts.presentation.custom_alert.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallevel.noticiasplay.R
import java.util.Locale

// Button labels of the custom alert screen
object `ComposableSingletons$CustomAlertScreenKt` {

    // Cancel button label
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_cancelar).uppercase(Locale.ROOT),
            style = MaterialTheme.typography.labelLarge
        )
    }

    // Save alert button label
    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.save_alert).uppercase(Locale.ROOT),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
