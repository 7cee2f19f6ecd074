/*
 * Reads and writes printed-edition sections in the Seccion_Edicion_Impresa table, where each row
 * carries an IsToday flag of "1" or "0", so today's edition and an older one are stored side by
 * side. buildSeccion turns a row into an ImpresaSeccion and getSeccionContent turns one back into
 * column values, so the two must agree on column names and on the "@"-joined nexus_ids format.
 * getSeccion also attaches the section's pages through a PaginaEdicionImpresaDAO on the same
 * database handle, while getSeccionesSinPaginas returns sections without pages. saveSecciones
 * never deletes anything itself; clearing an edition is left to deleteSecciones.
 */
package com.tallevel.noticiasplay.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import java.util.Locale

class SeccionEdicionImpresaDAO(private val db: SQLiteDatabase) {

    /**
     * Uses the same database handle as this DAO and is called only from getSeccion to load a
     * section's pages.
     */
    private val paginasDAO = PaginaEdicionImpresaDAO(db)

    /**
     * Reads the cursor's current row by column name, so the query must return every column listed
     * here; flags stored as integers count as true only when equal to 1.
     */
    private fun buildSeccion(c: Cursor): ImpresaSeccion {
        val seccion = ImpresaSeccion()
        seccion.id = c.getString(c.getColumnIndex("Id"))
        seccion.nombre = c.getString(c.getColumnIndex("Nombre"))
        seccion.fechaPublicacion = c.getString(c.getColumnIndex("FechaPublicacion"))
        seccion.libre = c.getInt(c.getColumnIndex("Libre")) == 1
        seccion.posicion = c.getInt(c.getColumnIndex("Posicion"))
        seccion.idPublicacion = c.getInt(c.getColumnIndex("IdPublicacion"))
        seccion.cortar = c.getInt(c.getColumnIndex("Cortar")) == 1
        seccion.aspect = c.getFloat(c.getColumnIndex("Aspect"))
        seccion.paginasUnidas = c.getInt(c.getColumnIndex("PaginasUnidas")) == 1
        seccion.urlCanonica = c.getString(c.getColumnIndex("urlc"))
        seccion.urlImgPortada = c.getString(c.getColumnIndex("ImgPortada"))
        seccion.browsingBehaviorToShow = c.getInt(c.getColumnIndex("BrowsingBehaviorToShow"))
        val nexusIds = c.getString(c.getColumnIndex("nexus_ids"))
        // A value with no "@" leaves nexusIds untouched, so a single stored id is not read back.
        // For "a@b@" the split gives [a, b, ""], and dropping trailing empties leaves [a, b].
        if (nexusIds != null && nexusIds.contains(SEPARATOR)) {
            // Stored as "id@id@id"; trailing empty parts are dropped
            val ids = nexusIds.split(SEPARATOR.toRegex()).dropLastWhile { it.isEmpty() }
            seccion.nexusIds = ids.toTypedArray()
        }
        return seccion
    }

    /**
     * Returns true when at least one row was removed, so an edition that was already empty also
     * gives false.
     */
    fun deleteSecciones(isToday: Boolean): Boolean {
        val deleted = db.delete("Seccion_Edicion_Impresa", "IsToday = ?", arrayOf(if(isToday) "1" else "0"))
        return deleted != 0
    }

    /**
     * Never returns null: when no row matches, a blank section with an empty page list comes back.
     * If the query throws, the error is logged and the blank object is returned with its pages not
     * set. Only the first matching row is used.
     */
    fun getSeccion(idSeccion: String, isToday: Boolean): ImpresaSeccion {
        var seccion = ImpresaSeccion()

        try {
            val cursor = db.query("Seccion_Edicion_Impresa", null, "Id = ? AND IsToday = ?",
                arrayOf(idSeccion, if (isToday) "1" else "0"), null, null, null)

            if (cursor.moveToNext()) {
                seccion = buildSeccion(cursor)
                val paginas = paginasDAO.obtenerPaginasPorSeccion(idSeccion, isToday)
                seccion.paginas = paginas
            } else {
                seccion.paginas = ArrayList()
            }

            cursor.close()
        } catch (e: Exception) {
            Log.e(TAG, "Ex getting EI section " + e.message)
        }
        return seccion
    }

    /**
     * Looks for a stored name equal to the argument lowercased with the default locale; with a
     * single bound value, IN (?) acts as a plain equality test. Returns the stored Nombre, or ""
     * when nothing matches or an error is logged.
     */
    fun getNameSeccionImpresa(nombreSeccion: String?): String? {
        var nombre: String? = ""
        try {
            db.beginTransaction()
            try {
                val cursor = db.rawQuery(
                    "SELECT Id,Nombre FROM Seccion_Edicion_Impresa WHERE Nombre IN (?)", arrayOf(nombreSeccion?.lowercase(
                        Locale.getDefault()
                    ))
                )
                if (cursor.moveToFirst()) {
                    nombre = cursor.getString(cursor.getColumnIndex("Nombre"))
                }
                cursor.close()
            } finally {
                db.endTransaction()
            }
        } catch (e: Exception) {
            Log.e(TAG, "getNameSeccionImpresa() " + e.message)
        }
        return nombre
    }

