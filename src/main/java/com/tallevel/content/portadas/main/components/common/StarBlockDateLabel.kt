/*
 * Draws a short date-style label as a padded Text on a background, and draws nothing when the text
 * is empty. Either color argument may be null, in which case a color resource is used instead. The
 * font size is 12.sp passed through scaleFont together with the device font scale. A remembered
 * flag is cleared from the layout callback when the text overflows, which removes the label from
 * this composition.
 */
package com.tallevel.content.portadas.main.components.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.content.utils.scaleFont
import com.tallevel.ui.R

@Composable
fun StarBlockDateLabel(
    text: String,
    textColor: Int?,
    backgroundColor: Int?,
    modifier: Modifier = Modifier
) {
    // Hidden for good once the text no longer fits in its bounds
    var shouldDraw by remember {
        mutableStateOf(true)
    }

    val fontScale = LocalConfiguration.current.fontScale

    if (text.isNotEmpty() && shouldDraw) {
        Text(
            modifier = modifier
                .background(color = backgroundColor?.let { Color(it) } ?: colorResource(id = R.color.black))
                .padding(2.dp),
            text = text,
            color = textColor?.let { Color(it) } ?: colorResource(id = R.color.txt_primary_light),
            fontSize = scaleFont(12.sp, fontScale, 1f),
            fontWeight = FontWeight.Medium,
            onTextLayout = {
                shouldDraw = !it.hasVisualOverflow
            },
            style = MaterialTheme.typography.labelMedium
        )
    }
}
