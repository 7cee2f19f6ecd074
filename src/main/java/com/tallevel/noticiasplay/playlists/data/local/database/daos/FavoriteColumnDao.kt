/*
 * Declares the Room queries for the favoriteColumns table. The two reads return Flows that Room
 * emits again whenever the table changes, and the writes are suspend functions.
 */
package com.tallevel.noticiasplay.playlists.data.local.database.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteColumnDao {

    @Query("SELECT * from favoriteColumns ORDER BY editorId ASC")
    fun getAllFavoriteColumns(): Flow<List<FavoriteColumn>>

    @Query("SELECT * from favoriteColumns WHERE editorId = :editorId")
    fun getFavoriteColumn(editorId: String): Flow<FavoriteColumn?>

    /**
     * A row that clashes with an existing key keeps its stored values and the new row is dropped
     * without error, so changing a saved favorite has to go through update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(favoriteColumn: FavoriteColumn)

    @Delete
    suspend fun delete(favoriteColumn: FavoriteColumn)

    @Query("DELETE FROM favoriteColumns")
    suspend fun deleteAllFavoriteColumns()

    @Query("DELETE FROM favoriteColumns WHERE editorId = :editorId")
    suspend fun deleteFavoriteColumn(editorId: String)

    @Update
    suspend fun update(favoriteColumn: FavoriteColumn)
}
