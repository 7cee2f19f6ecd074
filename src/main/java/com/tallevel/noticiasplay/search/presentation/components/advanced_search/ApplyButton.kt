/*
 * Draws a full-width Material 3 button with rounded corners and shows its label in upper case.
 * Colors come from app resources for both the enabled and disabled states. The caller owns the
 * enabled flag and the click handler, and the button passes both straight to Button.
 */
package com.tallevel.noticiasplay.search.presentation.components.advanced_search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Composable
fun ApplyButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain and fillMaxWidth is added after it, so the
    // button fills whatever width the caller's modifiers leave.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.colorAccent),
            contentColor = colorResource(id = R.color.txt_primary_light),
            disabledContainerColor = colorResource(id = R.color.audio_player_list_container),
            disabledContentColor = colorResource(id = R.color.txt_disabled_light)
        )
    ) {
        // The explicit fontSize and fontWeight override those in labelLarge. uppercase() does not
        // depend on locale, so "aplicar" becomes "APLICAR".
        Text(
            text = label.uppercase(),
            modifier = Modifier.padding(4.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelLarge
        )
    }
}


@Preview(showBackground = true)
@Composable
private fun ApplyButtonPreview() {
    // Shows only the enabled state, with a click handler that does nothing.
    ApplyButton(
        label = stringResource(id = R.string.aplicar),
        enabled = true,
        onClick = {}
    )
}
