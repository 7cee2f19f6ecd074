/*
 * Builds a SQLite table whose rows carry a gallery id, a product id and a required Position, plus
 * optional text columns. onUpgrade drops the table and calls create, which discards every stored
 * row.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

@Suppress("ClassName")
object FotosTabla {

    const val TABLE_NAME = "ImpresaFoto"
    const val ID_GALERIA = "IdGaleria"
    const val ID_PRODUCTO = "IdProducto"
    const val ORDER = "Position"
    const val URL = "UrlImgGdePrev"
    const val PIE = "Pie"
    const val IT = "it"
    const val TIPOWSS = "tipowss"

    @JvmStatic
    fun create(db: SQLiteDatabase) {
        // No key is declared, so order within a gallery rests only on the Position values the
        // inserting code supplies.
        val query = "CREATE TABLE $TABLE_NAME (" +
                "$ID_GALERIA INTEGER NOT NULL, " +
                "$ID_PRODUCTO INTEGER NOT NULL, " +
                "$ORDER INTEGER NOT NULL, " +
                "$URL TEXT, " +
                "$PIE TEXT, " +
                "$IT TEXT, " +
                "$TIPOWSS TEXT );"
        db.execSQL(query)
    }

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${TABLE_NAME}")
        create(db)
    }
}
