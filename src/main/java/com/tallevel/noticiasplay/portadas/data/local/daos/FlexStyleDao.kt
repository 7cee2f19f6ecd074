/*
 * Declares the storage contract for flexStyles rows: a replacing insert of one style, a suspending
 * lookup by id that expects a matching row, and a Flow of every stored style.
 */
package com.tallevel.noticiasplay.portadas.data.local.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallevel.noticiasplay.portadas.data.local.entities.FlexStyleEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FlexStyleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFlexStyle(flexStyleEntity: FlexStyleEntity)

    @Query("SELECT * FROM flexStyles WHERE id = :id")
    suspend fun getFlexStyleById(id: Int): FlexStyleEntity

    @Query("SELECT * FROM flexStyles")
    fun getAllFlexStyles(): Flow<List<FlexStyleEntity>>
}
