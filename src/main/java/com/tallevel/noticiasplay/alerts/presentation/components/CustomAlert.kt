/*
 * Renders one saved custom alert as a rounded, clickable card that shows its search word, its
 * sections text and its formatted date range, with a trash button at the end of the first row. The
 * caller supplies both callbacks: a tap on the card body runs onClick, while the nested IconButton
 * handles its own taps and runs onDelete. Every value is shown as it arrives in CustomAlertUi, so
 * any formatting of sections or dates has to happen before this composable. A preview at the end
 * renders a sample alert.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.CustomAlertUi
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.DateRange

import java.time.LocalDate

@Composable
fun CustomAlert(
    alert: CustomAlertUi,
    onClick: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same interaction source survives recomposition; it is handed to clickable
    // together with the ripple indication.
    val interactionSource = remember { MutableInteractionSource() }
    // Modifier order matters: the caller's modifier comes first, clip precedes background so the
    // fill gets the 8dp rounded corners, clickable follows clip so the bounded ripple stays inside
    // that shape, and padding comes last so the inner space is both tinted and tappable.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(R.color.bkg_card_dark))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true, color = colorResource(id = R.color.colorPrimary)),
                onClick = onClick
            )
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row (
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_search),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = colorResource(R.color.txt_secondary_light)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The word is wrapped in literal double quotes, so "Rayados" renders as "Rayados" with
            // its quotes, cut to one line with an ellipsis.
            Text(
                text = "\"${alert.word}\"",
                color = colorResource(R.color.txt_secondary_light),
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
            // A weighted spacer takes all width left over in the full-width row, which pushes the
            // delete button to the trailing edge.
            Spacer(modifier = Modifier.weight(1f))
            // Taps on this button are consumed here and call onDelete, so deleting does not also
            // trigger the card's onClick.
            IconButton(
                onClick = onDelete
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_trash),
                    modifier = Modifier
                        .padding(4.dp)
                        .size(20.dp),
                    tint = colorResource(R.color.txt_secondary_light),
                    contentDescription = null
                )
            }
        }

        // Unlike the first row this one is not stretched to full width; it only wraps the icon and
        // the sections text.
        Row (
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_newspaper),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = colorResource(R.color.txt_secondary_light)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = alert.sections,
                color = colorResource(R.color.txt_secondary_light),
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
        }
        Row (
            verticalAlignment = Alignment.Top
        ) {
            // 36dp equals the 28dp icon plus the 8dp spacer used in the rows above, so the date
            // text lines up under the word and the sections text.
            Spacer(modifier = Modifier.width(36.dp))
            // No maxLines is set here, so a long date range can wrap onto several lines, unlike
            // the two single-line texts above.
            Text(
                text = alert.dateRange.formatted,
                color = colorResource(R.color.txt_secondary_light),
                fontWeight = FontWeight.Light,
                fontStyle = FontStyle.Italic,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

@Preview(device = Devices.PIXEL_5, showBackground = true)
@Composable
private fun CustomAlertPreview() {
    // Only the formatted string is displayed by the card, so the LocalDate values do not change
    // what the preview shows.
    val customAlert = CustomAlertUi(
        id = 0,
        word = "Rayados",
        sections = "Todas",
        dateRange = DateRange(
            startingDate = LocalDate.now(),
            endingDate = LocalDate.now(),
            formatted = "22 ene '25 - 29 ene '25"
        )
    )
    CustomAlert(
        alert = customAlert,
        onClick = {},
        onDelete = {}
    )
}
