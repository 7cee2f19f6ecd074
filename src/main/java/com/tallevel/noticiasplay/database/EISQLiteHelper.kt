/*
 * Opens the printed-edition database and lets each of its four table classes create and upgrade
 * its own table. The schema version is whatever InfoGR.getVersionCode reports for the app, so a
 * higher value on a later install makes SQLiteOpenHelper call onUpgrade.
 */
package com.tallevel.noticiasplay.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.noticiasplay.database.tables.ArticulosEITabla
import com.tallevel.noticiasplay.database.tables.MenuSeccionesEITable
import com.tallevel.noticiasplay.database.tables.PaginasEITabla
import com.tallevel.noticiasplay.database.tables.SeccionesEITabla

class EISQLiteHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, InfoGR.getVersionCode(context)) {

    companion object {
        private const val DATABASE_NAME = "noticias_ei_Android.db"
    }

    override fun onCreate(db: SQLiteDatabase) {
        SeccionesEITabla.onCreate(db)
        PaginasEITabla.onCreate(db)
        ArticulosEITabla.onCreate(db)
        MenuSeccionesEITable.onCreate(db)
    }

    /**
     * All four tables are called on every version rise, each deciding for itself what to do with
     * the old and new numbers.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        SeccionesEITabla.onUpgrade(db, oldVersion, newVersion)
        PaginasEITabla.onUpgrade(db, oldVersion, newVersion)
        ArticulosEITabla.onUpgrade(db, oldVersion, newVersion)
        MenuSeccionesEITable.onUpgrade(db, oldVersion, newVersion)
    }


    override fun onOpen(db: SQLiteDatabase) {
        if(!db.isOpen)
        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.CREATE_IF_NECESSARY or SQLiteDatabase.NO_LOCALIZED_COLLATORS)
    }
}
