package com.tallevel.content.portadas.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.content.core.VerticalText
import com.tallevel.content.portadas.core.util.scrollStarted
import com.tallevel.ui.R

/**
 * Base container (rail) used to display a scrollable list of tiles.
 *
 * This composable provides:
 * - A colored vertical header column that can be clicked
 * - The section's title rendered vertically
 * - A horizontal list of tiles
 * - Optional "add" icon at the top of the header
 *
 * It also displays a horizontal scroll shadow effect when scrolling begins.
 *
 * @param title Section title displayed vertically inside the header column.
 * @param backgroundColor ARGB value used for the background color of the header column.
 * @param headerContentColorArgb ARGB value used for the title text color.
 * @param borderColor ARGB value used for the rail border color.
 * @param showAddIcon If true, displays an "add" icon at the top of the header.
 * @param content The horizontal list of tiles displayed in the rail.
 * @param onClickHeader Callback triggered when the header is clicked.
 * @param modifier Modifier applied to the root container.
 */
@Composable
fun HubRailBase(
    title: String,
    backgroundColor: Int,
    headerContentColorArgb: Int,
    borderColor: Int,
    showAddIcon: Boolean,
    content: LazyListScope.() -> Unit,
    onClickHeader: () -> Unit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val listState = rememberLazyListState()
    val hasScrollStarted = remember { mutableStateOf(false) }
    val headerWidthPx = remember { mutableIntStateOf(0) }
    // Keyed on the pixel width, so the dp value is recomputed only when the header is remeasured
    // to a new size. For example, 120 px at density 2.0 becomes 60 dp.
    val headerWidthDp = remember(headerWidthPx.intValue) {
        mutableStateOf(with(density) { headerWidthPx.intValue.toDp() })
    }
    // Reports the whole delta as consumed without moving anything itself. The list's position is
    // held by listState.
    val scrollableState = rememberScrollableState { delta -> delta }

    // Started once while the rail stays in composition. It copies each change of
    // listState.scrollStarted into hasScrollStarted, which drives the shadow overlay.
    LaunchedEffect(Unit) {
        snapshotFlow { listState.scrollStarted }
            .collect { hasScrollStarted.value = it }
    }

    // A Box stacks the shadow overlay on top of the row instead of placing it beside the row.
    Box(
        modifier = modifier
            .fillMaxSize()
            .border(
                width = 2.dp,
                color = Color(borderColor)
            ),
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Header (vertical color column + title)
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(IntrinsicSize.Max)
                    .clickable { onClickHeader.invoke() }
                    .onSizeChanged { headerWidthPx.intValue = it.width },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (showAddIcon) {
                    // fillMaxWidth with a 1:1 aspect ratio makes the icon cell a square as tall as
                    // the header is wide.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .background(colorResource(id = R.color.white)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_add),
                            contentDescription = null,
                            tint = colorResource(id = R.color.black)
                        )
                    }
                }

                // Takes all the header height left below the optional icon.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(color = Color(backgroundColor)),
                    contentAlignment = Alignment.Center
                ) {
                    // The title is kept to one line, with an ellipsis when it is too long.
                    VerticalText(
                        text = {
                            Text(
                                text = title,
                                color = Color(headerContentColorArgb),
                                fontWeight = FontWeight.Medium,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.titleMedium
                            )
                        },
                        modifier = Modifier.padding(6.dp),
                    )
                }
            }

            // Horizontal list of tiles
            LazyRow(
                modifier = Modifier
                    .scrollable(scrollableState, Orientation.Horizontal)
                    .fillMaxSize(),
                state = listState,
                content = content
            )
        }

        // Horizontal scroll shadow overlay
        AnimatedVisibility(
            visible = hasScrollStarted.value,
            enter = expandHorizontally(animationSpec = tween(600), expandFrom = Alignment.Start),
            exit = shrinkHorizontally(animationSpec = tween(600), shrinkTowards = Alignment.Start)
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Offsets the shadow by the measured header width so it begins at the list's left
                // edge. Until the first measurement this width is 0, so the shadow starts at the
                // rail's edge.
                Spacer(modifier = Modifier.width(headerWidthDp.value))

                // The gradient runs from startX = -16 px to the box's right edge, so the left edge
                // is already partly faded. At density 2.0 the box is 32 px, so x = 0 sits one
                // third of the way from black to transparent.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(16.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    colorResource(R.color.black),
                                    colorResource(R.color.transparent)
                                ),
                                startX = -16f
                            )
                        )
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun HubRailPreview() {
    HubRailBase(
        title = "Ciudad",
        backgroundColor = 0,
        headerContentColorArgb = 0,
        borderColor = 0,
        showAddIcon = true,
        content = {
            item { }
        },
        onClickHeader = { }
    )
}
