package com.tallevel.noticiasplay.playlists.domain.repositories

import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import kotlinx.coroutines.flow.Flow

/**
 * Items are keyed by editorId: lookup and deleteFavoriteColumn select by that id, while deleteItem
 * needs the whole entity.
 */
interface FavoriteColumnsRepository {

    /**
     * Retrieve all the items from the given data source.
     */
    fun getAllItemsStream(): Flow<List<FavoriteColumn>>

    /**
     * Retrieve an item from the given data source that matches with the [editorId].
     */
    fun getItemStream(editorId: String): Flow<FavoriteColumn?>

    /**
     * Insert item in the data source
     */
    suspend fun insertItem(favoriteColumn: FavoriteColumn)

    /**
     * Delete item from the data source
     */
    suspend fun deleteFavoriteColumn(editorId: String)
    suspend fun deleteItem(favoriteColumn: FavoriteColumn)
    /**
     * Removes every stored favorite column.
     */
    suspend fun deleteAllItems()

    /**
     * Update item in the data source
     */
    suspend fun updateItem(favoriteColumn: FavoriteColumn)
}
