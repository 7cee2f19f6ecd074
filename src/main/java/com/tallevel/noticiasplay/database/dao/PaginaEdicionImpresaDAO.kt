package com.tallevel.noticiasplay.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.objects.ImpresaSeccion

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Clase para realizar las consultas de la tabla Pagina_Edicion_Impresa
 */
class PaginaEdicionImpresaDAO(private val db: SQLiteDatabase) {

    private val articuloDAO: ArticulosEdicionImpresaDAO = ArticulosEdicionImpresaDAO(db)

    private fun getPaginaContent(pagina: ImpresaPagina, position: Int, isToday : Boolean): ContentValues = ContentValues().apply {
        put("IdSeccion", pagina.idSeccion)
        put("Posicion", position)
        put("NumPag", pagina.numPag)
        put("is3FechaPub", pagina.infostatsFechapub)
        put("is3Idfp", pagina.infostatsIdfp)
        put("UrlThumbnail", pagina.url)
        put("UrlPDF", pagina.urlPDF)
        put("CantArticulos", pagina.cantArticulos)
        put("tipowss", pagina.tipoWss)
        put("urlc", pagina.urlCanonica)
        put("Libre", if (pagina.isLibre()) 1 else 0)
        put("IsToday", if (isToday) 1 else 0)
    }

    /**
     * crea un obj ImpresaPagina mapeando los datos d la base de datos
     * @param c cursor con la información de la base de datos
     */
    private fun buildPagina(c: Cursor): ImpresaPagina = ImpresaPagina().apply {
        idSeccion = c.getString(c.getColumnIndex("IdSeccion"))
        numPag = c.getInt(c.getColumnIndex("NumPag"))
        infostatsFechapub = c.getString(c.getColumnIndex("is3FechaPub"))
        infostatsIdfp = c.getString(c.getColumnIndex("is3Idfp"))
        thumbUrlGde = c.getString(c.getColumnIndex("UrlThumbnail"))
        // the interactive url reuses the thumbnail url.
        urlInteractiva = thumbUrlGde
        urlPDF = c.getString(c.getColumnIndex("UrlPDF"))
        cantArticulos = c.getInt(c.getColumnIndex("CantArticulos"))
        tipoWss = c.getString(c.getColumnIndex("tipowss"))
        urlCanonica = c.getString(c.getColumnIndex("urlc"))
        libre = c.getInt(c.getColumnIndex("Libre")) == 1
    }

    /**
     * obtiene una lista d objetos ImpresaPagina dependiendo d una sección d la base de datos
     * @param idSeccion
     * @return la lista d páginas
     */
    fun obtenerPaginasPorSeccion(idSeccion: String, isToday: Boolean): MutableList<ImpresaPagina> {
        val lst = mutableListOf<ImpresaPagina>()
        // the grouping on Posicion keeps one row per position, so duplicate positions in a section
        // collapse into one page.
        db.query(
                "Pagina_Edicion_Impresa", null, "IdSeccion = ? AND IsToday = ?",
                arrayOf(idSeccion, if (isToday) "1" else "0"), "Posicion", null, "Posicion ASC"
        ).apply {
            while (moveToNext()) {
                val p = buildPagina(this)
                // this runs one extra article query per page.
                p.articulos = articuloDAO.getArticulosPorPagina(idSeccion, p.numPag, isToday)
                lst.add(p)
            }
            close()
        }
        return lst
    }

    /**
     * elimina todas d páginas d la base d datos
     * @return true si las eliminó
     */
    fun deletePaginas(isToday: Boolean): Boolean = db.delete("Pagina_Edicion_Impresa", "IsToday = ?", arrayOf(if (isToday) "1" else "0")) != 0

    /**
     * guarda las páginas d la edición d impresa
     * @param secciones
     * @return true si las guardó exitosamente
     */
    fun saveAllPages(secciones: MutableList<ImpresaSeccion>, isToday: Boolean): Boolean {
        // nothing is deleted here, so calling deletePaginas first avoids duplicates. A
        // SQLException rolls back every section and returns false.
        db.beginTransaction()
        try {
            for (seccion in secciones) {
                var i = 0
                // the pre-increment numbers the pages of each section from 1, restarting for every
                // section.
                for (p in seccion.paginas) db.insert("Pagina_Edicion_Impresa", null, getPaginaContent(p, ++i, isToday))
            }
            db.setTransactionSuccessful()
        } catch (sqle: SQLException) {
            Log.e(TAG, "Ex saving all pages")
            return false
        } finally {
            db.endTransaction()
        }
        return true
    }

    fun obtenerUrlsFecha(isToday : Boolean, date : ZonedDateTime) : MutableList<String>{


        val list = mutableListOf<String>()

        try
        {
            // the date is in yyyy-MM-dd form and is matched as a substring of is3FechaPub by LIKE.
            var fecha = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
            Log.d(TAG,"Buscando con fecha $fecha")

            // the distinct applies to the (UrlPDF, UrlThumbnail) pair.
            db.query(
                true, "Pagina_Edicion_Impresa",
                    arrayOf("UrlPDF","UrlThumbnail"),
                    "IsToday = ? and is3FechaPub like ? ", arrayOf(if (isToday) "1" else "0","%$fecha%"),
                    null,
                    null,
                    null,
                    null
            ).use {cursor ->  while (cursor.moveToNext()) {
                // the list is flat: even indexes hold PDF urls and odd indexes hold their
                // thumbnail urls.
                list.add(cursor.getString(0))
                list.add(cursor.getString(1))
            }
            }

        }
        catch (ex : Exception){
            Log.e(TAG, "Ex getting urls for date: ${ex.message}")



        }


        // any exception is logged and not rethrown, so the result may be empty or partial.
        return list
    }

    companion object {
        private const val TAG = "PaginaEdicionImpresaDAO"
        private const val ASC = " ASC"
    }



}
