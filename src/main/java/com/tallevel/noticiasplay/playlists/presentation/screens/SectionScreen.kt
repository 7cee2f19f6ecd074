/*
 * Renders one section's audio notes as a single scrolling list. The list has a header item, one
 * row per note and a trailing spacer. The screen reads the view model's uiState flow, and every
 * emission recomposes the list. Tapping a note, or the header's play button, first updates the
 * view model's selected index and then calls onPlay with the whole note list and a start index.
 * Opinion sections and the "Columnas Favoritas" section use rows with favorite toggles, while
 * other sections use plain rows. On entry the list scrolls toward the selected note.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.presentation.components.ExpandedNoteItem
import com.tallevel.noticiasplay.playlists.presentation.components.NoteInSection
import com.tallevel.noticiasplay.playlists.presentation.components.OpinionNoteInSection
import com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel
import kotlinx.coroutines.launch

@Composable
fun SectionScreen(
    isOpinionSection: Boolean,
    viewModel: SectionViewModel,
    isReproducingNoteInSection: Boolean,
    currentMediaItemTitle: String,
    currentMediaItemArt: String,
    bottomPadding: Int,
    listState: LazyListState,
    onNavigateBack: () -> Unit,
    onPlay: (List<AudioNote>, Int) -> Unit
) {
    // Because uiState is a delegated property, the click lambdas below read the state that is
    // current when they run, not the state from when they were created.
    val uiState by viewModel.uiState.collectAsState()
    // Jobs launched in this scope are cancelled when SectionScreen leaves composition, including
    // the favorite saves and removals started below.
    val scope = rememberCoroutineScope()

    // Desplaza la lista hasta la nota seleccionada al entrar
    LaunchedEffect(Unit) {
        scope.launch {
            // A null selectedIndex falls back to 0. The negative offset leaves the target item
            // lower in the viewport instead of at its top edge.
            listState.animateScrollToItem(uiState.selectedIndex ?: 0, -1200)
        }
    }

    LazyColumn(
        state = listState,
        modifier = Modifier.navigationBarsPadding()
    ) {
        item {
            if (uiState.audioNotes.isNotEmpty()) {
                // In the favorites section, the header shows the playing item's art once a note is
                // selected, otherwise the first note's preview. Other sections show the selected
                // note's preview, so with selectedIndex 3 the header uses audioNotes[3].prevUrl.
                // In that case selectedIndex must be within audioNotes bounds.
                val urlPrev = if (uiState.sectionTitle == "Columnas Favoritas") {
                    if (uiState.selectedIndex != null) currentMediaItemArt else uiState.audioNotes[0].prevUrl
                } else {
                    uiState.audioNotes[uiState.selectedIndex ?: 0].prevUrl
                }

                // The header's play action always starts from the first note and resets the
                // selection to 0.
                ExpandedNoteItem(
                    imageUrl = urlPrev,
                    sectionTitle = uiState.sectionTitle,
                    onNavigateBack = onNavigateBack,
                    onPlay = {
                        viewModel.updateSelectedIndex(0)
                        onPlay(uiState.audioNotes, 0)
                    }
                )
            } else {
                // This empty-state message appears whenever the note list is empty, in any
                // section, and ends with a star icon.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 64.dp)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        stringResource(R.string.no_favorite_columns_line1),
                        color = MaterialTheme.colorScheme.secondary,
                        textAlign = TextAlign.Center
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            stringResource(R.string.no_favorite_columns_line2),
                            color = MaterialTheme.colorScheme.secondary,
                            textAlign = TextAlign.Center
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.ic_star_outline),
                            contentDescription = null,
                            modifier = Modifier.padding(start = 2.dp),
                            tint = MaterialTheme.colorScheme.secondary
                        )
                    }
                }
            }
        }

        // Each row's click selects its own index and plays the full list starting there.
        itemsIndexed(uiState.audioNotes) { index, note ->
            val onClick = {
                viewModel.updateSelectedIndex(index)
                onPlay(uiState.audioNotes, index)
            }

            if (isOpinionSection || uiState.sectionTitle == "Columnas Favoritas") {
                val title = note.title
                val headline = note.subtitle

                // Nothing is highlighted unless a note from this section is playing. In the
                // favorites section a null index becomes 1000, so with 5 notes the check 1000 < 5
                // fails and no row is highlighted. With index 2, any row whose title equals the
                // playing item's title is highlighted.
                val isSelected = when {
                    !isReproducingNoteInSection -> false
                    isOpinionSection -> uiState.selectedIndex == index
                    else -> {
                        val isVar = (uiState.selectedIndex ?: 1000) < uiState.audioNotes.size
                        isVar && (currentMediaItemTitle == note.title)
                    }
                }

                // Favorite state is tracked per editor, so every note by the same editor shows the
                // same star.
                val noteIsFavorite = uiState.favoriteEditorIds.contains(note.editorId)

                // The local favorite set is updated first so the star changes immediately, then
                // the choice is persisted. Notes with no editorId ignore the tap.
                val onAdd = {
                    val editorId = note.editorId
                    if (editorId != null) {
                        viewModel.addFavoriteEditorId(editorId)
                        if (isOpinionSection) {
                            scope.launch {
                                viewModel.saveFavoriteColumn(editorId)
                            }
                        } else {
                            viewModel.triggerSaveFavoriteColumn(editorId)
                        }
                    }
                }

                // Mirrors onAdd: the editor is removed locally first, then through the suspend
                // call in opinion sections or the trigger call elsewhere.
                val onRemove = {
                    val editorId = note.editorId
                    if (editorId != null) {
                        viewModel.removeFavoriteEditorId(editorId)
                        if (isOpinionSection) {
                            scope.launch {
                                viewModel.removeFavoriteColumn(editorId)
                            }
                        } else {
                            viewModel.triggerRemoveFavoriteColumn(editorId)
                        }
                    }
                }
                // isInFavoriteSection is true only in the "Columnas Favoritas" branch, because
                // opinion sections pass false.
                OpinionNoteInSection(
                    title = title,
                    author = headline,
                    isHighlighted = isSelected,
                    isMarked = noteIsFavorite,
                    onClick = onClick,
                    isInFavoriteSection = !isOpinionSection,
                    onFavorite = onAdd,
                    onUnfavorite = onRemove
                )
            } else {
                // Plain sections highlight by index alone, with no title comparison.
                val isSelected =
                    isReproducingNoteInSection && uiState.selectedIndex == index

                NoteInSection(
                    note,
                    selected = isSelected,
                    onClick = onClick
                )
            }
        }
        item {
            // The bottom padding gives this spacer a height of bottomPadding dp, so the last row
            // can scroll above that much space.
            Spacer(Modifier.padding(bottom = bottomPadding.dp))
        }
    }
}
