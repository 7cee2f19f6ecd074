/*
 * Draws a full-width coloured header bar with a page title between a back arrow and a next arrow,
 * and reports taps through onChangePage. The caller owns the current page and must call again with
 * the new page for the title and arrows to update. Which arrows work depends only on page and
 * pageCount.
 */
package com.tallevel.noticiasplay.impresatoc.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun ImpresaTocHeader(page: Int, pageCount: Int, onChangePage: (Int) -> Unit) {
    // Pages are treated as starting at 1, so back works on every page except page 1.
    val isBackEnabled = page > 1
    // Next works on every page except exactly pageCount: page 5 of 6 enables it, page 6 of 6
    // disables it.
    val isNextEnabled = page != pageCount

    // The fixed 110dp height has to hold the status bar inset that the inner Row adds as well as
    // the content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(110.dp)
            .background(colorResource(id = R.color.ediciones_anteriores_meses))
    ) {
        // The status bar inset is added inside the 16dp padding, which pushes the row below the
        // status bar while the background still fills the area behind it.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .statusBarsPadding(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // 0 requests the previous page, 1 the next one
            IconButton(onClick = { onChangePage(0) }, enabled = isBackEnabled) {
                Icon(
                    painter = painterResource(id = R.drawable.list_view_arrow_left),
                    contentDescription = null,
                    tint = if (isBackEnabled) {
                        colorResource(id = R.color.white)
                    } else {
                        Color.Transparent
                    }
                )
            }
            Text(
                text = stringResource(id = R.string.impresaToc_header) + " $page",
                color = colorResource(id = R.color.white),
                style = MaterialTheme.typography.titleMedium
            )
            IconButton(onClick = { onChangePage(1) }, enabled = isNextEnabled) {
                Icon(
                    painter = painterResource(id = R.drawable.list_view_arrow),
                    contentDescription = null,
                    tint = if (isNextEnabled) {
                        colorResource(id = R.color.white)
                    } else {
                        Color.Transparent
                    }
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ImpresaTocHeaderPreview() {
    // With page 1 of 6, the preview shows the back arrow hidden and the next arrow visible.
    ImpresaTocHeader(page = 1, pageCount = 6, onChangePage = { })
}
