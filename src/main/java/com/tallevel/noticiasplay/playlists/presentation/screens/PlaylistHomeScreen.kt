/*
 * Shows the playlist home feed and routes the user's play and queue actions back to the caller.
 * PlaylistHome reads the favorites, the list-mode flags and the display mode from HomeViewModel,
 * then shows a loading screen, an error screen with retry, or the feed. The feed is either the
 * classic layout (PlaylistHomeScreen), a vertical list of horizontal note rows, or
 * PlaylistHomeScreenListDisplay, whose queue callbacks keep the view model's section and note
 * queued flags in step with the queue actions passed in. In both layouts the opinion section is
 * shown as "Columnas Favoritas" and holds only notes whose editorId belongs to a favorite column.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallevel.content.core.LoadingScreen
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.screens.ErrorScreen
import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed
import com.tallevel.noticiasplay.playlists.domain.util.FavoritesSection
import com.tallevel.noticiasplay.playlists.presentation.components.HomeScreenToolbar
import com.tallevel.noticiasplay.playlists.presentation.components.NoteItem
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeUiState
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel

/**
 * Entry composable for the home tab. The caller owns the queue and playback through the on*
 * callbacks, while this function only updates the view model's flags. Section indices passed to
 * the queue lambdas index uiState.feeds, except FavoritesSection.INDEX, which selects the filtered
 * opinion notes.
 */
