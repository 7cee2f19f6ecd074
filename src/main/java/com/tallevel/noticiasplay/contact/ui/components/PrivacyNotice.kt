/*
 * Shows a fixed "Aviso de Privacidad" label as tappable underlined text and forwards taps to the
 * caller's callback.
 */
package com.tallevel.noticiasplay.contact.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

@Composable
fun PrivacyNotice(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The span's white colour overrides the black from the base style, so the label renders white,
    // bold and underlined.
    val builder = AnnotatedString.Builder()
    val spanStyle = SpanStyle(
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
    builder.apply {
        pushStyle(spanStyle)
        append("Aviso de Privacidad")
    }
    val annotatedString = builder.toAnnotatedString()

    val textStyle = MaterialTheme.typography.bodyMedium.merge(
        TextStyle(
            color = Color.Black,
            textDecoration = TextDecoration.Underline
        )
    )

    // ClickableText passes the tapped character offset; the lambda drops it, so a tap anywhere on
    // the label calls onClick the same way.
    ClickableText(
        text = annotatedString,
        modifier = modifier.padding(4.dp),
        style = textStyle,
        onClick = { onClick() }
    )
}
