/*
 * Supplies shared composable lambdas for a generic error screen: a centred message chosen by
 * ErrorType, a themed illustration and a retry label. Each is stored once as a value in the object
 * below, so callers reuse the same lambda instance instead of building a new one on every
 * recomposition.
 */
package com.tallevel.content.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallevel.ui.R

object `ComposableSingletons$GenericErrorScreenKt` {
    /**
     * Column-scoped content that picks the message text from errorType; the two branches differ
     * only in wording, with the same 32 dp side padding, onSurface colour and centred alignment.
     */
    internal val `lambda-1`: @Composable ColumnScope.(errorType: ErrorType) -> Unit = { errorType ->
        when (errorType) {
            // Network failures ask the user to check their connection before retrying.
            ErrorType.Network ->
                Text(
                    text = "No fue posible cargar la información, por favor revise su conexión a la red e intentelo de nuevo.",
                    modifier = Modifier
                        .padding(horizontal = 32.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                )
            // Transitory failures ask the user to wait a moment before retrying.
            ErrorType.Transitory ->
                Text(
                    text = "No fue posible cargar la información, por favor espere un momento e intentelo de nuevo.",
                    modifier = Modifier
                        .padding(horizontal = 32.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                )
        }
    }

    /**
     * Takes errorType but ignores it, so every error type shows the same picture; the onSurface
     * tint makes it follow the theme's colours.
     */
    internal val `lambda-2`: @Composable RowScope.(errorType: ErrorType) -> Unit = {
        Image(
            painterResource(R.drawable.falta_conectividad_2),
            contentDescription = "Falta conectividad",
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
        )
    }

    /**
     * Row-scoped text that reads "Reintentar", meaning "retry".
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text("Reintentar")
    }
}
