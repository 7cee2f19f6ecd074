/*
 * Renders a collapsible card for one playlist section: a header row with an expand/collapse arrow,
 * the section title and a queue toggle, followed, when expanded, by one NoteInSectionListDisplay
 * row per article. The caller owns all state: isCollapsed, isQueued and the per-article queued
 * flags arrive as parameters, and user actions go back out through onClick, onQueue and
 * onQueueNote. The card's height animates between a fixed collapsed height and an expanded height
 * taken from the article count. In detail mode that height is fixed instead, and the articles go
 * into a scrolling lazy list.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R

/**
 * authors, when non-empty, and articlesQueuedStates are read at each article index, so both must
 * hold at least articles.size entries. With the default queued list, more than 100 articles would
 * index past its end.
 */
@Composable
fun SectionHeaderListDisplay(
    title:String,
    articles: List<String>,
    currentMediaItemTitle: String,
    currentMediaItemSection: String,
    modifier: Modifier = Modifier,
    authors: List<String?> = listOf(),
    isCollapsed: Boolean = true,
    isQueued: Boolean = false,
    articlesQueuedStates: List<Boolean> = List(100) { false },
    onClick: () -> Unit,
    onQueue: () -> Unit,
    onQueueNote: (no: Int) -> Unit,
    headerColor:Color? =null,
    contentColor:Color? = null,
    isDetail: Boolean = false
) {
    // Outside detail mode the expanded height is 60dp plus 52dp per article without authors, or
    // 68dp per article with authors. For example, 3 articles give 216dp without authors and 264dp
    // with them. Detail mode uses a fixed 520dp and relies on the lazy list to scroll.
    val expanded  = if (!isDetail) {
        if (authors.isEmpty())(52 * articles.size + 60).dp else (68 * articles.size+ 60).dp
    } else {
        520.dp
    }
    // 52dp is the collapsed height, which leaves room for the header row. Toggling isCollapsed
    // animates to or from the expanded value instead of jumping.
    val preferredCardHeight by animateDpAsState(if(isCollapsed) 52.dp else expanded,label = "cardExpansion")
    // The header row background animates to the queued colour when isQueued is true. Otherwise it
    // falls back to headerColor, or darkgray when headerColor is null, matching the card container
    // fallback below.
    val queuedColor by animateColorAsState(if(isQueued) colorResource(R.color.playlist_list_display_headers)else headerColor ?: colorResource(R.color.darkgray),label = "cardQueued")
    val queuedIcon = if(isQueued) R.drawable.ic_circle_checked else R.drawable.ic_circle_unchecked

    // The card's height is pinned to the animated value rather than measured from its content, so
    // the expanded estimate above decides how much of the list has room.
    Card (modifier = modifier
        .fillMaxWidth()
        .height(preferredCardHeight),
        elevation = CardDefaults.cardElevation(12.dp),
        colors = CardDefaults.cardColors(headerColor?:colorResource(R.color.darkgray),contentColor?:MaterialTheme.colorScheme.secondary)

    ){
        Column {
            Row(modifier = Modifier
                .background(queuedColor)
                .padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // Detail mode has no expand/collapse button, so onClick is never invoked there.
                // The spacer keeps the title indented instead.
                if(!isDetail) {
                    IconButton(onClick = onClick) {
                        Icon(
                            painter = painterResource(
                                if (isCollapsed) {
                                    R.drawable.arrow_down
                                } else {
                                    R.drawable.arrow_up
                                }
                            ),
                            contentDescription = stringResource(
                                if (isCollapsed) {
                                    R.string.expand_section
                                } else {
                                    R.string.collapse_section
                                }
                            )
                        )
                    }
                } else{
                    Spacer(Modifier.width(12.dp))
                }
                Text(text = title,color =contentColor ?: MaterialTheme.colorScheme.secondary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // The weighted spacer takes all leftover width, which pushes the queue button to
                // the row's end whatever the title length.
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onQueue) {
                    // Keying AnimatedContent on the drawable id animates the swap between checked
                    // and unchecked icons whenever isQueued flips.
                    AnimatedContent(queuedIcon, label = "queuedIcon") { iconId ->
                        Icon(
                            painter = painterResource(iconId),
                            contentDescription = stringResource(
                                if (isQueued) {
                                    R.string.unqueue_section
                                } else {
                                    R.string.queue_section
                                }
                            )
                        )
                    }
                }

            }
            // The divider and article rows are only composed while expanded, so a collapsed card
            // holds just the header.
            if(!isCollapsed) {
                HorizontalDivider(
                    thickness = 2.dp,
                    color = colorResource(R.color.divider_light)
                )
                // In detail mode the list is lazy, so it composes only visible rows and scrolls
                // inside the fixed 520dp card. The other branch composes every row eagerly in a
                // plain Column.
                if(isDetail) {
                    LazyColumn(modifier = Modifier) {
                        itemsIndexed(articles) { index, item ->
                            if (authors.isNotEmpty()) {
                                // A row counts as playing only when the current item's section
                                // also equals this card's title, so a match in another section is
                                // not highlighted.
                                NoteInSectionListDisplay (
                                    title = item,
                                    subtitle = authors[index],
                                    isPlaying = currentMediaItemTitle == authors[index] && currentMediaItemSection == title,
                                    isQueued = articlesQueuedStates[index],
                                    onQueue = { onQueueNote(index) },
                                    color = contentColor
                                )
                            } else {
                                NoteInSectionListDisplay (
                                    title = item,
                                    isPlaying = currentMediaItemTitle == item && currentMediaItemSection == title,
                                    isQueued = articlesQueuedStates[index],
                                    onQueue = { onQueueNote(index) },
                                    color = contentColor
                                )
                            }
                            // Dividers go only between rows, never after the last one.
                            if (index != articles.size - 1) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 8.dp),
                                    thickness = 0.5.dp,
                                    color = colorResource(R.color.divider_light)
                                )
                            } else {
                                // The last lazy row gets 48dp of trailing space instead of a
                                // divider, so it can scroll clear of the card's bottom edge.
                                Spacer(Modifier.height(48.dp))
                            }
                        }
                    }
                } else{
                    Column (
                        modifier = Modifier
                    ){
                        // Each row here has to fit inside the height computed above, which allows
                        // 52dp or 68dp per article.
                        articles.forEachIndexed { index, item ->
                            if(authors.isNotEmpty()) {
                                NoteInSectionListDisplay(
                                    title = item,
                                    subtitle = authors[index],
                                    isPlaying = currentMediaItemTitle == authors[index] && currentMediaItemSection == title,
                                    isQueued = articlesQueuedStates[index],
                                    onQueue = { onQueueNote(index) },
                                    color = contentColor
                                )
                            } else{
                                NoteInSectionListDisplay(
                                    title = item,
                                    isPlaying = currentMediaItemTitle == item && currentMediaItemSection == title,
                                    isQueued = articlesQueuedStates[index],
                                    onQueue = { onQueueNote(index) },
                                    color = contentColor
                                )
                            }
                            // Unlike the detail list, the last row here gets no trailing spacer,
                            // because the 60dp base in the height already covers the header and
                            // divider.
                            if(index!=articles.size-1){
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 8.dp),
                                    thickness = 0.5.dp,
                                    color = colorResource(R.color.divider_light)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
