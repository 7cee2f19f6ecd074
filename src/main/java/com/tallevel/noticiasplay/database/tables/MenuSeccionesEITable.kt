/*
 * Defines a SQLite table of named, positioned entries keyed jointly by a text Id and a publication
 * number. onUpgrade drops and recreates the table, while remove only drops it.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object MenuSeccionesEITable {

    const val TABLE_NAME = "Menu_Edicion_Impresa"
    const val ID = "Id"
    const val PUBLICACION = "IdPublicacion"
    const val NOMBRE = "Nombre"
    const val POSICION = "Posicion"

    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        // Because the key is (Id, IdPublicacion), one Id may appear once per publication, and a
        // repeated pair is rejected.
        val query = "CREATE TABLE $TABLE_NAME (" +
                "$ID TEXT, " +
                "$PUBLICACION INTEGER, " +
                "$NOMBRE TEXT, " +
                "$POSICION INTEGER, " +
                " PRIMARY KEY ($ID,$PUBLICACION) );"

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
