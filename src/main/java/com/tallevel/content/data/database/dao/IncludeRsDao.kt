/*
 * Room DAO reading include_rs rows whose uid matches id through LIKE and whose version equals
 * productId.
 */
package com.tallevel.content.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.tallevel.content.data.database.entity.IncludeRsEntity

@Dao
interface IncludeRsDao {

    @Query("SELECT * FROM include_rs WHERE uid LIKE :id AND version = :productId")
    fun getIncludeRs(id: Int, productId: Int): List<IncludeRsEntity>
}
