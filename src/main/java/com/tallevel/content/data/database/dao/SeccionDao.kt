/*
 * Room DAO for the seccion table, keyed by id. saveSecciones upserts a batch row by row: it
 * updates every column through updateSeccion and inserts when no row with that id exists.
 * deleteSections removes sections after running a caller-supplied cleanup for each one. The
 * remaining queries read whole entities, a four-column SeccionEntity projection or SeccionLiteView
 * rows, and update single columns such as timestamp, checksum or the is3 fields by id.
 */
package com.tallevel.content.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.tallevel.content.data.database.entity.SeccionEntity
import com.tallevel.content.data.database.entity.view.SeccionLiteView

@Dao
interface SeccionDao {
    @Query("SELECT * FROM seccion")
    fun getSeccionesOrderById(): List<SeccionEntity>

    /**
     * Only id, nombre, idOpinion and idCateg are read, so other SeccionEntity fields are not
     * filled from the row; rows come ordered by idGrupo.
     */
    @Query("SELECT id, nombre, idOpinion, idCateg FROM seccion ORDER BY idGrupo")
    fun getSeccionesOrderByIdGrupo(): List<SeccionEntity>

    @Insert
    fun insertSeccion(seccion: SeccionEntity)

    /**
     * A null idSeccion binds NULL, and id = NULL matches no row, so the result is null.
     */
    @Query("SELECT * FROM seccion WHERE id = :idSeccion LIMIT 1")
    fun getSeccionById(idSeccion: Int?): SeccionEntity?

    @Query("SELECT id FROM seccion WHERE idCateg = :idCateg LIMIT 1")
    fun getFirstIdSeccion(idCateg: String): Int?

    @Query("DELETE FROM seccion WHERE id = :id")
    fun deleteById(id: Int)

    /**
     * When several sections share a name, LIMIT 1 returns just one of them.
     */
    @Query("SELECT * FROM seccion WHERE nombre = :nombreSeccion LIMIT 1")
    fun getSeccionByName(nombreSeccion: String): SeccionEntity?

    @Query(
        """
        UPDATE seccion SET
            uid = :uid,
            id = :id,
            tipoPortada = :tipoPortada,
            idCateg = :idCateg,
            is3idmod = :is3idmod,
            is3idfp = :is3idfp,
            is3fechapub = :is3FechaPub,
            urlc = :urlc,
            nombre = :nombre,
            urlFeed = :urlFeed,
            timestamp = :timestamp,
            grcIdSubc = :grcIdSubc,
            idOpinion = :idOpinion,
            visible = :visible,
            buscador = :buscador,
            nombreEI = :nombreEI,
            libre = :libre,
            posicion = :posicion,
            checksum = :checksum,
            media = :media,
            txtColor = :txtColor,
            bkgUrl = :bkgUrl,
            descripcion = :descripcion,
            headerUrl = :headerUrl,
            logoUrl = :logoUrl,
            pn = :pn,
            tipoP = :tipoP,
            idGrupo = :idGrupo
        WHERE id = :id
        """
    )
    /**
     * Returns the number of rows changed. id is both the match key and a set column, so it is
     * written back unchanged, and a null id matches nothing.
     */
    fun updateSeccion(
        uid: Int,
        id: Int?,
        tipoPortada: Int?,
        idCateg: String?,
        is3idmod: String?,
        is3idfp: String?,
        is3FechaPub: String?,
        urlc: String?,
        nombre: String?,
        urlFeed: String?,
        timestamp: String?,
        grcIdSubc: Int?,
        idOpinion: Int?,
        visible: Int?,
        buscador: Int?,
        nombreEI: String?,
        libre: Int?,
        posicion: Int?,
        checksum: String?,
        media: Int?,
        txtColor: String?,
        bkgUrl: String?,
        descripcion: String?,
        headerUrl: String?,
        logoUrl: String?,
        pn: String?,
        tipoP: Int?,
        idGrupo: Int?
    ): Int

    /**
     * All updates and inserts share one transaction. Example: three sections where two ids already
     * exist give two updates and one insert, and the call returns true; an empty list touches
     * nothing and returns false.
     */
    @Transaction
    fun saveSecciones(secciones: List<SeccionEntity>): Boolean {
        if (secciones.isNotEmpty()) {
            for (seccion in secciones) {
                val updatedRows = updateSeccion(
                    seccion.uid,
                    seccion.id,
                    seccion.tipoPortada,
                    seccion.idCateg,
                    seccion.is3idmod,
                    seccion.is3idfp,
                    seccion.is3FechaPub,
                    seccion.urlc,
                    seccion.nombre,
                    seccion.urlFeed,
                    seccion.timestamp,
                    seccion.grcIdSubc,
                    seccion.idOpinion,
                    seccion.visible,
                    seccion.buscador,
                    seccion.nombreEI,
                    seccion.libre,
                    seccion.posicion,
                    seccion.checksum,
                    seccion.media,
                    seccion.txtColor,
                    seccion.bkgUrl,
                    seccion.descripcion,
                    seccion.headerUrl,
                    seccion.logoUrl,
                    seccion.pn,
                    seccion.tipoP,
                    seccion.idGrupo
                )
                // No row with this id exists, so the entity is inserted whole.
                if (updatedRows <= 0) insertSeccion(seccion)
            }
            return true
        }
        return false
    }

    @Query("UPDATE seccion SET timestamp = :timestamp WHERE id = :idSeccion")
    fun updateSeccionTimestamp(timestamp: Long, idSeccion: Int): Int

    /**
     * Returns null when no section has the id or when its checksum column is null.
     */
    @Query("SELECT checksum FROM seccion WHERE id = :idSeccion")
    fun getChecksum(idSeccion: Int): String?

    @Query("UPDATE seccion SET checksum = :checksum WHERE id = :idSeccion")
    fun updateChecksum(checksum: String, idSeccion: Int): Int

    @Query("SELECT urlc FROM seccion WHERE id = :idSeccion")
    fun getUrlCanonica(idSeccion: Int): String?

    @Query("UPDATE seccion SET is3idmod = :is3idmod, is3idfp = :is3idfp, is3fechapub = :is3fechapub, urlc = :urlCanonica WHERE id = :idSeccion")
    fun addIS3ValuesSeccion(
        is3idmod: String,
        is3idfp: String,
        is3fechapub: String,
        urlCanonica: String,
        idSeccion: Int
    ): Int

    /**
     * idCateg is aliased as grupo so the column matches the view's field name; the category filter
     * is an exact string match.
     */
    @Query("SELECT id, nombre, idCateg AS grupo, visible FROM seccion WHERE idCateg = :idCategory")
    fun getSeccionesLiteByCategory(idCategory: String): List<SeccionLiteView>

    /**
     * Unlike the category query, this one also reads uid, and it returns null for an unknown id.
     */
    @Query("SELECT id, nombre, idCateg AS grupo, visible, uid FROM seccion WHERE id = :idSeccion")
    fun getSeccionLite(idSeccion: Int): SeccionLiteView?

    @Transaction
    fun deleteSections(sectionIds: List<Int>, deleteArticles: (Int) -> Unit) {
        // deleteArticles runs for each id before that seccion row is removed; inside the
        // transaction, an exception from either step rolls back every deletion.
        sectionIds.forEach { id ->
            deleteArticles(id)
            deleteById(id)
        }
    }
}
