/*
 * Shows a pull-to-refresh list of comments with dividers, an optional load-more footer and a
 * trailing spacer. The caller owns all the data and flags and gets every user action back as a
 * callback. The composable keeps only the scroll position and the pull-gesture state. When
 * scrollTo changes to a non-negative index, the list animates to that comment. Report and share
 * taps pass the tapped comment back to the caller.
 */
package com.tallevel.noticiasplay.detail.presentation.comments.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.detail.presentation.comments.models.CommentUi

import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommentList(
    comments: List<CommentUi>,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onReportComment: (CommentUi) -> Unit,
    onShareComment: (CommentUi) -> Unit,
    moreContentToLoad: Boolean,
    onLoadMoreContent: () -> Unit,
    modifier: Modifier = Modifier,
    scrollTo: Int = -1,
    isLoading: Boolean = false
) {

    val state = rememberPullToRefreshState()
    val lazyColumnState = rememberLazyListState()
    val density = LocalDensity.current

    // Keyed on scrollTo, so the effect runs again only when the index changes; sending the same
    // index twice does not scroll again. The default -1 means no scroll.
    LaunchedEffect(scrollTo) {
        if (scrollTo > -1) {
            // If scrollTo changes during this 100 ms wait, LaunchedEffect cancels this run and
            // starts a new one with the new index.
            delay(100)
            // The negative offset stops the target item 20dp below the top edge instead of flush
            // with it. For example, at density 2.0 the offset is -40 px.
            lazyColumnState.animateScrollToItem(scrollTo, -density.run { 20.dp.toPx() }.toInt())
        }
    }

    // The custom indicator reads the same state and isRefreshing as the box, so it tracks the pull
    // gesture while using the app's colors.
    PullToRefreshBox(
        modifier = modifier,
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        state = state,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = state,
                isRefreshing = isRefreshing,
                containerColor = colorResource(R.color.bkg_dark_gray),
                color = colorResource(R.color.colorAccent),
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = lazyColumnState
        ) {

            // Each lazy item holds one comment and its divider, so item index equals comment
            // index, which the scrollTo lookup depends on.
            itemsIndexed(comments) { index, comment ->
                CommentBox(
                    comment = comment,
                    onReport = { onReportComment(comment) },
                    onShare = { onShareComment(comment) }
                )

                // No divider follows the last comment, and an empty list draws none.
                if (index != comments.size - 1) {
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = LocalDetailColors.current.detailTextDivider
                    )
                }
            }

            // The footer appears only while the caller reports more content. isLoading swaps the
            // button for a spinner, so the button cannot be tapped again during a load.
            if (moreContentToLoad) {
                item {
                    Row(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        if (isLoading) {
                            CircularProgressIndicator()
                        } else {
                            Button(
                                onClick = onLoadMoreContent
                            ) {
                                Text(text = "Cargar más")
                                Icon(
                                    imageVector = Icons.Outlined.KeyboardArrowDown,
                                    contentDescription = "Icon chevron bajo"
                                )
                            }
                        }
                    }
                }
            }

            // This spacer is always the last item: 4dp of padding on each side of an empty spacer
            // adds 8dp of space after the comments or footer.
            item {
                Spacer(modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth())
            }
        }
    }
}

@Preview(locale = "es")
@Composable
private fun CommentListPreview() {
    // Uses an empty list with no footer, so the only item drawn is the trailing spacer.
    CommentList(
        comments = emptyList(),
        isRefreshing = false,
        onRefresh = {},
        onReportComment = {},
        onShareComment = {},
        moreContentToLoad = false,
        onLoadMoreContent = {}
    )
}