@Composable
fun PlaylistHome(
    viewModel: HomeViewModel,
    currentMediaItemTitle: String,
    currentMediaItemSection: String,
    opinionSectionId: String,
    mediaItemIndex: Int,
    modifier: Modifier = Modifier,
    listState: LazyListState,
    onSectionClick: (String, List<AudioNote>, Int?, String?) -> Unit,
    onQueueNote: (AudioNote, String) -> Unit,
    onRemoveFromQueue: (AudioNote, String) -> Unit,
    onQueueSection: (List<AudioNote>, String) -> Unit,
    onRemoveSectionFromQueue: (List<AudioNote>, String) -> Unit
) {
    // collectAsState makes this composable recompose whenever the favorites list changes, so the
    // filtered opinion notes below are rebuilt with it.
    val favoriteColumns = viewModel.favorites.collectAsState().value
    val favoriteColumnIds = favoriteColumns.map { it.editorId }

    // listModeState is the value seen at this composition. The onQueue lambda branches on this
    // snapshot, while onQueueNote and onRemoveFromQueue re-read viewModel.listModeUiState.value
    // when they run.
    val listModeState = viewModel.listModeUiState.collectAsState().value
    val displayModeClassic = viewModel.displayModeClassical.collectAsState().value

    // Error retries by calling viewModel.getFeeds(). Loading and Error show no toolbar, because
    // the Column is built only on Success.
    when (val uiState = viewModel.homeUiState) {
        is HomeUiState.Loading -> LoadingScreen()
        is HomeUiState.Success -> {

            Column(
                modifier = Modifier
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                // Feeds are used in their given order, and their list positions are the section
                // indices handed to the queue callbacks.
                val sections = uiState.feeds

                // If no feed has opinionSectionId, opinionNotes is an empty list rather than null.
                // Example: with favorite editor ids [a, b] and opinion notes by a, c, b, the first
                // and third notes are kept, at new indices 0 and 1.
                val opinionSection = sections.find { it.id == opinionSectionId }
                val opinionNotes = opinionSection?.audioNotes
                    ?.filter { opinionNote ->
                        favoriteColumnIds.contains(opinionNote.editorId)
                    } ?: listOf()

                // The toolbar flips between the two layouts via toggleDisplayMode. Its displayMode
                // value comes from displayModeClassical, collected above.
                HomeScreenToolbar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    displayMode = displayModeClassic,
                    onToggleDisplayMode = viewModel::toggleDisplayMode
                )

                // Section index 99 stands for the favorite columns section
                if (displayModeClassic)
                    // Classic layout. The list layout below gets 160 of bottom padding only while
                    // a media item title is set, and 0 otherwise.
                    PlaylistHomeScreen(
                        sections = sections,
                        favoriteColumns = favoriteColumnIds,
                        opinionSectionId = opinionSectionId,
                        mediaItemIndex = mediaItemIndex,
                        modifier = modifier,
                        listState = listState,
                        onSectionClick = onSectionClick
                    )
                else
                    PlaylistHomeScreenListDisplay(
                        currentMediaItemTitle = currentMediaItemTitle,
                        currentMediaItemSection = currentMediaItemSection,
                        sections = sections,
                        favoriteColumns = favoriteColumnIds,
                        opinionSectionId = opinionSectionId,
                        bottomPadding = if (currentMediaItemTitle.isNotEmpty()) 160 else 0,
                        collapsedStates = listModeState.collapsedStates,
                        queuedStates = listModeState.sectionQueuedStates,
                        articlesQueuedStates = listModeState.notesQueuedStates,
                        onChangeCollapsedState = viewModel::toggleCollapsedStateAt,
                        onQueue = { index: Int ->
                            viewModel.toggleQueuedStateAt(index)
                            val notes = if (index == FavoritesSection.INDEX) opinionNotes
                            else uiState.feeds[index].audioNotes
                            val sectionName = if (index == FavoritesSection.INDEX) "Columnas Favoritas"
                            else uiState.feeds[index].name

                            if (listModeState.sectionQueuedStates[index]) {
                                // The section was queued, so the whole section is removed and
                                // every note flag in it is forced to false. The toggle call just
                                // above does not change which branch runs, because the flag is
                                // read from the snapshot.
                                onRemoveSectionFromQueue(notes, sectionName)
                                // noteIndex runs over the same list used for the queue call, so
                                // for favorites it indexes the filtered opinion notes, not the raw
                                // feed.
                                notes.forEachIndexed { noteIndex, _ ->
                                    viewModel.toggleNoteQueuedState(index, noteIndex, false)
                                }
                            } else {
                                // The section was not queued, so all its notes are queued at once
                                // and each note flag is forced to true.
                                onQueueSection(notes, sectionName)
                                notes.forEachIndexed { noteIndex, _ ->
                                    viewModel.toggleNoteQueuedState(index, noteIndex, true)
                                }
                            }

                        },
                        onQueueNote = { sectionIndex: Int, noteIndex: Int ->
                            val notes = if (sectionIndex == FavoritesSection.INDEX) opinionNotes
                            else uiState.feeds[sectionIndex].audioNotes
                            val sectionName = if (sectionIndex == FavoritesSection.INDEX) "Columnas Favoritas"
                            else uiState.feeds[sectionIndex].name

                            if (!viewModel.listModeUiState.value.sectionQueuedStates[sectionIndex]) {
                                // Queueing the last unqueued note completes the section, so its
                                // flag is switched on too. Example: with 5 notes of which 4 are
                                // already queued, count is 4 == 5 - 1 and the section toggles,
                                // before the fifth note's own flag flips below.
                                if (viewModel.listModeUiState.value.notesQueuedStates[sectionIndex].count { it } == notes.size - 1) {
                                    viewModel.toggleQueuedStateAt(sectionIndex)
                                }
                            }
                            viewModel.toggleNoteQueuedState(sectionIndex, noteIndex)
                            onQueueNote(notes[noteIndex], sectionName)
                        },
                        onRemoveFromQueue = { sectionIndex: Int, noteIndex: Int ->
                            if (viewModel.listModeUiState.value.sectionQueuedStates[sectionIndex]) {
                                // Removing any single note from a fully queued section means the
                                // section is no longer complete, so its flag is turned off first.
                                viewModel.toggleQueuedStateAt(sectionIndex)
                            }
                            if (sectionIndex == FavoritesSection.INDEX) {
                                // For favorites, noteIndex points into the filtered opinionNotes,
                                // matching the list the row displayed.
                                viewModel.toggleNoteQueuedState(sectionIndex, noteIndex)
                                onRemoveFromQueue(opinionNotes[noteIndex], "Columnas Favoritas")
                            } else {
                                // Same flag toggle as the favorites branch. Only the source list
                                // and the section name passed to onRemoveFromQueue differ.
                                viewModel.toggleNoteQueuedState(sectionIndex, noteIndex)
                                onRemoveFromQueue(uiState.feeds[sectionIndex].audioNotes[noteIndex], uiState.feeds[sectionIndex].name)
                            }
                        }
                    )
            }
        }

        is HomeUiState.Error -> ErrorScreen(uiState.messageRes) { viewModel.getFeeds() }
    }
}

