/*
 * Draws a centered error screen built from three composable slots: a message, an icon and a retry
 * button. Each slot is driven by the same ErrorType or retry callback. The default message slot
 * turns the type into Spanish text through getErrorMessage. The slots are drawn top to bottom in
 * that order: message row, icon, button.
 */
package com.tallevel.content.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * The default button calls the captured onRetry rather than its lambda argument; both are the same
 * value, since the body passes onRetry to button.
 */
@Composable
fun GenericErrorScreen(
    modifier: Modifier = Modifier,
    icon: @Composable ColumnScope.(ErrorType) -> Unit = {},
    type: ErrorType = ErrorType.Transitory,
    message: @Composable RowScope.(ErrorType) -> Unit = {
        val message = remember(it) { getErrorMessage(it) }

        Text(
            text = message,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f, fill = false),
        )
    },
    onRetry: () -> Unit,
    button: @Composable ColumnScope.(() -> Unit) -> Unit = {
        Button(onClick = onRetry) {
            Text(text = "Reintentar")
        }
    },
) {
    // The caller's modifier applies only to this outer Column; the message Row starts from a fresh
    // Modifier.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        //Message
        Row(
            modifier = Modifier.widthIn(max = 300.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The Row caps the width at 300dp, and weight(1f, fill = false) lets long default text
            // wrap within that width. remember(it) rebuilds the string only when the type changes.
            message(type)
        }

        //Icons
        icon(type)

        button(onRetry)
    }
}

@Composable
@Preview(showBackground = true)
fun GenericErrorScreenPreview() {
    // Shows the defaults: the Transitory message, no icon and a button with a no-op retry.
    GenericErrorScreen(onRetry = {}, modifier = Modifier.fillMaxSize())
}

/**
 * Network asks the user to check their connection; Transitory asks them to wait.
 */
fun getErrorMessage(type: ErrorType): String = when (type) {
    ErrorType.Network ->
        "No fue posible cargar la información, por favor revise su conexión a la red e intentelo de nuevo."

    ErrorType.Transitory ->
        "No fue posible cargar la información, por favor espere un momento e intentelo de nuevo."
}
