/*
 * Shows a modal dialog for choosing a duration. A rounded card holds an accent-coloured title,
 * then one tappable row for each option string. Tapping a row passes that row's zero-based
 * position to onClickOption. Back press or a tap outside the dialog goes to onDismiss. Choosing an
 * option does not close the dialog here, so the caller has to hide it. The preview fills the list
 * from a default CustomAlertState.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertState

/**
 * Callers get the index, not the text, so the order of options must match whatever list the caller
 * uses to turn the index back into a duration.
 */
@Composable
fun CustomAlertDurationDialog(
    options: List<String>,
    onClickOption: (Int) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both dismiss paths call the same onDismiss. With usePlatformDefaultWidth, the platform caps
    // the dialog width, so the card's fillMaxWidth fills that width rather than the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        Card(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.white),
                contentColor = colorResource(R.color.txt_primary_dark)
            )
        ) {
            Column {
                // The background is applied before the padding, so the accent colour covers the
                // padded area too and makes a full-width header band.
                Text(
                    text = stringResource(R.string.title_dialog_duration),
                    modifier = Modifier
                        .background(colorResource(R.color.colorAccent))
                        .fillMaxWidth()
                        .padding(
                            horizontal = 12.dp,
                            vertical = 12.dp
                        ),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Medium,
                    color = colorResource(R.color.txt_primary_light)
                )
                // An empty list leaves only the title showing, so there is nothing to pick and
                // only dismissal remains.
                options.forEachIndexed { index, option ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(
                                    bounded = true,
                                    color = colorResource(R.color.colorAccent)
                                ),
                                onClick = remember(onClickOption, index) {
                                    {
                                        // For example, tapping the third row reports 2. The
                                        // remember around this lambda is keyed on onClickOption
                                        // and index, so it is rebuilt only when one of those
                                        // changes.
                                        onClickOption(index)
                                    }
                                }
                            ),
                    ) {
                        Text(
                            text = option,
                            modifier = Modifier.padding(12.dp),
                            style = MaterialTheme.typography.bodyLarge,
                            fontWeight = FontWeight.Medium,
                        )
                        // Dividers sit only between rows. With three options, rows 0 and 1 get a
                        // divider and row 2 does not.
                        if (index != options.size - 1){
                            HorizontalDivider(
                                thickness = 1.dp,
                                color = colorResource(R.color.divider_dark)
                            )
                        }
                    }
                }
            }
        }

    }
}

@Preview
@Composable
private fun CustomAlertDurationDialogPreview() {
    // Uses the duration options from a default-constructed state, so the preview shows the same
    // list the screen starts with.
    val options = CustomAlertState().durationOptions
    CustomAlertDurationDialog(
        onDismiss = {},
        onClickOption = {},
        options = options
    )
}
