/*
 * Declares the column names of a four-column SQLite table and creates it. onUpgrade drops the
 * table and every row, then creates it again from the same statement.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

@Suppress("ClassName")
object CategoriaSeccionTabla {

    const val T_NAME = "CategoriaSeccion"
    const val C_ID_COMPOUND = "idCompound"
    const val C_NAME = "name"
    const val C_FEED_URL = "feedUrl"
    const val C_ORDEN = "Orden"


    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        // idCompound is INTEGER PRIMARY KEY, so it is the rowid and a repeated value is rejected.
        val query = "CREATE TABLE $T_NAME (" +
                "$C_ID_COMPOUND INTEGER PRIMARY KEY NOT NULL, " +
                "$C_NAME TEXT, " +
                "$C_FEED_URL TEXT, " +
                "$C_ORDEN INTEGER);"

        db.execSQL(query)
    }

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $T_NAME")
        onCreate(db)
    }

}
