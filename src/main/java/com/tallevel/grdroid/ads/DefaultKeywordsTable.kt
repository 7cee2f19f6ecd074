package com.tallevel.grdroid.ads

import android.database.sqlite.SQLiteDatabase

/**
 * Tabla de keywords por defecto del catálogo Nexus (keysdef), una fila por keyword; con
 * multiplaza cada plaza guarda las suyas.
 */
object DefaultKeywordsTable {
    const val T_NAME = "default_keywords"
    const val C_ID_PLAZA = "id_plaza"
    const val C_KEY = "kw_key"
    const val C_VALUE = "kw_value"

    @JvmStatic
    fun onCreate(db: SQLiteDatabase, multiplaza: Boolean) {
        with(StringBuilder("CREATE TABLE $T_NAME (")) {
            if (multiplaza) append("$C_ID_PLAZA TEXT, ")
            append("$C_KEY TEXT NOT NULL, $C_VALUE TEXT);")
            db.execSQL(this.toString())
        }
    }

    /**
     * Borra la tabla si existe y llama al método onCreate
     */
    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int, multiplaza: Boolean) {
        db.execSQL("DROP TABLE IF EXISTS $T_NAME")
        onCreate(db, multiplaza)
    }
}
