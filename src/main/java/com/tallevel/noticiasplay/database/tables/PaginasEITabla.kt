/*
 * Describes a SQLite table whose rows carry a section id and page number, text urls, an article
 * count and integer flags. onCreate builds the table, onUpgrade drops and recreates it empty, and
 * remove drops it without recreating it.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object PaginasEITabla {

    const val TABLE_NAME = "Pagina_Edicion_Impresa"
    const val ID_SECCION = "IdSeccion"
    const val NUMPAG = "NumPag"
    const val URL_CANONICA = "urlc"
    const val IS3IDFP = "is3Idfp"
    const val IS3FECHAPUB = "is3FechaPub"
    const val TIPOWSS = "tipowss"
    const val URLTHUMBNAIL = "UrlThumbnail"
    const val URLPDF = "UrlPDF"
    const val CANT_ARTICULOS = "CantArticulos"
    const val LIBRE = "Libre"
    const val ISTODAY = "IsToday"
    const val POSITION = "Posicion"

    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        // is3FechaPub is created before is3Idfp, the reverse of the constant order, which matters
        // to code that reads cursor columns by index. No key is declared, so a section and page
        // number pair may repeat.
        val query = "CREATE TABLE $TABLE_NAME (" +
                "$ID_SECCION TEXT, " +
                "$NUMPAG INTEGER, " +
                "$IS3FECHAPUB TEXT, " +
                "$IS3IDFP TEXT, " +
                "$URL_CANONICA TEXT, " +
                "$TIPOWSS TEXT, " +
                "$URLTHUMBNAIL TEXT, " +
                "$URLPDF TEXT, " +
                "$CANT_ARTICULOS INTEGER, " +
                "$LIBRE INTEGER, " +
                "$ISTODAY INTEGER, " +
                "$POSITION INTEGER );"

        db.execSQL(query)
    }

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    fun remove(db: SQLiteDatabase){
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }

}
