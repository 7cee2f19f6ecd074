/*
 * Holds the poll table's name and column names used by SondeosDAO, plus the statements to create
 * and drop it.
 */
package com.tallevel.noticiasplay.database.tables;

import android.database.sqlite.SQLiteDatabase;

public final class SondeoTable {
    public static final String TABLE_NAME = "Sondeos";
    public static final String COL_RESPUESTA = "respuesta";
    public static final String COL_PLAZA = "plazaid";
    public static final String COL_PREGUNTAID = "id";
    
    private SondeoTable () {}

    /**
     * All three columns are INTEGER NOT NULL with no key or unique constraint, so the same id and
     * plaza pair may appear in several rows.
     */
    public static void create (SQLiteDatabase bd) {
        StringBuilder toBuild = new StringBuilder()
                .append("CREATE TABLE ").append(TABLE_NAME)
                .append(" (").append(COL_PREGUNTAID).append(" INTEGER NOT NULL, ")
                .append(COL_RESPUESTA).append(" INTEGER NOT NULL, ")
                .append(COL_PLAZA).append(" INTEGER NOT NULL ")
                .append(");");
        bd.execSQL(toBuild.toString());
    }

    /**
     * Only drops the table; create must be called again before the table is used.
     */
    public static void delete (SQLiteDatabase bd) {
        bd.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
}
