package com.tallevel.grdroid.database

/**
 * Constants used for building SQL queries.
 * These fragments help keep query text consistent and reusable.
 */
object DAO {
    // Parameter placeholders for queries
    const val PRM_EQL: String = " = ?"
    const val PRM_DIFF: String = " != ?"
    const val PRM_EQLAND: String = " = ? AND "
    /**
     * Fragments start with a space so they can be appended directly after a column name.
     */
    const val PRM_LIKE: String = " Like ?"
    const val PRM_LIKEOR: String = " Like ? OR "

    // SQL column type declarations used in CREATE TABLE statements
    const val PRM_TXT: String = " TEXT, "
    const val PRM_INTEGER: String = " INTEGER, "
    /**
     * These end in ", ", so the last column of a CREATE TABLE must write its type without them.
     */
    const val PRM_TXTNN: String = " TEXT NOT NULL, "
    const val PRM_INTEGERNN: String = " INTEGER NOT NULL, "
}
