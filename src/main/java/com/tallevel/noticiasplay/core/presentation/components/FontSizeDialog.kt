/*
 * Shows a modal dialog where the user picks a text size with a slider and sees a sample paragraph
 * rendered at that size as it changes. The caller's initialSize seeds a local state value, and
 * each slider move stores a new value after passing it through roundToNearestHalf. The sample
 * text, the numeric label and the slider thumb all read that same state. Accept hands the current
 * value to onApply, while Cancel, back press and tapping outside all call onCancel. The dialog
 * never removes itself, so the caller must stop composing it inside those callbacks.
 */
package com.tallevel.noticiasplay.core.presentation.components

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.util.roundToNearestHalf

@Composable
fun FontSizeDialog(
    inverted: Boolean = false,
    initialSize: Float,
    onApply: (Float) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {

    // remember has no key, so initialSize is read only on the first composition; a later change to
    // initialSize while the dialog is shown does not reset the value. Edits stay local until
    // Accept is pressed.
    var fontSize by remember { mutableFloatStateOf(initialSize) }

    // Only the inactive track colour depends on inverted, switching between the two detail
    // background resources; thumb, active track and active ticks always use the accent colour.
    val sliderColors = SliderDefaults.colors(
        thumbColor = colorResource(R.color.colorAccent),
        activeTrackColor = colorResource(R.color.colorAccent),
        activeTickColor = colorResource(R.color.colorAccent),
        inactiveTrackColor = if (inverted) colorResource(R.color.detail_bkg_oposite) else colorResource(R.color.detail_bkg),
        inactiveTickColor = colorResource(R.color.slider_background),
    )

    // Routing onDismissRequest to onCancel makes back press and outside taps behave exactly like
    // the Cancel button.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // Dims the content behind the dialog window
        (LocalView.current.parent as DialogWindowProvider)
            .window
            .setDimAmount(0.6f)

        // The card has a fixed 280dp height, and the caller's modifier is applied here rather than
        // to the dialog window.
        Card(
            modifier = modifier
                .fillMaxWidth()
                .height(280.dp),
            shape = RoundedCornerShape(12.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp)
            ) {
                // weight(1f) gives this column all the card height left after the button row, and
                // verticalScroll lets its content scroll when it is taller. As a result, the
                // buttons below always stay visible.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = stringResource(R.string.change_font_size),
                        color = colorResource(R.color.colorAccent),
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    HorizontalDivider(
                        thickness = 1.5.dp,
                        color = colorResource(R.color.colorAccent)
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // The fixed 92dp height with four lines and an ellipsis means larger sizes
                    // clip the sample rather than push the slider down.
                    Text(
                        text = stringResource(R.string.html_default_text),
                        modifier = Modifier.height(92.dp),
                        fontSize = fontSize.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // SpaceBetween pins the size label to the start and the slider to the end on a
                    // shared rounded background.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(colorResource(R.color.slider_background)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Prints the raw Float, so 16f shows as "16.0 sp".
                        Text(
                            text = "$fontSize sp",
                            modifier = Modifier.padding(start = 8.dp),
                            color = colorResource(R.color.colorAccent),
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.labelLarge
                        )

                        // With valueRange 10f..25f and steps = 32 there are 33 intervals, so snap
                        // positions are 15/33 ≈ 0.4545 sp apart (10, 10.45, 10.91 …, 25). The
                        // snapped value is then passed through roundToNearestHalf before being
                        // stored, and the thumb is drawn at that stored value, so it can sit off
                        // the tick positions.
                        Slider(
                            value = fontSize,
                            onValueChange = { fontSize = it.roundToNearestHalf() },
                            modifier = Modifier.padding(horizontal = 4.dp),
                            colors = sliderColors,
                            steps = 32,
                            thumb = {
                                SliderDefaults.Thumb(
                                    interactionSource = remember { MutableInteractionSource() },
                                    colors = sliderColors,
                                    thumbSize = DpSize(6.dp, 28.dp)
                                )
                            },
                            track = { sliderState ->
                                SliderDefaults.Track(
                                    modifier = Modifier.height(10.dp),
                                    sliderState = sliderState,
                                    colors = sliderColors,
                                    drawStopIndicator = null,
                                    thumbTrackGapSize = 0.dp,
                                    trackInsideCornerSize = 0.dp,
                                )
                            },
                            valueRange = 10f..25f
                        )
                    }
                }

                // This row sits outside the weighted scrolling column, so it keeps its own height
                // at the bottom of the card.
                Row(
                    modifier = Modifier.Companion.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    // Cancel only signals the caller; the locally edited size is not reported.
                    TextButton(onClick = onCancel) {
                        Text(
                            text = stringResource(R.string.button_label_cancel),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }

                    Spacer(Modifier.Companion.width(12.dp))

                    // Sends the size as currently held in state, including the roundToNearestHalf
                    // result, without closing the dialog.
                    TextButton(onClick = { onApply(fontSize) }) {
                        Text(
                            text = stringResource(R.string.button_label_accept),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the dialog in light mode on a 320x568dp canvas.
 */
@Preview(
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    widthDp = 320,
    heightDp = 568
)
@Composable
private fun FontSizeDialogPreview() {
    // Starts at 16f with no-op callbacks, so the buttons do nothing in the preview.
    FontSizeDialog(
        inverted = false,
        initialSize = 16f,
        onApply = {},
        onCancel = {}
    )
}
