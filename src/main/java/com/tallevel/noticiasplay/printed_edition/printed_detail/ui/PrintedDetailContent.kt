/*
 * Renders the body of a printed-edition article in Compose. When sections are given, each one is
 * shown as leading text, then an HTML table, then trailing text; otherwise a single text block is
 * shown. The cover image is placed at the top start of the first text, so the prose wraps around
 * it. Table HTML goes through extractTableData, which turns it into rows of plain-text cells, and
 * then HtmlTableToGrid draws those rows. Every text receives the same color and size factor, so
 * all of them scale together.
 */
package com.tallevel.noticiasplay.printed_edition.printed_detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.cheonjaeung.compose.grid.Grid
import com.cheonjaeung.compose.grid.SimpleGridCells
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import eu.wewox.textflow.material3.TextFlow
import eu.wewox.textflow.material3.TextFlowObstacleAlignment

/**
 * Each inner list of content must hold at least three strings: index 0 is leading text, index 1 is
 * table HTML, and index 2 is trailing text. Body text size is 16 times fontSizeFactor, so a factor
 * of 1.25 gives 20.sp.
 */
@Composable
fun PrintedDetailContent(
    imgUrl: String,
    content: List<List<String>>,
    text: String,
    modifier: Modifier = Modifier,
    fontColor: Color,
    fontSizeFactor: Float,
) {
    // When there are no sections, the plain text is used with the same floating image.
    if (content.isNotEmpty()) {
        content.forEachIndexed { index, listaDatos ->
            if (index == 0) {
                // Only the first section receives the caller's modifier on its Column and the
                // floating image. The same modifier is also passed on to the texts inside the
                // Column.
                Column(modifier = modifier) {
                    // TextFlow wraps the text around the composable in its trailing lambda, which
                    // is pinned to the top-left corner.
                    TextFlow(
                        text = listaDatos[0],
                        modifier = modifier.fillMaxSize(),
                        obstacleAlignment = TextFlowObstacleAlignment.TopStart,
                        style = MaterialTheme.typography.bodyLarge,
                        fontSize = (16 * fontSizeFactor).sp,
                        color = fontColor
                    ) {
                        // The image box is 160 by 280 dp, with 8 dp of padding below and after it
                        // to keep a gap from the text. The dummy drawable is shown while the image
                        // loads and also if loading fails.
                        AsyncImage(
                            model = imgUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .padding(end = 8.dp)
                                .size(width = 160.dp , height = 280.dp),
                            placeholder = painterResource(R.drawable.dummy),
                            error = painterResource(R.drawable.dummy),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    HtmlTableToGrid(
                        extractTableData(listaDatos[1]),
                        fontColor = fontColor,
                        fontSizeFactor = fontSizeFactor
                    )
                    Text(
                        text = listaDatos[2],
                        modifier = modifier.fillMaxSize(),
                        style = MaterialTheme.typography.bodyLarge,
                        fontSize = (16 * fontSizeFactor).sp,
                        color = fontColor
                    )
                }
            } else {
                // Sections after the first have no image, and they place 8 dp spacers around the
                // table.
                Column {
                    Text(
                        text = listaDatos[0],
                        modifier = modifier.fillMaxSize(),
                        style = MaterialTheme.typography.bodyLarge,
                        fontSize = (16 * fontSizeFactor).sp,
                        color = fontColor
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    HtmlTableToGrid(
                        extractTableData(listaDatos[1]),
                        fontColor = fontColor,
                        fontSizeFactor = fontSizeFactor
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = listaDatos[2],
                        modifier = modifier.fillMaxSize(),
                        style = MaterialTheme.typography.bodyLarge,
                        fontSize = (16 * fontSizeFactor).sp,
                        color = fontColor
                    )
                }
            }

        }
    } else {
        TextFlow(
            text = text,
            obstacleAlignment = TextFlowObstacleAlignment.TopStart,
            style = MaterialTheme.typography.bodyLarge,
            fontSize = (16 * fontSizeFactor).sp,
            color = fontColor,
            modifier = modifier.fillMaxSize()
        ) {
            AsyncImage(
                model = imgUrl,
                contentDescription = null,
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .padding(end = 8.dp)
                    .size(width = 160.dp , height = 280.dp),
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
/**
 * Cells fill the grid row by row. Labels use 14 times fontSizeFactor, so a factor of 1.5 gives
 * 21.sp.
 */
@Composable
fun HtmlTableToGrid(
    table: List<List<String>>,
    fontColor: Color,
    fontSizeFactor: Float
) {
    // The first row sets the column count, so nothing is drawn if it is missing or has no cells.
    // Other rows should have the same number of cells to keep their columns lined up.
    if (table.firstOrNull().isNullOrEmpty()) return
    Grid(
        cells = SimpleGridCells.Fixed(count = table.first().count()),
    ) {
        table.forEach { row ->
            row.forEach { cell ->
                Text(
                    text = cell,
                    color = fontColor,
                    style = MaterialTheme.typography.labelLarge,
                    fontSize = (14 * fontSizeFactor).sp
                )
            }
            // After each row, one divider is added per cell of the first row, so the dividers fill
            // exactly one grid row. For example, a 3-column table gets 3 divider cells after each
            // row. This stays aligned only when the row above has that same count.
            table.first().forEach {
                HorizontalDivider(
                    color = fontColor,
                    modifier = Modifier.padding(vertical = 1.dp)
                )
            }
        }
    }
}

/**
 * Row splits are matched only on the exact tag "<TR>", in any letter case; text before the first
 * row is dropped.
 */
private fun extractTableData(htmlString: String): List<List<String>> {
    val rows = htmlString.split("<TR>", ignoreCase = true).drop(1)
    // For "<TR><TD>A</TD><TD>B</TD></TR>", the only row is "<TD>A</TD><TD>B</TD></TR>". Its cell
    // pieces are ">A</TD>" and ">B</TD></TR>", which become "A" and "B".
    return rows.map { row ->
        val cells = row.split("<TD", ignoreCase = true).drop(1) // Ignoramos la primera parte vacía
        cells.map { cell ->
            val cleanCell = cell.substringAfter(">").substringBefore("</TD").trim()
            Utilities.fromHtml(cleanCell).toString()
        }
    }
}
