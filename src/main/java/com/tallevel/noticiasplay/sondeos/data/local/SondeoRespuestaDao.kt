/*
 * Room DAO for locally stored poll answers: add rows, wipe the table, or read the stored values
 * for a question id.
 */
package com.tallevel.noticiasplay.sondeos.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.tallevel.noticiasplay.sondeos.data.local.entity.SondeoRespuestaEntity

@Dao
interface SondeoRespuestaDao {
    /**
     * Uses Room's default conflict strategy, so inserting an existing preguntaId fails.
     */
    @Insert
    fun insertRespuesta(vararg sondeoRespuesta: SondeoRespuestaEntity)

    @Query("DELETE FROM SONDEORESPUESTA")
    fun deleteAll()

    /**
     * SQLite table names ignore case, so this reads the sondeoRespuesta table; the primary key
     * allows at most one value.
     */
    @Query("SELECT VALUE FROM SONDEORESPUESTA WHERE preguntaId == :id")
    fun getByPreguntaId(id: Int): List<Int>
}
