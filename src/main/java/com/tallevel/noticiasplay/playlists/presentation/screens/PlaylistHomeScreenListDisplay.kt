/*
 * Renders the playlist home as one scrolling list with a collapsible header per section, plus a
 * favorites block placed under the first section. Each header reads its collapsed, queued and
 * per-note queued flags from parallel lists indexed by section position. Every tap is reported
 * back through the callbacks with that same index, so the caller owns and updates all state.
 * Favorites take the opinion section's notes, filtered by editor, and use FavoritesSection.INDEX
 * in the same lists.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed
import com.tallevel.noticiasplay.playlists.domain.util.FavoritesSection
import com.tallevel.noticiasplay.playlists.presentation.components.SectionHeaderListDisplay

/**
 * Precondition: each state list needs an entry for every section index and for
 * FavoritesSection.INDEX. Each inner list of articlesQueuedStates needs one flag per note shown.
 * Otherwise the lookups below throw IndexOutOfBoundsException.
 */
@Composable
fun PlaylistHomeScreenListDisplay(
    currentMediaItemTitle: String,
    currentMediaItemSection: String,
    sections: List<PlaylistFeed>,
    favoriteColumns: List<String>,
    opinionSectionId: String,
    bottomPadding: Int,
    collapsedStates: List<Boolean>,
    queuedStates: List<Boolean>,
    articlesQueuedStates: List<List<Boolean>>,
    onChangeCollapsedState: (Int) -> Unit,
    onQueue: (Int) -> Unit,
    onQueueNote: (Int, Int) -> Unit,
    onRemoveFromQueue: (Int, Int) -> Unit
) {
    // This is -1 when no section matches opinionSectionId. getOrNull(-1) then yields null, so
    // favoriteNotes is empty and no index ever equals opinion.
    val opinion = sections.indexOfFirst { it.id == opinionSectionId }
    // Notes of the opinion section written by one of the favorite editors
    val favoriteNotes =
        sections
            .getOrNull(opinion)
            ?.audioNotes?.filter { favoriteColumns.contains(it.editorId) }
            ?: listOf()

    LazyColumn(
        modifier =
            Modifier
                .fillMaxSize(),
    ) {
        // Section ids are the LazyColumn keys, so they must be unique within sections, since
        // Compose throws on duplicate keys.
        itemsIndexed(
            items = sections,
            key = { _, item -> item.id },
        ) { index, item ->
            if (index != 0) {
                // The opinion header passes note subtitles as its main text and the titles as an
                // extra positional argument, unlike other sections. If the opinion section sits at
                // index 0, this branch is skipped and it renders with titles like a normal
                // section.
                if (index == opinion) {
                    SectionHeaderListDisplay(
                        item.name,
                        item.audioNotes.map { it.subtitle },
                        currentMediaItemTitle,
                        currentMediaItemSection,
                        Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        item.audioNotes.map { it.title },
                        collapsedStates[index],
                        queuedStates[index],
                        articlesQueuedStates[index],
                        onClick = { onChangeCollapsedState(index) },
                        onQueue = { onQueue(index) },
                        onQueueNote = {
                            if (articlesQueuedStates[index][it]) {
                                // A tap toggles the note: if its flag is true, the note is removed
                                // from the queue; otherwise it is queued. The caller sees exactly
                                // one of the two callbacks per tap.
                                onRemoveFromQueue(index, it)
                            } else {
                                onQueueNote(index, it)
                            }
                        },
                    )
                } else {
                    SectionHeaderListDisplay(
                        item.name,
                        item.audioNotes.map { it.title },
                        currentMediaItemTitle,
                        currentMediaItemSection,
                        Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        isCollapsed = collapsedStates[index],
                        isQueued = queuedStates[index],
                        articlesQueuedStates = articlesQueuedStates[index],
                        onClick = { onChangeCollapsedState(index) },
                        onQueue = { onQueue(index) },
                        onQueueNote = {
                            if (articlesQueuedStates[index][it]) {
                                onRemoveFromQueue(index, it)
                            } else {
                                onQueueNote(index, it)
                            }
                        },
                    )
                }
            }
            // Only index 0 reaches here, because the branch above skips it. Wrapping both headers
            // in one Column makes them a single lazy item under the first section's key.
            if (index == 0) {
                Column(
                    modifier =
                        Modifier,
                ) {
                    SectionHeaderListDisplay(
                        item.name,
                        item.audioNotes.map { it.title },
                        currentMediaItemTitle,
                        currentMediaItemSection,
                        Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        isCollapsed = collapsedStates[index],
                        isQueued = queuedStates[index],
                        articlesQueuedStates = articlesQueuedStates[index],
                        onClick = { onChangeCollapsedState(index) },
                        onQueue = { onQueue(index) },
                        onQueueNote = {
                            if (articlesQueuedStates[index][it]) {
                                onRemoveFromQueue(index, it)
                            } else {
                                onQueueNote(index, it)
                            }
                        },
                    )
                    // The favorites block uses the fixed slot 99 in the state lists
                    SectionHeaderListDisplay(
                        "Columnas Favoritas",
                        favoriteNotes.map { it.subtitle },
                        currentMediaItemTitle,
                        currentMediaItemSection,
                        Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        favoriteNotes.map { it.title },
                        collapsedStates[FavoritesSection.INDEX],
                        queuedStates[FavoritesSection.INDEX],
                        articlesQueuedStates[FavoritesSection.INDEX],
                        onClick = { onChangeCollapsedState(FavoritesSection.INDEX) },
                        onQueue = { onQueue(FavoritesSection.INDEX) },
                        onQueueNote = {
                            if (articlesQueuedStates[FavoritesSection.INDEX][it]) {
                                // The note index here is a position in favoriteNotes, not in the
                                // opinion section's audioNotes. For example, if only opinion notes
                                // 0 and 2 are by favorite editors, a tap on favorite note 1
                                // reports 1 with FavoritesSection.INDEX, while that note is
                                // opinion note 2.
                                onRemoveFromQueue(FavoritesSection.INDEX, it)
                            } else {
                                onQueueNote(FavoritesSection.INDEX, it)
                            }
                        },
                    )
                }
            }
        }
        // Adds bottomPadding dp of empty space after the last section; a value of 0 adds none.
        item {
            Spacer(modifier = Modifier.height(bottomPadding.dp))
        }
    }
}
