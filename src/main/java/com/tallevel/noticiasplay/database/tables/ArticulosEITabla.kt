/*
 * Defines the column names and the SQL for a SQLite table of articles keyed by an integer Id.
 * Other code builds its queries from these constants. onCreate builds the schema, onUpgrade drops
 * the table and builds it again, and remove only drops it.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object ArticulosEITabla {

    const val TABLE_NAME = "Articulo_Edicion_Impresa"
    const val ID = "Id"
    const val ID_SECCION = "IdSeccion"
    const val ID_PAGINA = "IdPagina"
    const val ID_ARTICULO = "IdArticulo"
    const val TITULO = "Titulo"
    const val AUTOR = "Autor"
    const val BALAZO = "Balazo"
    const val FECHA_HORA = "Fechahora"
    const val CONTENIDO = "Contenido"
    const val TIPOWSS = "tipowss"
    const val IS3IDFP = "Is3Idfp"
    const val IS3FECHAPUB = "Is3FechaPub"
    const val LIBRE = "Libre"
    const val ISTODAY = "IsToday"
    const val POSITION = "Posicion"

    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        // Id is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns a value
        // when an insert leaves it out.
        val query = "CREATE TABLE $TABLE_NAME (" +
                "$ID INTEGER PRIMARY KEY, " +
                "$ID_SECCION TEXT, " +
                "$ID_PAGINA INTEGER, " +
                "$ID_ARTICULO TEXT, " +
                "$TITULO TEXT, " +
                "$AUTOR TEXT, " +
                "$BALAZO TEXT, " +
                "$FECHA_HORA TEXT, " +
                "$CONTENIDO TEXT, " +
                "$TIPOWSS TEXT, " +
                "$IS3IDFP TEXT, " +
                "$IS3FECHAPUB TEXT, " +
                "$LIBRE TEXT, " +
                "$ISTODAY INTEGER, " +
                "$POSITION INTEGER );"
        db.execSQL(query)
    }

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The version arguments are not read, so every upgrade discards all stored rows before
        // onCreate runs.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    fun remove(db: SQLiteDatabase){
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }

}