    /**
     * Ids come back ordered by Posicion. An empty array is returned when nothing matches or an
     * SQLiteException is logged.
     */
    fun getSeccionesIds(idPublicacion: Int, isToday: Boolean): Array<String> {
        val ids = ArrayList<String>()

        try {
            val cursor = db.query("Seccion_Edicion_Impresa", arrayOf("Id"),
                "IdPublicacion = ? AND IsToday = ?", arrayOf(idPublicacion.toString(), if (isToday) "1" else "0"), null, null, "Posicion")

            val columnIndex = cursor.getColumnIndex("Id")
            while (cursor.moveToNext()) {
                val idSeccion = cursor.getString(columnIndex)
                ids.add(idSeccion)
            }

            cursor.close()
        } catch (e: SQLiteException) {
            Log.e(TAG, "SQLE getting sections ids from " + (if (isToday) "today" else "old edition") + " and pubid " + idPublicacion)
        }

        return ids.toTypedArray()
    }

    /**
     * Grouping by Id and IdPublicacion keeps one row per pair, and the rows are ordered by
     * Posicion. Pages are not loaded, and query errors are not caught here.
     */
    fun getSeccionesSinPaginas(isToday: Boolean): List<ImpresaSeccion> {
        val sectionList = ArrayList<ImpresaSeccion>()
        val query = "SELECT DISTINCT s.* FROM Seccion_Edicion_Impresa s WHERE IsToday = ? GROUP BY s.Id, s.IdPublicacion ORDER BY s.Posicion"

        val cursor = db.rawQuery(query, arrayOf(if(isToday) "1" else "0"))

        while (cursor.moveToNext()) {
            sectionList.add(buildSeccion(cursor))
        }

        cursor.close()

        return sectionList
    }

    /**
     * Counts rows in the page table, not the section table, for the given edition flag; gives 0
     * when the cursor is empty.
     */
    fun getPaginasCount(isToday: Boolean): Int {
        var paginas = 0
        val cursor = db.rawQuery("SELECT COUNT(*) FROM Pagina_Edicion_Impresa WHERE IsToday = ?", arrayOf(if(isToday) "1" else "0"))
        if (cursor.moveToFirst()) {
            paginas = cursor.getInt(0)
        }
        cursor.close()
        return paginas
    }

    /**
     * A null or empty list returns false without opening a transaction. All inserts share one
     * transaction; if any step throws, the transaction is never marked successful, so
     * endTransaction rolls back every insert and false is returned.
     */
    fun saveSecciones(secciones: List<ImpresaSeccion>, isToday: Boolean): Boolean {
        var saved = false
        if (!Utilities.isNullorEmptyList(secciones)) {
            db.beginTransaction()
            val todayFlag = if(isToday) "1" else "0"
            try {
                for (seccion in secciones) {
                    db.insert("Seccion_Edicion_Impresa", null, getSeccionContent(seccion, todayFlag))
                }
                db.setTransactionSuccessful()
                saved = true
            } catch (e: Exception) {
                Log.e(TAG, "Saving secciones " + e.message)
            }

            db.endTransaction()
        }

        return saved
    }

    /**
     * isToday arrives already converted to "1" or "0". Only the first three nexus ids are stored:
     * ["a","b","c","d"] is written as "a@b@c", and fewer than three leaves the column out.
     */
    private fun getSeccionContent(seccionImpresa: ImpresaSeccion, isToday: String): ContentValues {
        val values = ContentValues()

        values.put("Id", seccionImpresa.id)
        values.put("Nombre", seccionImpresa.nombre)
        values.put("FechaPublicacion", seccionImpresa.fechaPublicacion)
        values.put("Libre", if (seccionImpresa.isLibre()) 1 else 0)
        values.put("Posicion", seccionImpresa.posicion)
        values.put("IdPublicacion", seccionImpresa.idPublicacion)
        values.put("Cortar", if (seccionImpresa.isCortar()) 1 else 0)
        values.put("Aspect", seccionImpresa.aspect)
        values.put("PaginasUnidas", if (seccionImpresa.isPaginasUnidas()) 1 else 0)
        values.put("ImgPortada", seccionImpresa.urlImgPortada)
        values.put("urlc", seccionImpresa.urlCanonica)
        values.put("BrowsingBehaviorToShow", seccionImpresa.browsingBehaviorToShow)
        val nexusIds = seccionImpresa.nexusIds
        if (nexusIds != null && nexusIds.size >= 3) {
            values.put("nexus_ids", nexusIds[0] + SEPARATOR + nexusIds[1] + SEPARATOR + nexusIds[2])
        }
        values.put("IsToday", isToday)

        return values
    }

    companion object {
        private const val TAG = "SeccionEdicionImpresaDAO"
        private const val SEPARATOR = "@"
    }
}
