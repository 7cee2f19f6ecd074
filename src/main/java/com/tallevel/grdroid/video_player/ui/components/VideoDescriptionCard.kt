/*
 * Shows a card with a video title and description, and collapses long descriptions to two lines
 * behind a toggle button. The description's first text layout checks whether it runs past two
 * lines. If it does, that layout sets the line cap and shows the button. The button switches
 * between two lines with a scrolling one-line title, and the full text with a wrapped title.
 */
package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun VideoDescriptionCard(
    title: String,
    description: String,
    modifier: Modifier
) {
    Card(
        modifier = modifier
    ) {
        Row {
            // These states are keyed on the description, so a new description is measured
            // again.
            var showExpandButton by remember(description) { mutableStateOf(false) }
            // Starts uncapped so the first layout counts every line of the description.
            var descriptionMaxLines by remember(description) { mutableIntStateOf(Int.MAX_VALUE) }
            // False keeps the title on one scrolling line; it becomes true only while the
            // description is expanded.
            var titleExpanded by remember(description) { mutableStateOf(false) }
            // Each description is measured only once, on its first layout
            var needsMeasure by remember(description) { mutableStateOf(true) }

            Column(
                modifier = Modifier
                    .run { padding(4.dp) }
                    .run { weight(1f) }
                    .animateContentSize()
            ){
                Text(
                    text = title,
                    modifier = Modifier
                        .run { padding(horizontal = 4.dp) }
                        .run {
                            // When collapsed, the marquee scrolls an overflowing one-line title
                            // without end; when expanded, the title wraps with no line cap.
                            if (titleExpanded) {
                                this
                            } else {
                                this.basicMarquee(iterations = Int.MAX_VALUE)
                            }
                        },
                    maxLines = if (titleExpanded) Int.MAX_VALUE else 1,
                    style = MaterialTheme.typography.titleMedium
                )

                Spacer(Modifier.padding(top = 4.dp))

                Text(
                    text = description,
                    modifier = Modifier.run { padding(horizontal = 4.dp) },
                    maxLines = descriptionMaxLines,
                    onTextLayout = { layoutResult ->
                        if (needsMeasure) {
                            needsMeasure = false
                            // For example, a five-line description gives lineCount 5 > 2, so the
                            // cap becomes 2 and the button appears; a two-line description stays
                            // uncapped and gets no button.
                            if (layoutResult.lineCount > 2) {
                                showExpandButton = true
                                descriptionMaxLines = 2
                            }
                        }
                    },
                    style = MaterialTheme.typography.bodySmall
                )
            }

            if (showExpandButton) {
                IconButton(
                    onClick = {
                        descriptionMaxLines = when (descriptionMaxLines) {
                            2 -> {
                                titleExpanded = true
                                Int.MAX_VALUE
                            }
                            else -> {
                                titleExpanded = false
                                2
                            }
                        }

                    },
                    modifier = Modifier.run { padding(horizontal = 4.dp) }
                ){
                    // Receives the current line cap, which is 2 when collapsed and Int.MAX_VALUE
                    // when expanded.
                    VideoDescriptionCardIcon(descriptionMaxLines)
                }
            }
        }
    }
}

/**
 * Previews the card with a fixed sample title and description, filling the width.
 */
@Preview
@Composable
private fun VideoDescriptionCardPreview() {
    VideoDescriptionCard(
        title = "Video de prueba",
        description = "Descripción de prueba",
        modifier = Modifier.fillMaxWidth()
    )
}
