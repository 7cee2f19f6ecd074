/*
 * Draws an outlined, pill-shaped text button as a flat, transparent Card. Its label and border
 * colors come from color resource ids, and a click runs the caller's callback with a white ripple.
 * The preview shows one with a sample label.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.components

import androidx.annotation.ColorRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Composable
fun PrintedEditionHeaderButton(label: String, @ColorRes labelColorRes: Int, @ColorRes borderColorRes: Int, onClick: () -> Unit) {
    // Zero elevation keeps the card flat, so only the border outlines it.
    val card = CardDefaults.cardElevation(
        defaultElevation = 0.dp
    )

    // A transparent container lets whatever is behind the button show through, and contentColor
    // becomes the default color of the Text inside.
    val colors = CardDefaults.cardColors(
        containerColor = colorResource(id = R.color.transparent),
        contentColor = colorResource(labelColorRes)
    )

    Card(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .padding(top = 4.dp)
            .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = true, color = colorResource(id = R.color.white)),
            onClick = onClick
        ),
        shape = RoundedCornerShape(24.dp),
        colors = colors,
        elevation = card,
        border = BorderStroke(1.2.dp, colorResource(borderColorRes))
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 14.sp,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@Preview("PrintedEditionHeaderButton")
@Composable
fun PrintedEditionHeaderButtonPreview() {
    PrintedEditionHeaderButton("Anteriores", R.color.white, R.color.colorPrimary) {

    }
}
