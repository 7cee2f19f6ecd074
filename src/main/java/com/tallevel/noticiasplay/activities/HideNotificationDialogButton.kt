package com.tallevel.noticiasplay.activities

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Composable del botón de cierre del diálogo de permiso de utilización de notificaciones.
 *
 * @property activity La instancia de [MainActivity].
 */
class HideNotificationDialogButton(private val activity: MainActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only tells the view model to hide the dialog; no permission is requested on this tap.
        TextButton(onClick = { activity.viewModel.hideNotificationDialog() }) {
            Text(
                text = "Permitir más tarde",
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}
