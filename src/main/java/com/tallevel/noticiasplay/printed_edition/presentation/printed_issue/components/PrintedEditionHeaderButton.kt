/*
 * Draws a pill-shaped outlined button with a transparent container for the printed edition header,
 * and includes a preview. The caller passes the label, two color resource ids (one for the text,
 * one for the outline) and the click handler. The enabled flag goes straight to Button.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.scaleFont

@Composable
internal fun PrintedEditionHeaderButton(
    label: String,
    contentColorRes: Int,
    borderColorRes: Int,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The configuration's font scale is passed to scaleFont for the 14sp label, so the label size
    // depends on that setting instead of staying fixed.
    val fontScale = LocalConfiguration.current.fontScale
    Button(
        onClick = onClick,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .border(
                width = 1.5.dp,
                color = colorResource(borderColorRes),
                shape = RoundedCornerShape(50)
            ),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(R.color.transparent),
            contentColor = colorResource(contentColorRes)
        ),
    ) {
        Text(
            text = label,
            fontSize = 14.sp.scaleFont(fontScale),
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PrintedEditionHeaderButtonPreview() {
    PrintedEditionHeaderButton(
        label = "Anteriores",
        contentColorRes = R.color.white,
        borderColorRes = R.color.colorPrimary,
        onClick = {},
    )

}
