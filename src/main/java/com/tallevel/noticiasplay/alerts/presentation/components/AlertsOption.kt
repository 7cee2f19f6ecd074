/*
 * Draws one tappable, full-width row on a dark rounded card with a single label. The selected flag
 * switches the label's case, colour and weight. The caller owns both the selection state and the
 * tap handler, and the row keeps no state of its own.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R

@Composable
fun AlertsOption(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, selected: Boolean = false) {
    // Clip comes first so that both the card background and the clickable ripple are cut to the
    // 8dp rounded corners. Placing it after background would leave the fill with square corners.
    Box(
        modifier = modifier.clip(
        RoundedCornerShape(8.dp)
        )
            .fillMaxWidth()
            .background(color = colorResource(R.color.bkg_card_dark))
            .clickable(
                interactionSource = null,
                indication = ripple(color = colorResource(R.color.colorPrimary)),
                onClick = onClick
            ),
        contentAlignment = Alignment.TopStart,

        ) {

        // Selected labels are upper-cased with uppercase(), which ignores the device locale. For
        // example, "Configuración en Sistema" becomes "CONFIGURACIÓN EN SISTEMA".
        val displayText = if(selected){
            text.uppercase()
        } else {
            text
        }
        val unselectedWeight = FontWeight.Medium

        // The explicit fontSize and fontWeight take precedence over the values in labelLarge, so
        // only that style's other attributes come through.
        Text(
            text = displayText,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
            color = if (selected) {
                         colorResource(R.color.colorPrimary)
                    } else {
                        colorResource(R.color.txt_secondary_light)
                    },
            fontSize = 16.sp,
            fontWeight = if(selected) FontWeight.SemiBold else unselectedWeight,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}


@Preview(device = "id:pixel_6")
@Composable
private fun AlertsOptionPreview() {

    // The preview shows only the selected variant, with upper-cased text in the primary colour.
    AlertsOption(text = "Configuración en Sistema", onClick = {}, selected =  true)

}
