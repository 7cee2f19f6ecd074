/*
 * Defines a table of words, each paired with an integer section, along with the statements that
 * create it and rebuild it.
 */
package com.tallevel.noticiasplay.database.tables;

import android.database.sqlite.SQLiteDatabase;

public class LoMasBuscadoTable {

	public static final String TABLE_NAME = "LoMasBuscado";
	public static final String PALABRA = "palabra";
	public static final String SECCION = "seccion";

	public static void create(SQLiteDatabase db) {

		StringBuilder createScript = new StringBuilder();
		createScript.append("CREATE TABLE ").append(TABLE_NAME).append(" (").append(PALABRA)
				.append(" TEXT, ").append(SECCION).append(" INTEGER ").append(");");
		db.execSQL(createScript.toString());

	}

	/**
	 * Both version numbers are ignored; the table is dropped and recreated, so its stored rows are
	 * lost on every upgrade.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(db);
	}
}
