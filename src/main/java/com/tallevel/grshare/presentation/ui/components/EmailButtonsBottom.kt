/*
 * Shows a pair of text buttons, cancel then send, for an email form. The caller owns the send
 * button's enabled state and both click handlers, so the component keeps no state of its own.
 */
package com.tallevel.grshare.presentation.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun EmailButtonsBottom(modifier: Modifier = Modifier, sendEnabled: Boolean, onCancel: () -> Unit, onSend: () -> Unit) {
    // CenterEnd pushes the row to the right edge only when the caller's modifier makes the box
    // wider than the row, as the preview does with fillMaxWidth.
    Box(modifier = modifier, contentAlignment = Alignment.CenterEnd) {
        Row(horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            TextButton(
                shape = RoundedCornerShape(4.dp),
                onClick = onCancel) {
                Text(text = "Cancelar".uppercase())
            }
            Spacer(modifier = Modifier.width(10.dp))
            // Only send can be disabled; cancel has no enabled flag, so it stays clickable.
            TextButton(
                enabled = sendEnabled,
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.textButtonColors(),
                onClick = onSend) {
                Text(text = "Enviar".uppercase())
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun EmailButtonsBottomPreview() {
    // The preview shows the disabled-send state across the full width.
    EmailButtonsBottom(
        modifier = Modifier.fillMaxWidth(),
        sendEnabled = false,
        onCancel = {},
        onSend = {}
    )
}
