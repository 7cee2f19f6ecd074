package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

/**
 * A table of earlier versions: an upgrade only drops it.
 */
object RelacionadosTable {

    const val TABLE_NAME = "Relacionados"

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }
}
