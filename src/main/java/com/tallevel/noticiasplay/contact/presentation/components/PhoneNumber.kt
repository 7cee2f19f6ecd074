/*
 * Shows a phone number as tappable text inside a rounded dark card, and any tap on the text calls
 * the supplied onClick. The caller's modifier is applied to the card Box, not to the text, so size
 * and placement set by the caller cover the whole card.
 */
package com.tallevel.noticiasplay.contact.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun PhoneNumber(
    phoneNumber: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clip comes before background so the dark color stays inside the 8dp rounded corners. Padding
    // comes after it, so the color also fills the 8dp inset around the text.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(size = 8.dp))
            .background(
                color = colorResource(R.color.cardview_dark_background)
            )
            .padding(all = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // A single span covers the whole number, so its accent color and medium weight override
        // the color and weight of the bodyLarge style for every character.
        val annotatedString = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    fontWeight = FontWeight.Medium,
                    color = colorResource(R.color.colorAccent)
                )
            ) {
                append(text = phoneNumber)
            }
        }
        // ClickableText passes the offset of the tapped character, and this code ignores it, so
        // every position on the number behaves the same. The 12dp horizontal padding adds to the
        // card's 8dp, leaving 20dp from each side edge.
        ClickableText(
            modifier = Modifier
                .padding(vertical = 6.dp)
                .padding(horizontal = 12.dp),
            text = annotatedString,
            style = MaterialTheme.typography.bodyLarge,
            onClick = { onClick.invoke() }
        )
    }
}
