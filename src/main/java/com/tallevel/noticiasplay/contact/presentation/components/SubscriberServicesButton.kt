/*
 * Draws a fixed-width, accent-colored Material3 button whose label is the given name in uppercase,
 * centered and bold, colored from a resource id. The onClick callback is passed straight to
 * Button.
 */
package com.tallevel.noticiasplay.contact.presentation.components

import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun SubscriberServicesButton(
    name: String,
    @ColorRes textColorRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The width is set before the padding, so the 8dp padding is taken from inside the 240dp. The
    // visible button is 224dp wide and has an 8dp margin on every side.
    Button(
        modifier = modifier
            .width(240.dp)
            .padding(8.dp),
        onClick = onClick,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(R.color.colorAccent)
        ),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 8.dp)
    ) {
        // fillMaxWidth is needed for TextAlign.Center to center the label across the button.
        // uppercase() does not depend on locale. textColorRes must name an existing color
        // resource, or colorResource throws.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            text = name.uppercase(),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium,
            color = colorResource(textColorRes)
        )
    }
}
