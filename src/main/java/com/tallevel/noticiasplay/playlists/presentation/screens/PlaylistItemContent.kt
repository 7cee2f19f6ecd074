/*
 * Turns playlist feeds into lazy-list items, picking a layout from each item's position and
 * whether the feed's id equals the opinion section id. Every tap reaches one callback taking an
 * id, a name, a note list and an optional note index. Four small handler classes fix the first
 * three arguments for their section and forward or fill in the index. Each handler is remembered,
 * keyed on the callback and its data, so it is rebuilt only when those change.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed

/**
 * Favorites tap: id and name go out as null, so the callback gets only the favorites list and the
 * tapped index.
 */
private data class FavoriteNotesClick(
    private val onClick: (String?, String?, List<AudioNote>, Int?) -> Unit,
    private val favoriteNotes: List<AudioNote>
) : (Int?) -> Unit {
    override fun invoke(index: Int?) = onClick(
        null,
        null,
        favoriteNotes,
        index
    )
}

/**
 * Whole-feed tap for the plain rows: the index is always null, so no note position is passed.
 */
private data class FeedRowClick(
    private val onClick: (String?, String?, List<AudioNote>, Int?) -> Unit,
    private val playlistFeed: PlaylistFeed
) : () -> Unit {
    override fun invoke() = onClick(
        playlistFeed.id,
        playlistFeed.name,
        playlistFeed.audioNotes,
        null
    )
}

/**
 * Forwards the feed's id, name and notes with the tapped index; unlike the data classes here, it
 * has no value equality.
 */
internal class NotesSectionClick(
    private val onClick: (String?, String?, List<AudioNote>, Int?) -> Unit,
    private val playlistFeed: PlaylistFeed
) : (Int?) -> Unit {
    override fun invoke(index: Int?) = onClick(
        playlistFeed.id,
        playlistFeed.name,
        playlistFeed.audioNotes,
        index
    )
}

/**
 * Same arguments as NotesSectionClick, but as a data class, two instances with equal callback and
 * feed compare equal.
 */
private data class OpinionSectionClick(
    private val onClick: (String?, String?, List<AudioNote>, Int?) -> Unit,
    private val playlistFeed: PlaylistFeed
) : (Int?) -> Unit {
    override fun invoke(index: Int?) = onClick(
        playlistFeed.id,
        playlistFeed.name,
        playlistFeed.audioNotes,
        index
    )
}

/**
 * opinionSectionId picks the feed that gets the opinion layout, and favoriteNotes are shown only
 * before the item at position 1.
 */
class PlaylistItemContent(private val items: List<PlaylistFeed>,
                          private val opinionSectionId: String,
                          private val onSectionClick: (String?, String?, List<AudioNote>, Int?) -> Unit,
                          private val favoriteNotes: List<AudioNote>) {

    // The first five feeds are shown as full sections (the second one preceded by the favorites);
    // the rest are shown as plain clickable rows.
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        // i must be a valid index into items or the lookup throws; inside with, id, name and
        // audioNotes are the feed's own.
        with(items[i]) {
            // Position 1 is matched before the 0..4 range. For example, i=1 with an opinion id
            // gives favorites then the opinion section, i=3 gives a section alone, and i=7 gives a
            // row.
            when (i) {
                1 -> when (id) {
                    opinionSectionId -> {
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            val favoriteClick: (Int?) -> Unit = remember(onSectionClick, favoriteNotes) { FavoriteNotesClick(onSectionClick, favoriteNotes) }
                            PlaylistFavoriteSection(notes = favoriteNotes, onClick = favoriteClick)
                            // Inside Column, this is the ColumnScope, so this@with is needed to
                            // key and build the handler on the feed.
                            val opinionClick: (Int?) -> Unit = remember(onSectionClick, this@with) { OpinionSectionClick(onSectionClick, this@with) }
                            PlaylistOpinionSection(notes = audioNotes, title = name, onClick = opinionClick)
                        }
                    }
                    else -> {
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            val favoriteClick: (Int?) -> Unit = remember(onSectionClick, favoriteNotes) { FavoriteNotesClick(onSectionClick, favoriteNotes) }
                            PlaylistFavoriteSection(notes = favoriteNotes, onClick = favoriteClick)
                            val notesClick: (Int?) -> Unit = remember(onSectionClick, this@with) { NotesSectionClick(onSectionClick, this@with) }
                            PlaylistNotesSection(notes = audioNotes, title = name, onClick = notesClick)
                        }
                    }
                }
                in 0..4 -> when (id) {
                    opinionSectionId -> {
                        // Here this is still the feed, because no layout lambda has opened a new
                        // receiver.
                        val opinionClick: (Int?) -> Unit = remember(onSectionClick, this) { OpinionSectionClick(onSectionClick, this) }
                        PlaylistOpinionSection(notes = audioNotes, title = name, onClick = opinionClick)
                    }
                    else -> {
                        val notesClick: (Int?) -> Unit = remember(onSectionClick, this) { NotesSectionClick(onSectionClick, this) }
                        PlaylistNotesSection(notes = audioNotes, title = name, onClick = notesClick)
                    }
                }
                else -> {
                    val onClick = remember(onSectionClick, this) { FeedRowClick(onSectionClick, this) }
                    // clickable comes before both paddings, so the whole padded row takes taps.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.clickable(onClick = onClick).padding(vertical = 12.dp).padding(horizontal = 8.dp)) {
                        Text(text = name, color = Color.Gray, style = MaterialTheme.typography.bodyLarge)
                        // The weighted spacer takes the leftover width, pushing the icon to the
                        // row's end.
                        Spacer(modifier = Modifier.weight(1f))
                        Icon(painterResource(R.drawable.ic_arrow), contentDescription = null, tint = Color.Gray, modifier = Modifier.rotate(90f).size(12.dp))
                    }
                }
            }
        }
    }
}
