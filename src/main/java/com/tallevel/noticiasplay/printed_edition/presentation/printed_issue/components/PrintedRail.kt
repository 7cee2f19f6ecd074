/*
 * Draws one rail of a printed issue: a colored label box holding the uppercased section title,
 * followed by a horizontally scrolling row of page thumbnails. Both the label and the thumbnails
 * are 148dp tall, so they line up. Tapping a thumbnail passes that page's position in pages to
 * onClick.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.VerticalText
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.models.IssuePageUi

/**
 * colorRes must be a color resource id, since it goes to colorResource. If pages is empty, only
 * the label box shows.
 */
@Composable
fun PrintedRail(
    title: String,
    pages: List<IssuePageUi>,
    colorRes: Int,
    modifier: Modifier = Modifier,
    onClick: (Int) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The box has a fixed height but no fixed width, so its width follows the text inside it.
        Box(
            modifier = Modifier
                .height(148.dp)
                .background(colorResource(colorRes)),
            contentAlignment = Alignment.Center
        ) {
            // The title is limited to one line and cut with an ellipsis, so a long title cannot
            // grow the label past its fixed 148dp height.
            VerticalText(
                text = {
                    Text(
                        text = title.uppercase(),
                        color = colorResource(R.color.white),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                },
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
            )
        }
        LazyRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No key is given, so items are tracked by their position in the list.
            itemsIndexed(
                items = pages
            ) { index, item ->
                PrintedRailPage(
                    url = item.imageUrl,
                    filterPoste = item.cut,
                    modifier = Modifier
                        .height(148.dp)
                        .aspectRatio(0.91f)
                ) {
                    // The index is zero-based and counts positions in pages as passed in.
                    onClick(index)
                }
            }
        }
    }
}
