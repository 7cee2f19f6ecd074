/*
 * Room DAO that replaces the whole categoria_seccion table: saveCategorias clears every row, then
 * inserts the given list.
 */
package com.tallevel.content.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.tallevel.content.data.database.entity.CategoriaSeccionEntity

@Dao
interface CategoriaSeccionDao {
    @Insert
    fun insertCategorias(categorias: List<CategoriaSeccionEntity>)

    @Query("DELETE FROM categoria_seccion")
    fun deleteAllCategoriaSeccion(): Int

    /**
     * Both steps run in one transaction, so a failed insert rolls back the delete; an empty list
     * leaves the table empty.
     */
    @Transaction
    fun saveCategorias(categorias: List<CategoriaSeccionEntity>) {
        deleteAllCategoriaSeccion()
        insertCategorias(categorias)
    }
}
