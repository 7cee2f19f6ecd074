/*
 * Holds the column names and schema for the Seccion table. onCreate builds it and onUpgrade
 * discards it and rebuilds it, so stored section rows survive only until the next schema version
 * change.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

object SeccionesTabla {

    const val TABLE_NAME            = "Seccion"
    /**
     * Uid is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid alias. An insert
     * that omits Uid gets the next rowid, and an insert that repeats an existing Uid conflicts.
     */
    const val UID                   = "Uid"
    /**
     * Id is a separate column with no uniqueness constraint, so several rows may share the same
     * Id.
     */
    const val ID                    = "Id"

    const val C_TIPO_PORTADA        = "TipoPortada"
    const val ID_CATEG              = "IdCateg"
    const val IS3IDMOD = "is3idmod"
    const val IS3IDFP = "Is3idfp"
    const val IS3FECHAPUB = "Is3FechaPub"
    const val URL_CANONICA          = "urlc"
    const val NOMBRE                = "Nombre"

    const val FEED_URL              = "UrlFeed"
    const val COL_TIMESTAMP         = "Timestamp"
    const val GRCIDSUBC             = "GrcIdSubc"
    const val ID_OPINION            = "IdOpinion"
    const val VISIBLE               = "Visible"
    const val BUSCADOR              = "Buscador"
    const val NOMBRE_EI             = "NombreEI"
    const val LIBRE                 = "Libre"
    const val POSICION              = "Posicion"
    const val CHECKSUM              = "Checksum"
    const val CHECKSUM_INDIVIDUAL   = "ChecksumIndividual"

    const val MEDIA                 = "Media"

    const val TXT_COLOR             = "TxtColor"
    const val C_BKG_URL             = "BkgUrl"
    const val C_DESCRIPCION         = "Descripcion"
    const val C_HEADER_URL          = "HeaderUrl"
    const val C_LOGO_URL            = "LogoUrl"
    const val C_PN                  = "Pn"
    const val C_TIPO_P              = "Tipop"
    const val C_ALERTAS             = "alertas"
    const val ID_GRUPO              = "IdGrupo"
    const val C_CA              = "ca"
    const val PREVIEW_URL           = "PreviewUrl"

    const val ESTILO                = "estilo"

    @JvmStatic
    fun onCreate( db: SQLiteDatabase ) {
        // Creamos la tabla de las secciones
        db.execSQL(
            "CREATE TABLE $TABLE_NAME (" +
            "$UID INTEGER PRIMARY KEY NOT NULL, " +
            "$ID INTEGER, " +
            "$C_TIPO_PORTADA INTEGER, " +
            "$ID_CATEG TEXT, " +
            "$IS3IDMOD TEXT, " +
            "$IS3IDFP TEXT, " +
            "$IS3FECHAPUB TEXT, "+
            "$URL_CANONICA TEXT, " +
            "$NOMBRE TEXT, " +
            "$FEED_URL TEXT, " +
            "$COL_TIMESTAMP INTEGER, " +
            "$GRCIDSUBC INTEGER, " +
            "$ID_OPINION INTEGER, " +
            "$VISIBLE INTEGER, " +
            "$BUSCADOR INTEGER, " +
            "$NOMBRE_EI TEXT, " +
            "$LIBRE INTEGER, " +
            "$POSICION INTEGER, " +
            "$CHECKSUM TEXT, " +
            "$CHECKSUM_INDIVIDUAL TEXT, " +
            "$MEDIA INTEGER, " +
            "$TXT_COLOR TEXT, " +
            "$C_BKG_URL TEXT, " +
            "$C_DESCRIPCION TEXT, " +
            "$C_HEADER_URL TEXT, " +
            "$C_LOGO_URL TEXT, " +
            "$C_PN TEXT, " +
            "$C_TIPO_P INTEGER, " +
            "$C_ALERTAS INTEGER, " +
            "$ID_GRUPO INTEGER, " +
            "$C_CA INTEGER, " +
            "$PREVIEW_URL TEXT, " +
            "$ESTILO TEXT);"
        )
    }

    @JvmStatic
    fun onUpgrade( db: SQLiteDatabase, oldVersion: Int, newVersion: Int ) {
        // oldVersion and newVersion are never consulted. Each upgrade loses all stored sections
        // and leaves an empty table.
        db.execSQL( "DROP TABLE IF EXISTS $TABLE_NAME" )
        onCreate( db )
    }
}
