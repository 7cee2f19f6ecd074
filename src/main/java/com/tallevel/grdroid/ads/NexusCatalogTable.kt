package com.tallevel.grdroid.ads

import android.database.sqlite.SQLiteDatabase

/**
 * Tabla de Catálogo Nexus
 */
object NexusCatalogTable {
    const val T_NAME = "catalogo_nexus"
    const val C_INDEX = "idx"
    const val C_ID_PLAZA = "id_plaza"
    const val C_PLACEMENT_ID = "placement_id"
    const val C_INVENTORY_CODE = "inventory_code"
    const val C_WIDTH = "width"
    const val C_HEIGHT = "height"
    const val C_KEYS = "kw_keys"
    const val C_VALUES = "kw_values"

    /**
     * Construye la estructura de la BD solicitada
     * @param db BD donde se creará la tabla con la estructura
     */
    @JvmStatic
    fun onCreate(db: SQLiteDatabase, multiplaza: Boolean) {
        // With multiplaza there is no primary key, so the same idx may repeat once per plaza.
        // Without it idx is the primary key, and inserting a duplicate idx fails.
        with (StringBuilder("CREATE TABLE $T_NAME ($C_INDEX INTEGER NOT NULL, ")) {
            if (multiplaza) append("$C_ID_PLAZA TEXT, ")
            append("$C_PLACEMENT_ID TEXT, $C_INVENTORY_CODE TEXT, $C_WIDTH INTEGER, $C_HEIGHT INTEGER, $C_KEYS TEXT, ")
            if (multiplaza){
                append("$C_VALUES TEXT);")
            } else {
                append("$C_VALUES TEXT, PRIMARY KEY($C_INDEX));")
            }
            db.execSQL(this.toString())
        }
    }

    /**
     * Borra la tabla si existe y llama al método onCreate
     */
    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int, multiplaza: Boolean) {
        // Every stored row is dropped on any upgrade, whatever the old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS $T_NAME")
        onCreate(db, multiplaza)
    }
}
