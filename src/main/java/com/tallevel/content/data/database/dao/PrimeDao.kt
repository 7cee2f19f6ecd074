/*
 * Room DAO returning every prime row whose idNota equals newsId and whose ambiente equals
 * productId.
 */
package com.tallevel.content.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.tallevel.content.data.database.entity.PrimeEntity

@Dao
interface PrimeDao {

    @Query("SELECT * FROM prime  WHERE idNota = :newsId and ambiente = :productId ")
    fun getPrime(newsId: Int, productId: Int): List<PrimeEntity>

}
