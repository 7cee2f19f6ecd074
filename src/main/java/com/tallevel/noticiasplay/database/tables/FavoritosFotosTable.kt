/*
 * Defines the columns of a SQLite table whose rows are tied to an article id and a product id,
 * with a required position and optional text columns. create issues the CREATE statement.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object FavoritosFotosTable {

    const val TABLE_NAME = "FavoritosFotos"
    const val ID_ARTICULO = "IdArticulo"
    const val ID_PRODUCTO = "IdProducto"
    const val ORDER = "Position"
    const val URL_IMAGE = "UrlImage"
    const val PIE = "Pie"
    const val IT = "it"
    const val SHARE_PATH = "sharePath"

    @JvmStatic
    fun create(db: SQLiteDatabase) {
        // The two id columns and Position are NOT NULL, but no key is declared, so rows with
        // identical ids are accepted.
        val query = "CREATE TABLE $TABLE_NAME (" +
                "$ID_ARTICULO INTEGER NOT NULL, " +
                "$ID_PRODUCTO INTEGER NOT NULL, " +
                "$ORDER INTEGER NOT NULL, " +
                "$URL_IMAGE TEXT, " +
                "$PIE TEXT, " +
                "$IT TEXT, " +
                "$SHARE_PATH TEXT );"
        db.execSQL(query)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

}
