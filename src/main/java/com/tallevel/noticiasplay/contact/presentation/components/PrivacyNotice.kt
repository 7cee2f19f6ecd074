/*
 * Shows a fixed Spanish label as bold, underlined, clickable text, and a tap anywhere on it calls
 * onClick. The style merges black text and an underline into bodyMedium, while a span on the label
 * sets the text to white and bold.
 */
package com.tallevel.noticiasplay.contact.presentation.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

@Composable
fun PrivacyNotice(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val annotatedString = buildAnnotatedString {
        // The span covers the whole label, so its white overrides the merged black for every
        // character. The label is therefore drawn white and underlined, and it needs a dark
        // background to be readable.
        withStyle(
            style = SpanStyle(
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        ) {
            append("Aviso de Privacidad")
        }
    }
    ClickableText(
        modifier = modifier
            .padding(all = 4.dp),
        text = annotatedString,
        style = MaterialTheme.typography.bodyMedium.merge(
            TextStyle(
                color = Color.Black,
                textDecoration = TextDecoration.Underline
            )
        ),
        onClick = { onClick.invoke() }
    )
}
