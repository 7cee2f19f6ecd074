/*
 * Shows a phone number as accent-coloured, tappable text inside a rounded dark box. Tapping it
 * runs the caller's action.
 */
package com.tallevel.noticiasplay.contact.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun PhoneNumber(
    phoneNumber: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clipping before the background gives the dark fill rounded corners. The padding that follows
    // then insets the text by 8 dp.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(id = R.color.cardview_dark_background))
            .padding(8.dp)
    ) {
        val text = buildAnnotatedString {
            // The pushed style stays active for everything appended after it, so it covers the
            // whole number, which is the only content.
            pushStyle( SpanStyle(
                color = colorResource(id = R.color.colorAccent),
                fontWeight = FontWeight.Medium
            ) )
            append(phoneNumber)
        }
        ClickableText(
            text = text,
            onClick = { onClick() },
            modifier = Modifier.padding(vertical =  6.dp).padding(horizontal = 12.dp),
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
