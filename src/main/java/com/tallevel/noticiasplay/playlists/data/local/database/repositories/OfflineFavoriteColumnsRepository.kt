/*
 * Implements FavoriteColumnsRepository by handing each call straight to the Room DAO, with no
 * caching or mapping of its own. The Flows and suspend behaviour callers see are therefore exactly
 * those of the DAO.
 */
package com.tallevel.noticiasplay.playlists.data.local.database.repositories

import com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import kotlinx.coroutines.flow.Flow

class OfflineFavoriteColumnsRepository(private val favoriteColumnDao: FavoriteColumnDao) :
    FavoriteColumnsRepository {

    override fun getAllItemsStream(): Flow<List<FavoriteColumn>> = favoriteColumnDao.getAllFavoriteColumns()

    /**
     * Room emits null when no row has this editorId, so the stream is typed nullable here.
     */
    override fun getItemStream(editorId: String): Flow<FavoriteColumn?> = favoriteColumnDao.getFavoriteColumn(editorId)

    override suspend fun insertItem(favoriteColumn: FavoriteColumn) = favoriteColumnDao.insert(favoriteColumn)

    override suspend fun deleteItem(favoriteColumn: FavoriteColumn) = favoriteColumnDao.delete(favoriteColumn)

    override suspend fun deleteAllItems() = favoriteColumnDao.deleteAllFavoriteColumns()

    override suspend fun deleteFavoriteColumn(editorId: String) = favoriteColumnDao.deleteFavoriteColumn(editorId)

    override suspend fun updateItem(favoriteColumn: FavoriteColumn) = favoriteColumnDao.update(favoriteColumn)
}
