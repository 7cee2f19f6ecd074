/*
 * Room access to stored survey answers: insert with replace, read the answer values for one
 * question, and wipe the table.
 */
package com.tallevel.noticiasplay.surveys.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallevel.noticiasplay.surveys.data.local.entity.SondeoRespuestaEntity

@Dao
interface SondeoRespuestaDao {
    //Insert data into table
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRespuesta(vararg sondeoRespuesta: SondeoRespuestaEntity)

    /**
     * Returns one entry per stored row, or an empty list when the question has none.
     */
    @Query("SELECT value FROM SondeoRespuesta WHERE preguntaId = :id")
    fun getByPreguntaId(id: Int): List<Int?>

    @Query("DELETE FROM SondeoRespuesta")
    fun deleteAll()
}