/**
 * Classic layout: one vertical lazy list of sections keyed by feed id, so ids must be distinct,
 * because Compose lazy lists reject duplicate keys. A header click reports startId null, and a
 * note click reports that note's index within the list the row shows.
 */
@Composable
fun PlaylistHomeScreen(
    sections: List<PlaylistFeed>,
    favoriteColumns: List<String>,
    opinionSectionId: String,
    modifier: Modifier = Modifier,
    mediaItemIndex: Int,
    listState: LazyListState,
    onSectionClick: (sectionTitle: String, notes: List<AudioNote>, startId: Int?, sectionId: String?) -> Unit
) {
    // Same favorite filter as in PlaylistHome, repeated here because this composable only receives
    // ids, not the filtered notes.
    val opinionSection = sections.find { it.id == opinionSectionId }
    val opinionNotes = opinionSection?.audioNotes
        ?.filter { opinionNote ->
            favoriteColumns.contains(opinionNote.editorId)
        } ?: listOf()

    LazyColumn(modifier = modifier, state = listState) {
        itemsIndexed(
            items = sections,
            key = { _, section -> section.id }
        ) { _, section ->
            if (section.id == opinionSectionId) {
                // The opinion feed keeps its list position but is drawn as the favorites row.
                // onSectionClick receives the filtered notes together with the real section id.
                PlaylistFavoriteSection(
                    notes = opinionNotes,
                    onClick = { startId ->
                        onSectionClick("Columnas Favoritas", opinionNotes, startId, section.id)
                    }
                )
            } else {
                // Every other feed shows all its audio notes under its own name.
                PlaylistNotesSection(
                    notes = section.audioNotes,
                    title = section.name,
                    onClick = { startId ->
                        onSectionClick(section.name, section.audioNotes, startId, section.id)
                    }
                )
            }
        }
        // Trailing item that reserves 64dp after the last section whenever mediaItemIndex is not
        // -1. At -1 it has zero height.
        item {
            Spacer(modifier = Modifier.height(if (mediaItemIndex != -1) 64.dp else 0.dp))
        }
    }
}

/**
 * One titled horizontal row of notes followed by a divider. onClick(null) means the header was
 * tapped and onClick(index) means a note was tapped.
 */
@Composable
fun PlaylistNotesSection(
    notes: List<AudioNote>,
    title: String,
    modifier: Modifier = Modifier,
    onClick: (startId: Int?) -> Unit
) {
    // Each section remembers its own horizontal scroll position.
    val notesListState = rememberLazyListState()

    Column(modifier = modifier.padding(top = 8.dp)) {
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Top
        ) {

            // The header lambda is wrapped in remember without keys, so it is created once and
            // calls the onClick from the first composition.
            PlaylistHeader(
                title = title,
                onClick = remember { { onClick(null) } },
            )

            LazyRow(
                state = notesListState,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Notes are keyed by sharePath, which must be unique within a section for the lazy
                // row.
                itemsIndexed(
                    items = notes,
                    key = { _, note -> note.sharePath }
                ) { index, note ->
                    NoteItem(title = note.title, thumb = note.prevUrl) { onClick(index) }
                }
            }
        }

        // The divider sits 16dp below the row and spans the outer column, which has no horizontal
        // padding.
        HorizontalDivider(
            modifier = Modifier
                .padding(top = 16.dp),
            thickness = 1.dp
        )
    }
}

