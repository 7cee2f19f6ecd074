/*
 * Renders the body of a bottom sheet where the reader picks one of three ColorMode values for the
 * detail screen. The caller passes the current mode and a callback. Each of three equal-width
 * columns draws a square Option tile with a label, outlines the tile whose mode equals the current
 * one, and reports taps through onModeSelected. The sheet keeps no state of its own, so the
 * outline only moves when the caller passes a new mode back in.
 */
package com.tallevel.content.detail.dark_mode_selector

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.ui.R

/**
 * Used by both the border and the clip in Option, so the outline and the clipped background round
 * at the same radius.
 */
private val CORNER_SIZE = 30.dp

@Composable
fun DarkModeSelectorBottomSheetDialog(mode: ColorMode, onModeSelected: (ColorMode) -> Unit) {
    // Keeps the tiles and labels above the system navigation bar when the sheet sits at the bottom
    // of the screen.
    Column(Modifier.navigationBarsPadding()) {
        Text(
            text = stringResource(R.string.modo_lectura_detalle),
            modifier = Modifier
                .padding(vertical = 8.dp)
                .fillMaxWidth(),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
        )
        Row {
            // Each of the three columns has weight 1f, so the row splits into thirds; aspectRatio
            // in Option then makes each tile a square of that third minus its 8dp padding.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Padding comes before clickable in the chain, so the 8dp margin around the tile
                // does not react to taps; only the square itself calls onModeSelected.
                Option(
                    selected = mode == ColorMode.SYSTEM,
                    modifier = Modifier
                        .padding(8.dp)
                        .clickable { onModeSelected(ColorMode.SYSTEM) },
                ) {
                    Icon(painterResource(R.drawable.bg_auto), "")
                }
                Text("Sistema")
            }

            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Option(
                    selected = mode == ColorMode.NIGHT_MODE,
                    modifier = Modifier
                        .padding(8.dp)
                        .clickable { onModeSelected(ColorMode.NIGHT_MODE) },
                ) {
                    Icon(painterResource(R.drawable.bg_noche), "")
                }
                Text("Noche")
            }

            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Option(
                    selected = mode == ColorMode.DAY_MODE,
                    modifier = Modifier
                        .padding(8.dp)
                        .clickable { onModeSelected(ColorMode.DAY_MODE) },
                ) {
                    Icon(painterResource(R.drawable.bg_dia), "")
                }
                Text("Día")
            }
        }
    }
}

/**
 * Draws a square tile whose border shows selection: colorPlaza from LocalDetailColors when
 * selected, white otherwise. The caller's modifier is applied first, so its padding and click
 * handling wrap the bordered square.
 */
@Composable
private fun Option(
    selected: Boolean,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    // The clip comes after the border, so it rounds the surface background and the content to
    // CORNER_SIZE without cutting the outline.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .border(
                width = 8.dp,
                color = if (selected) LocalDetailColors.current.colorPlaza else Color.White,
                shape = RoundedCornerShape(CORNER_SIZE),
            )
            .clip(RoundedCornerShape(CORNER_SIZE))
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // The inner box fills the square so the icon is centred in the tile.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            content()
        }
    }
}


// region Preview

@Preview
@Composable
fun DarkModeSelectorBottomSheetDialogPreview() {
    // Shows SYSTEM as selected with a callback that does nothing, so tapping a tile in the preview
    // changes nothing.
    DarkModeSelectorBottomSheetDialog(ColorMode.SYSTEM) {}
}

// endregion
