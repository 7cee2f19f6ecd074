package com.tallevel.noticiasplay.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.utilities.Utils

import java.util.Locale

/**
 * Clase para realizar las consultas de la tabla Menu_Edicion_Impresa
 */
class MenuSeccionesImpresaDAO(private val db: SQLiteDatabase) {

    /**
     * crea un obj SeccionLite mapeando los datos d la base de datos
     * @param c cursor con la información de la base de datos
     */
    private fun buildSeccionLite(c: Cursor): SeccionLite =
            SeccionLite().apply {
                // the Id column is read as text and converted with 0 passed as the fallback value.
                id = Utilities.coarseInt(c.getString(c.getColumnIndex("Id")), 0)
                name = c.getString(c.getColumnIndex("Nombre"))
                thumbnail = c.getString(c.getColumnIndex("ImgPortada"))
            }

    private fun buildCategoria(nombre: String, id: Int, lstSeccionLite: List<SeccionLite>): CategoriaSeccion =
            CategoriaSeccion().apply {
                this.id = id
                this.nombre = nombre
                this.lstSeccionesLite = lstSeccionLite
            }

    /**
     * obtiene el menu d secciones
     * 0 = secciones
     * 1 = semanales
     * 2 = mensuales
     * @return el menu d impresa disponible con sus respectivas secciones
     */
    fun getMenu(fechaEdicionFormateada : String?, isToday: Boolean): MutableList<CategoriaSeccion> {
        // categories are added in the fixed order HOY/date, SEMANALES, MENSUALES, each one before
        // its query, so a SQLException leaves the later ones out and earlier ones possibly half
        // filled.
        val lst = mutableListOf<CategoriaSeccion>()
         // when isToday is false this value must be non-null, or the !! below throws, and that
         // exception is not caught by the SQLException handler.
         var fecha = Utilities.dateFormatter("yyyyMMdd","d MMM yy",fechaEdicionFormateada)

        try {
            var categoria =  mutableListOf<SeccionLite>()
            lst.add(buildCategoria(if (isToday) "HOY" else fecha!!,0,categoria))
            // the WHERE filter on sei.IsToday is false for NULL, so menu rows with no matching
            // Seccion_Edicion_Impresa row are left out.
            db.rawQuery("SELECT DISTINCT mei.*, sei.ImgPortada FROM Menu_Edicion_Impresa mei "
                + "LEFT JOIN Seccion_Edicion_Impresa sei ON sei.Id = mei.Id WHERE mei.IdPublicacion = ? AND sei.IsToday  = ? "
                + "ORDER BY mei.Posicion", arrayOf("0",if (isToday) "1" else "0")).apply {
                while (moveToNext()) categoria.add(buildSeccionLite(this))
                close()
            }

            categoria =  mutableListOf<SeccionLite>()
            lst.add(buildCategoria("SEMANALES",1,categoria))
            db.rawQuery("SELECT DISTINCT mei.*, sei.ImgPortada FROM Menu_Edicion_Impresa mei "
                    + "LEFT JOIN Seccion_Edicion_Impresa sei ON sei.Id = mei.Id WHERE mei.IdPublicacion = ? AND sei.IsToday  = ? "
                    + "ORDER BY mei.Posicion", arrayOf("1",if (isToday) "1" else "0")).apply {
                while (moveToNext()) categoria.add(buildSeccionLite(this))
                close()
            }

            categoria =  mutableListOf<SeccionLite>()
            lst.add(buildCategoria("MENSUALES",2,categoria))
            db.rawQuery("SELECT DISTINCT mei.*, sei.ImgPortada FROM Menu_Edicion_Impresa mei "
                    + "LEFT JOIN Seccion_Edicion_Impresa sei ON sei.Id = mei.Id WHERE mei.IdPublicacion = ? AND sei.IsToday  = ? "
                    + "ORDER BY mei.Posicion", arrayOf("2",if (isToday) "1" else "0")).apply {
                while (moveToNext()) categoria.add(buildSeccionLite(this))
                close()
            }

        } catch (sqle: SQLException) {
            Log.w(LOG_TAG, "SQLE getting menu " + sqle.message)
        }
        return lst
    }

    /**
     * obtiene el ID de una sección específica
     * @param nombreSeccion
     * @return el ID coincidente
     */
    fun getIdOfSeccion(nombreSeccion: String): Int {
        // this is a read only, and the transaction is never marked successful, so endTransaction
        // rolls back nothing.
        db.beginTransaction()
        // the name is lowercased with the default locale, so it only matches stored names
        // lowercased the same way; no match gives 0.
        val c = db.rawQuery("SELECT Id FROM Seccion_Edicion_Impresa WHERE Nombre = ?", arrayOf(nombreSeccion.lowercase(Locale.getDefault())))
        val intId = if (c.moveToFirst()) Utilities.coarseInt(c.getString(c.getColumnIndex("Id")), 0) else 0
        c.close()
        db.endTransaction()
        return intId
    }

    /**
     * guarda el menu d seccion d la edición d impresa
     * @param secciones lista d secciones d la edición d impresa
     */
    fun saveMenu(secciones: List<ImpresaSeccion>) {
        // an empty or null list returns before the delete, so the stored menu is kept.
        if (Utils.isNullorEmptyList(secciones)) return
        try {
            // the delete and the inserts share one transaction, so a SQLException rolls back to
            // the previous menu.
            db.beginTransaction()
            db.delete("Menu_Edicion_Impresa", null, null)
            // db.insert returns -1 instead of throwing on a failed row, so that row is skipped and
            // the rest still commit. Posicion is the list index starting at 0, which getMenu sorts
            // by.
            for (i in secciones.indices) db.insert("Menu_Edicion_Impresa", null, getMenuValues(secciones[i], i))
            db.setTransactionSuccessful()
        } catch (sqle: SQLException) {
            Log.w(LOG_TAG, "SQLE saving menu options " + sqle.message)
        } finally {
            db.endTransaction()
        }
    }

    /**
     * objeto para el mapeo de los datos para guardarlos en la base de datos
     * @param impresaSeccion
     * @param indice
     * @return un ContentValues con los datos correspondientes
     */
    private fun getMenuValues(impresaSeccion: ImpresaSeccion, indice: Int): ContentValues =
            ContentValues().apply {
                put("Id", impresaSeccion.id)
                put("IdPublicacion", impresaSeccion.idPublicacion)
                put("Nombre", impresaSeccion.nombre)
                put("Posicion", indice)
            }

    companion object {
        private const val LOG_TAG = "MenuSeccionesImpresaDAO"
    }


}