/**
 * Same structure and click contract as PlaylistNotesSection: a header reporting null, notes
 * reporting their index, and a divider.
 */
@Composable
fun PlaylistOpinionSection(
    notes: List<AudioNote>,
    title: String,
    modifier: Modifier = Modifier,
    onClick: (startId: Int?) -> Unit
) {
    val notesListState = rememberLazyListState()

    Column(modifier = modifier.padding(top = 8.dp)) {
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Top
        ) {

            PlaylistHeader(
                title = title,
                onClick = remember { { onClick(null) } }
            )

            LazyRow(
                state = notesListState,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                itemsIndexed(
                    items = notes,
                    key = { _, note -> note.sharePath }
                ) { index, note ->
                    NoteItem(title = note.title, thumb = note.prevUrl) { onClick(index) }
                }
            }
        }

        HorizontalDivider(
            modifier = Modifier
                .padding(top = 16.dp),
            thickness = 1.dp
        )
    }
}

/**
 * Favorites row. Unlike the other sections, it handles an empty list by showing a hint and
 * blocking header playback.
 */
@Composable
fun PlaylistFavoriteSection(
    notes: List<AudioNote>,
    modifier: Modifier = Modifier,
    title: String = "Columnas Favoritas",
    onClick: (startId: Int?) -> Unit
) {
    // The context is needed only for the Toast shown when the header is tapped with no notes.
    val ctx = LocalContext.current
    val notesListState = rememberLazyListState()

    Column(modifier = modifier.padding(top = 8.dp)) {
        Column(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Top
        ) {
    
            // remember is keyed on notes, so the lambda is rebuilt when the filtered list changes
            // and the emptiness check uses the current list.
            PlaylistHeader(
                title = title,
                onClick = remember(notes) {
                    {
                        // With no favorite notes, onClick is never called and a short Toast tells
                        // the user that no notes are available.
                        if (notes.isNotEmpty()) onClick(null)
                        else Toast.makeText(ctx, R.string.no_available_notes, Toast.LENGTH_SHORT).show()
                    }
                }
            )
            // The lazy row is only composed when there are notes. Otherwise the two-line hint
            // takes its place.
            if (notes.isNotEmpty()) {
                LazyRow(
                    state = notesListState,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    itemsIndexed(
                        items = notes,
                        key = { _, note -> note.sharePath }
                    ) { index, note ->
                        NoteItem(title = note.title, thumb = note.prevUrl) { onClick(index) }
                    }
                }
            } else {
                // The -10dp offset pulls the hint up into the header's 16dp bottom padding.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(y = (-10).dp)
                ) {
                    Text(
                        text = stringResource(R.string.no_favorite_columns_line1),
                        color = Color.Gray,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // The outlined star icon follows the second hint line, aligned to its vertical
                    // center.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.no_favorite_columns_line2),
                            color = Color.Gray,
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.ic_star_outline),
                            contentDescription = null,
                            modifier = Modifier.padding(start = 2.dp),
                            tint = Color.Gray
                        )

                    }
                }
            }
        }

        HorizontalDivider(
            modifier = Modifier
                .padding(top = 16.dp),
            thickness = 1.dp
        )
    }
}

/**
 * Section title row with an arrow. Because padding comes before clickable in the chain, the 16dp
 * below the row is not part of the tap target.
 */
@Composable
fun PlaylistHeader(
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .padding(
                bottom = 16.dp
            )
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier
                .padding(end = 12.dp),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.titleLarge
        )
        // The arrow drawable is rotated 90 degrees, sized to 12dp, and nudged down 4dp to line up
        // with the title text.
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 4.dp)
                .rotate(90f)
                .size(12.dp)
        )
    }
}
