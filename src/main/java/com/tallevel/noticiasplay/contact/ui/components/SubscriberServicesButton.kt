/*
 * Draws an accent-coloured rounded button whose label is the given name in upper case, coloured
 * from a caller-supplied colour resource. The caller sets the label and the tap handler, while
 * size, shape, elevation and background are fixed here.
 */
package com.tallevel.noticiasplay.contact.ui.components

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
    textColorRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Width is applied before padding, so the 240dp layout holds an 8dp margin on each side and
    // the visible button is 240 - 2 × 8 = 224dp wide.
    Button(
        onClick = onClick,
        modifier = modifier
            .width(240.dp)
            .padding(8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.colorAccent)
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 8.dp
        )
    ) {
        // Filling the button's content width lets TextAlign.Center centre the label across the
        // whole button and not just its own measured text.
        Text(
            text = name.uppercase(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp),
            color = colorResource(id = textColorRes),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
