/*
 * Turns each emitted list of favorite columns into their editor ids and stores those ids in the
 * view model state.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class FavoriteColumnsCollector(
    private val viewModel: DetailViewModel,
) : FlowCollector<List<FavoriteColumn>> {
    override suspend fun emit(value: List<FavoriteColumn>) {
        viewModel._state.update {
            // Order and duplicates follow the emitted list; an empty list stores no ids.
            it.copy(
                favoriteColumnsIds = value.map { column -> column.editorId }
            )
        }
    }
}
