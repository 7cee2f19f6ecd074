/*
 * Renders a two-pane section screen: a left pane with the selected note's preview, or an
 * empty-list message, and a right scrolling list of audio notes. All data comes from the
 * SectionViewModel uiState flow. A row tap first stores the index in the view model, then passes
 * the whole note list and that index to onPlay. Which row composable is used, and how the playing
 * row is found, depend on isOpinionSection and on whether the section title equals "Columnas
 * Favoritas". Favorite toggles update the in-memory editor id set before they persist the change.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.presentation.components.ExpandedNoteItemExpanded
import com.tallevel.noticiasplay.playlists.presentation.components.NoteInSection
import com.tallevel.noticiasplay.playlists.presentation.components.OpinionNoteInSection
import com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel

import kotlinx.coroutines.launch

/**
 * The left pane gets weight 4f and the list gets 6f, so the row is split roughly 40/60.
 */
@Composable
fun SectionScreenExpanded(
    isOpinionSection: Boolean,
    viewModel: SectionViewModel,
    isReproducingNoteInSection: Boolean,
    currentMediaItemTitle: String?,
    currentPrevUrl: String?,
    modifier: Modifier = Modifier,
    bottomPadding: Int,
    listState: LazyListState,
    onNavigateBack: () -> Unit,
    onPlay: (List<AudioNote>, Int?) -> Unit
) {
    // Reading value from collectAsState recomposes this function on every emission, so each lambda
    // below captures the uiState of the composition that built it.
    val uiState = viewModel.uiState.collectAsState().value
    val scope = rememberCoroutineScope()

    // LaunchedEffect(Unit) runs only once, when the screen enters composition, so later selection
    // changes do not scroll the list again.
    LaunchedEffect(Unit) {
        scope.launch {
            // With no selection the list scrolls to the first note.
            val index = uiState.selectedIndex ?: 0
            listState.animateScrollToItem(index, -1200)
        }
    }
    Row {
        if (uiState.audioNotes.isNotEmpty()) {
            // In the favorites section with a selection, the preview URL comes from the caller's
            // currentPrevUrl and not from the list. Without a selection it falls back to the first
            // note. Other sections index the list directly, which assumes any selectedIndex is
            // below audioNotes.size.
            val prevUrl =
                if (uiState.sectionTitle == "Columnas Favoritas") {
                    if (uiState.selectedIndex != null) {
                        currentPrevUrl
                    } else {
                        uiState.audioNotes[0].prevUrl
                    }
                } else {
                    uiState.audioNotes[uiState.selectedIndex ?: 0].prevUrl
                }
            // Play from the preview pane always starts at index 0 and resets the stored selection
            // to match.
            ExpandedNoteItemExpanded(
                prevUrl,
                uiState.sectionTitle,
                modifier = Modifier.weight(4f),
                onNavigateBack = onNavigateBack,
                onPlay = {
                    viewModel.updateSelectedIndex(0)
                    onPlay(uiState.audioNotes, 0)
                }
            )
        } else {
            // This message appears for any section whose list is empty, whatever its title.
            Column(
                modifier = Modifier
                    .padding(top = 64.dp)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.no_favorite_columns_line1),
                    color = MaterialTheme.colorScheme.secondary,
                    textAlign = TextAlign.Center
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(id = R.string.no_favorite_columns_line2),
                        color = Color.Gray,
                        textAlign = TextAlign.Center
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
        // The caller's modifier applies only to the list, which also takes the status and
        // navigation bar insets.
        LazyColumn(
            modifier = modifier
                .statusBarsPadding()
                .navigationBarsPadding()
                .weight(6f),
            state = listState
        ) {
            itemsIndexed(
                items = uiState.audioNotes
            ) { index, note ->
                if (!isOpinionSection && uiState.sectionTitle != "Columnas Favoritas") {
                    // Plain sections highlight a row only while playback is active and its index
                    // equals the stored selection.
                    val isCurrentListening =
                        isReproducingNoteInSection &&
                                uiState.selectedIndex != null &&
                                uiState.selectedIndex == index
                    NoteInSection(
                        note = note,
                        selected = isCurrentListening,
                        onClick = {
                            viewModel.updateSelectedIndex(index)
                            onPlay(uiState.audioNotes, index)
                        }
                    )
                } else {
                    val title = note.title
                    val subtitle = note.subtitle
                    // Opinion sections match the playing row by index. The favorites section
                    // matches by title against currentMediaItemTitle instead. The 1000 fallback
                    // makes the guard fail when nothing is selected, for example with 12 notes and
                    // a null index 1000 < 12 is false, so no row is highlighted.
                    val isCurrentListening = isReproducingNoteInSection && if (isOpinionSection) {
                        uiState.selectedIndex != null && uiState.selectedIndex == index
                    } else {
                        (uiState.selectedIndex ?: 1000) < uiState.audioNotes.size &&
                                currentMediaItemTitle == note.title
                    }
                    // A row shows as marked when its editorId is in the favorite set, so every
                    // note by the same editor shares the mark.
                    val isFavoriteEditor = uiState.favoriteEditorIds.contains(note.editorId)
                    OpinionNoteInSection(
                        title = title,
                        author = subtitle,
                        isHighlighted = isCurrentListening,
                        isMarked = isFavoriteEditor,
                        onClick = {
                            viewModel.updateSelectedIndex(index)
                            onPlay(uiState.audioNotes, index)
                        },
                        isInFavoriteSection = !isOpinionSection,
                        onFavorite = {
                            if (!isOpinionSection) {
                                // In the favorites section the set is updated first, so the mark
                                // changes at once, and persisting goes through the non-suspending
                                // trigger method. Notes without editorId do nothing.
                                note.editorId?.let {
                                    viewModel.addFavoriteEditorId(note.editorId)
                                    viewModel.triggerSaveFavoriteColumn(it)
                                }
                            } else {
                                note.editorId?.let { editorId ->
                                    viewModel.addFavoriteEditorId(editorId)
                                    // Opinion sections persist through a suspend call launched in
                                    // the remembered scope. That scope is cancelled when this
                                    // composable leaves composition, so the save may be cut short.
                                    scope.launch {
                                        viewModel.saveFavoriteColumn(editorId)
                                    }
                                }
                            }
                        },
                        onUnfavorite = {
                            if (!isOpinionSection) {
                                note.editorId?.let {
                                    // Mirrors the favorite path: the editor is removed from the
                                    // local set before the removal is triggered.
                                    viewModel.removeFavoriteEditorId(note.editorId)
                                    viewModel.triggerRemoveFavoriteColumn(it)
                                }
                            } else {
                                note.editorId?.let { editorId ->
                                    viewModel.removeFavoriteEditorId(editorId)
                                    // Like the save above, this removal runs in the composable's
                                    // scope and ends if the screen is disposed.
                                    scope.launch {
                                        viewModel.removeFavoriteColumn(editorId)
                                    }
                                }
                            }
                        }
                    )
                }
            }
            // Trailing space of bottomPadding dp lets the last note scroll clear of the bottom
            // edge.
            item {
                Spacer(modifier = Modifier.padding(bottom = bottomPadding.dp))
            }
        }
    }

}
