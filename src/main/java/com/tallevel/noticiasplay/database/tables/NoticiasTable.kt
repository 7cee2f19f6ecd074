/*
 * Holds the Noticias table name and a drop statement that does not fail when the table is missing.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object NoticiasTable {

    const val TABLE_NAME = "Noticias"

    @JvmStatic
    fun delete(db: SQLiteDatabase){
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }
}
