/*
 * Room DAO returning all riel rows whose id equals the given id, as a list.
 */
package com.tallevel.content.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.tallevel.content.data.database.entity.RielEntity

@Dao
interface RielDao {

    @Query("SELECT * FROM riel WHERE id = :id")
    fun getRieles(id: Int): List<RielEntity>


}
