/*
 * Keeps only the NoticiasSeccion table name and a drop that does nothing when the table is absent.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object NoticiasSeccionTable {

    const val TABLE_NAME = "NoticiasSeccion"

    @JvmStatic
    fun delete(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }
}
