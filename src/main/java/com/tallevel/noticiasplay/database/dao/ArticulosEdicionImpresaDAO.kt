/*
 * Stores and reads print-edition articles in the Articulo_Edicion_Impresa table, keeping two sets
 * apart with an IsToday flag of "1" or "0". saveArticulos writes a whole list inside one
 * transaction and records each item's list index as Posicion. getArticulosPorPagina reads one page
 * back in that order, and deleteArticulos clears one set.
 */
package com.tallevel.noticiasplay.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.ImpresaArticulo

class ArticulosEdicionImpresaDAO(private val db: SQLiteDatabase) {

    /**
     * Maps an article to column values; Libre is stored as "1" or left null, and today carries the
     * "1"/"0" flag chosen by the caller.
     */
    private fun getArticleContent(a: ImpresaArticulo, position: Int, today: String?): ContentValues {
        val values = ContentValues()
        values.put("IdSeccion", a.idSeccion)
        values.put("IdPagina", a.idPagina)
        values.put("IdArticulo", a.idArticulo)
        values.put("Titulo", a.titulo)
        values.put("Autor", a.autor)
        values.put("Balazo", a.balazo)
        values.put("Fechahora", a.fechaHora)
        values.put("Contenido", a.contenido)
        values.put("Is3Idfp", a.infostatsIdfp)
        values.put("Is3FechaPub", a.infostatsFechapub)
        values.put("tipowss", a.tipoWss)
        values.put("Posicion", position)
        values.put("Libre", if (a.isLibre) "1" else null)
        values.put("IsToday", today)
        return values
    }

    /**
     * Removes only the set that matches the flag, so today's articles and the other set can be
     * replaced separately.
     */
    fun deleteArticulos(isToday: Boolean) {
        db.delete("Articulo_Edicion_Impresa","IsToday = ?", arrayOf(if (isToday) "1" else "0"))
    }

    /**
     * Returns true only when the transaction was marked successful; a list rejected by
     * Utilities.isNullorEmptyList returns false without touching the database.
     */
    fun saveArticulos(articulos: List<ImpresaArticulo>, isToday: Boolean): Boolean {
        var r = false

        if (Utilities.isNullorEmptyList(articulos)) return r

        db.beginTransaction()
        val fecha: String = if (isToday) "1" else "0"
        try {
            for (i in articulos.indices) {
                // Saving [A, B, C] stores Posicion 0, 1 and 2, which the Posicion ordering in
                // getArticulosPorPagina turns back into list order.
                db.insert("Articulo_Edicion_Impresa",null, getArticleContent(articulos[i], i, fecha))
            }
            db.setTransactionSuccessful()
            r = true
        } catch (e: Exception) {
            // The exception skips setTransactionSuccessful, so endTransaction rolls back every
            // insert of this batch and r stays false.
            Log.w(TAG, "Ex adding articles " + e.message)
        }
        db.endTransaction()

        return r
    }

    fun getArticulosPorPagina(idSeccion: String, idPagina: Int, isToday: Boolean): MutableList<ImpresaArticulo> {
        val list: MutableList<ImpresaArticulo> = ArrayList()
        // Filters on section, page and flag as text arguments and sorts by Posicion ascending; no
        // match gives an empty list.
        val c = db.query("Articulo_Edicion_Impresa",
                null,
                "IdSeccion = ? AND IdPagina = ? AND IsToday = ?",
                arrayOf(idSeccion, idPagina.toString(), if (isToday) "1" else "0"),
                null,
                null,
                "Posicion"
        )
        while (c.moveToNext()) {
            list.add(buildArticle(c))
        }
        c.close()
        return list
    }

    /**
     * tipowss, Posicion and IsToday are written but not read back; libre receives the raw "1" or
     * null.
     */
    private fun buildArticle(c: Cursor): ImpresaArticulo {
        val articulo = ImpresaArticulo()
        articulo.idSeccion = c.getString(c.getColumnIndex("IdSeccion"))
        articulo.idPagina = c.getInt(c.getColumnIndex("IdPagina"))
        articulo.idArticulo = c.getString(c.getColumnIndex("IdArticulo"))
        articulo.titulo = c.getString(c.getColumnIndex("Titulo"))
        articulo.autor = c.getString(c.getColumnIndex("Autor"))
        articulo.balazo = c.getString(c.getColumnIndex("Balazo"))
        articulo.fechaHora = c.getString(c.getColumnIndex("Fechahora"))
        articulo.contenido = c.getString(c.getColumnIndex("Contenido"))
        articulo.infostatsIdfp = c.getString(c.getColumnIndex("Is3Idfp"))
        articulo.infostatsFechapub = c.getString(c.getColumnIndex("Is3FechaPub"))
        articulo.libre = c.getString(c.getColumnIndex("Libre"))
        return articulo
    }

    companion object {
        private const val TAG = "ArticulosEIDAO"
    }
}
