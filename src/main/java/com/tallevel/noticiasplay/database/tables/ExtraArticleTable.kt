/*
 * Describes a SQLite table that links an article id and a product id to an extra id. Each row has
 * a required position and optional style and content type columns. create builds the table, and
 * onUpgrade drops it and calls create, which loses all rows.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

object ExtraArticleTable {
    const val T_NAME = "ExtraArticle"
    const val ID_ARTICULO = "IdArticulo"
    const val ID_PRODUCTO = "IdProducto"
    const val ID_EXTRA = "IdExtra"
    const val ORDER = "Position"
    const val COL_STYLE_ID = "styleId"
    const val COL_STYLE_BKG_COLOR = "styleBkgColor"
    const val COL_STYLE_TXT_COLOR = "styleTxtColor"
    const val CONTENT_TYPE = "ContentType"

    fun create(db: SQLiteDatabase) {
        // No primary key is declared, so the same IdArticulo, IdProducto and IdExtra combination
        // can be stored more than once.
        val query = "CREATE TABLE $T_NAME (" +
                "$ID_ARTICULO INTEGER NOT NULL, " +
                "$ID_PRODUCTO INTEGER NOT NULL, " +
                "$ID_EXTRA INTEGER NOT NULL, " +
                "$ORDER INTEGER NOT NULL, " +
                "$COL_STYLE_ID INTEGER, " +
                "$COL_STYLE_BKG_COLOR TEXT, " +
                "$COL_STYLE_TXT_COLOR TEXT, " +
                "$CONTENT_TYPE INTEGER);"
        db.execSQL(query)
    }

    fun onUpgrade(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS $T_NAME")
        create(db)
    }
}
