package com.tallevel.noticiasplay.printed_edition.presentation.printed_detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.cheonjaeung.compose.grid.SimpleGridCells
import com.cheonjaeung.compose.grid.VerticalGrid
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R

import eu.wewox.textflow.material3.TextFlow
import eu.wewox.textflow.material3.TextFlowObstacleAlignment

import java.util.Calendar

/**
 * Each inner list of content must hold at least three strings, because indexes 0, 1 and 2 are read
 * without checks; a shorter section throws IndexOutOfBoundsException. For example, textScale 1.25
 * gives body text of 16 × 1.25 = 20sp.
 */
@Composable
fun PrintedDetailContent(
    imgUrl: String,
    content: List<List<String>>,
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color,
    textScale: Float
) {
    // With no sections, only the plain text is shown, and the image is its obstacle.
    if (content.isEmpty()) {
        // The image sits at the top start, so the text wraps beside its 160×280dp box and then
        // runs full width below it. The dummy drawable shows while loading and on failure.
        TextFlow(
            text = text,
            modifier = modifier.fillMaxSize(),
            obstacleAlignment = TextFlowObstacleAlignment.TopStart,
            color = textColor,
            fontSize = (16 * textScale).sp,
            style = MaterialTheme.typography.bodyLarge,
            obstacleContent = {
                AsyncImage(
                    model = imgUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .padding(end = 8.dp)
                        .size(width = 160.dp, height = 280.dp),
                    placeholder = painterResource(id = R.drawable.dummy),
                    error = painterResource(id = R.drawable.dummy),
                    contentScale = ContentScale.FillWidth
                )
            }
        )
    } else {
        content.forEachIndexed { index, current ->
            if (index == 0) {
                // Only the first section carries the cover image; later sections start with plain
                // text instead.
                Column(
                    modifier = modifier
                ) {
                    TextFlow(
                        text = current[0],
                        modifier = modifier.fillMaxSize(),
                        obstacleAlignment = TextFlowObstacleAlignment.TopStart,
                        color = textColor,
                        fontSize = (16 * textScale).sp,
                        style = MaterialTheme.typography.bodyLarge,
                        obstacleContent = {
                            AsyncImage(
                                model = imgUrl,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(bottom = 8.dp)
                                    .padding(end = 8.dp)
                                    .size(width = 160.dp, height = 280.dp),
                                placeholder = painterResource(id = R.drawable.dummy),
                                error = painterResource(id = R.drawable.dummy),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                    )
                    // If current[1] holds no <TR>, the parsed list is empty and HtmlTableToGrid
                    // draws nothing.
                    val tableData: List<List<String>> = extractTableData(current[1])
                    HtmlTableToGrid(tableData, textColor, textScale)
                    Text(text = current[2],
                        modifier = modifier.fillMaxSize(),
                        color = textColor,
                        fontSize = (16 * textScale).sp,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            } else {
                // Later sections put 8dp spacers around the table, which the first section does
                // not.
                Column(
                    modifier = Modifier
                ) {
                    Text(text = current[0],
                        modifier = modifier.fillMaxSize(),
                        color = textColor,
                        fontSize = (16 * textScale).sp,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Spacer(Modifier.height(8.dp))
                    val tableData: List<List<String>> = extractTableData(current[1])
                    HtmlTableToGrid(tableData, textColor, textScale)
                    Spacer(Modifier.height(8.dp))
                    Text(text = current[2],
                        modifier = modifier.fillMaxSize(),
                        color = textColor,
                        fontSize = (16 * textScale).sp,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        }
    }
    // The footer follows both branches, and the year is read from the device clock each time this
    // recomposes.
    Spacer(Modifier.height(8.dp))
    Text(
        text = stringResource(R.string.copyright) + " " +
                Calendar.getInstance().get(Calendar.YEAR) + " " +
                stringResource(R.string.company),
        modifier = Modifier.fillMaxWidth(),
        color = textColor,
        fontSize = (12 * textScale).sp,
        fontWeight = FontWeight.ExtraLight,
        textAlign = TextAlign.Center
    )
}

/**
 * The column count comes from the first row's cell count. Cells are emitted row by row, so rows
 * are expected to have that same length.
 */
@Composable
fun HtmlTableToGrid(
    table: List<List<String>>,
    textColor: Color,
    textScale: Float
) {
    // Skips drawing when the table is empty or its first row has no cells, so the fixed column
    // count is never zero.
    if (!table.firstOrNull().isNullOrEmpty()) {
        val cells = SimpleGridCells.Fixed(table.first().size)

        VerticalGrid(
            columns = cells,
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top
        ) {
            table.forEach { rows ->
                rows.forEach { columns ->
                    Text(
                        text = columns,
                        color = textColor,
                        fontSize = (14 * textScale).sp,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
                // After each row, one divider is emitted per column, filling one whole grid row
                // with lines. With 3 columns, 3 dividers form a separator under that row.
                table.first().forEach {
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 1.dp),
                        color = textColor
                    )
                }
            }
        }
    }
}

/**
 * Splits on <TR> and then on <TD, ignoring case, then keeps each cell's text between the first '>'
 * and '</TD'. Dropping the first piece of each row removes whatever comes before that row's first
 * cell. Example: "<TR><TD>A</TD><TD class=x>B</TD></TR>" gives the cell pieces ">A</TD>" and "
 * class=x>B</TD></TR>", which reduce to "A" and "B". The result is [["A","B"]], with each cell
 * also passed through Utilities.fromHtml.
 */
private fun extractTableData(htmlString: String): List<List<String>> {
    return htmlString
        .split("<TR>", ignoreCase = true)
        .drop(1) // Elimina el texto previo a la primera fila
        .map { row ->
            row
                .split("<TD", ignoreCase = true)
                .drop(1)
                .map { cell ->
                    Utilities.fromHtml(cell.substringAfter(">").substringBefore("</TD").trim())
                        .toString()
                }
        }
}
