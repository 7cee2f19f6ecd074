/*
 * Defines the SQLite table that stores ad configurations. The constants name its columns, onCreate
 * assembles and runs the CREATE TABLE statement from them, and onUpgrade rebuilds the table. Both
 * functions are JvmStatic, so Java code can call them directly on the class.
 */
package com.tallevel.grdroid.ads

import android.database.sqlite.SQLiteDatabase
import kotlin.jvm.JvmStatic

object AdConfigTable {
    const val TABLE_NAME            = "adConfig"
    const val ID                    = "IdConfig"
    const val POSICION              = "Posicion"
    const val URL                   = "URL"
    const val INDICE                = "Indice"
    const val TIEMPO                = "Tiempo"
    const val CADUCIDAD             = "Caducidad"
    const val CERRABLE              = "Cerrable"
    const val VISIBLE               = "Visible"
    const val ANIMACION             = "Animacion"
    const val ARR_CONTAINER_HEIGHT  = "ArrContainerHeight"
    const val CIERRE_TST            = "CierreTimestamp"
    const val P_SEGMENTATION        = "ps"
    const val ARR_NEXUS_INDEX       = "ArrNexusIndex"
    const val ADTYPE                = "adType"
    const val AD_BROWSE_OUT         = "adBrowseOut"
    const val AD_SHOW_ALWAYS        = "adShowAlways"

    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        val sb = StringBuilder()
        // Produces "CREATE TABLE adConfig (IdConfig INTEGER NOT NULL, Posicion TEXT NOT NULL, URL
        // TEXT NOT NULL, ..., adShowAlways INTEGER);". Only the id, position and URL columns
        // reject nulls, and no primary key or uniqueness constraint is declared.
        sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
            .append(ID).append(" INTEGER NOT NULL, ")
            .append(POSICION).append(" TEXT NOT NULL, ")
            .append(URL).append(" TEXT NOT NULL, ")
            .append(INDICE).append(" INTEGER, ")
            .append(TIEMPO).append(" INTEGER, ")
            .append(CADUCIDAD).append(" INTEGER, ")
            .append(CERRABLE).append(" INTEGER, ")
            .append(VISIBLE).append(" INTEGER, ")
            .append(ANIMACION).append(" INTEGER, ")
            .append(ARR_CONTAINER_HEIGHT).append(" TEXT, ")
            .append(CIERRE_TST).append(" INTEGER, ")
            .append(P_SEGMENTATION).append(" INTEGER, ")
            .append(ARR_NEXUS_INDEX).append(" TEXT, ")
            .append(ADTYPE).append(" INTEGER, ")
            .append(AD_BROWSE_OUT).append(" INTEGER, ")
            .append(AD_SHOW_ALWAYS).append(" INTEGER").append(");")

        db.execSQL(sb.toString())
    }

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any upgrade, whatever the old and new versions, drops the table together with all its
        // rows, so the configurations must be stored again afterwards.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }
}
