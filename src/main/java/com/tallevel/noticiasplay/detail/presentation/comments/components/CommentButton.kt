/*
 * Draws a compact, accent-tinted text button that pairs a drawable icon with a label for comment
 * actions. The spaceBetween flag picks the layout: true gives 4dp padding on both sides and a 2dp
 * gap before the label, while false keeps only the end padding and pulls the label 3dp toward the
 * icon.
 */
package com.tallevel.noticiasplay.detail.presentation.comments.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.noticiasplay.R

@Composable
fun CommentButton(
    label: String,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    spaceBetween: Boolean = true
) {
    // Drop the minimum touch target so the button can be as compact as its content
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentSize provides Dp.Unspecified,
    ) {
        // Only contentColor is overridden, so the icon and the label both take the accent tint
        // through the button's content color.
        TextButton(
            modifier = modifier,
            onClick = onClick,
            colors = ButtonDefaults
                .textButtonColors(
                    contentColor = LocalDetailColors.current.accent
                ),
            contentPadding = if (spaceBetween) {
                PaddingValues(
                    horizontal = 4.dp
                )
            } else {
                // Without spaceBetween there is no start padding, so the icon sits against the
                // button's leading edge.
                PaddingValues(
                    end = 4.dp
                )
            }
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null
            )

            if (spaceBetween) Spacer(modifier = Modifier.width(2.dp))

            // When spaceBetween is false, takeIf keeps -3.dp and the label shifts 3dp left. When
            // it is true, takeIf yields null and the elvis gives 0.dp. The offset moves only where
            // the label is drawn, so the button's measured width stays the same.
            Text(
                modifier = Modifier.offset(x = (-3).dp.takeIf { !spaceBetween } ?: 0.dp),
                text = label,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Companion.Medium
            )
        }
    }
}

@Composable
private fun CommentButtonPreview() {
    // Renders the spaced layout with a sample label and the flag icon.
    CommentButton(
        label = "Denunciar comentario",
        iconRes = R.drawable.ic_flag_comment,
        onClick = {},
        spaceBetween = true
    )
}
