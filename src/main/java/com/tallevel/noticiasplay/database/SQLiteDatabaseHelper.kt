/*
 * Keeps the app's SQLite database, building the schema the first time it is opened and rebuilding
 * or migrating it each time the schema version rises. Table creation and upgrading are handed to
 * static helpers, one per table, and called in a fixed order. Because the version comes from the
 * app's version code, each update with a higher version code runs onUpgrade.
 */
package com.tallevel.noticiasplay.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.tallevel.grdroid.ads.AdConfigTable
import com.tallevel.grdroid.ads.DefaultKeywordsTable
import com.tallevel.grdroid.ads.NexusCatalogTable
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.noticiasplay.database.tables.AdConfigNoticiasTable
import com.tallevel.noticiasplay.database.tables.ArticleAdsTable
import com.tallevel.noticiasplay.database.tables.ArticulosEITabla
import com.tallevel.noticiasplay.database.tables.CategoriaSeccionTabla
import com.tallevel.noticiasplay.database.tables.ConfigTable
import com.tallevel.noticiasplay.database.tables.ExtraArticleTable
import com.tallevel.noticiasplay.database.tables.FavoritosFotosTable
import com.tallevel.noticiasplay.database.tables.FavoritosTable
import com.tallevel.noticiasplay.database.tables.FotosTabla
import com.tallevel.noticiasplay.database.tables.IncludeRsTable
import com.tallevel.noticiasplay.database.tables.NoticiasSeccionTable
import com.tallevel.noticiasplay.database.tables.NoticiasTable
import com.tallevel.noticiasplay.database.tables.PrimeTable
import com.tallevel.noticiasplay.database.tables.RelacionadosTable
import com.tallevel.noticiasplay.database.tables.RielTable
import com.tallevel.noticiasplay.database.tables.SeccionesTabla
import com.tallevel.noticiasplay.database.tables.StylesTable
import com.tallevel.noticiasplay.database.tables.VideoTable

/**
 * The schema version is the app version code plus 5, so version code 120 opens the database as
 * version 125, and moving to 121 makes SQLiteOpenHelper call onUpgrade with 125 and 126.
 */
class SQLiteDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, InfoGR.getVersionCode(context) + 5) {


    /**
     * Runs only when the database file does not exist yet; the news, section-news, rail,
     * print-article, related and article-ads tables are not created here.
     */
    override fun onCreate(db: SQLiteDatabase) {
        ConfigTable.onCreate(db)
        FavoritosTable.onCreate(db)
        FavoritosFotosTable.create(db)
        VideoTable.create(db)
        FotosTabla.create(db)
        SeccionesTabla.onCreate(db)
        CategoriaSeccionTabla.onCreate(db)
        StylesTable.create(db)
        PrimeTable.create(db)
        IncludeRsTable.create(db)
        AdConfigTable.onCreate(db)
        NexusCatalogTable.onCreate(db, false)
        DefaultKeywordsTable.onCreate(db, false)
        ExtraArticleTable.create(db)
    }


    /**
     * Cached news, section news and rail data are thrown away on every upgrade, while the other
     * tables get their own onUpgrade and the old and new versions.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        NoticiasTable.delete(db)
        NoticiasSeccionTable.delete(db)

        // Video rows are not migrated; the table is rebuilt empty.
        VideoTable.delete(db)
        VideoTable.create(db)

        RielTable.delete(db)

        AdConfigTable.onUpgrade(db, oldVersion, newVersion)
        NexusCatalogTable.onUpgrade(db, oldVersion, newVersion, false)
        DefaultKeywordsTable.onUpgrade(db, oldVersion, newVersion, false)

        FotosTabla.onUpgrade(db, oldVersion, newVersion)
        SeccionesTabla.onUpgrade(db, oldVersion, newVersion)
        CategoriaSeccionTabla.onUpgrade(db, oldVersion, newVersion)
        PrimeTable.upgrade(db, oldVersion, newVersion)

        ArticulosEITabla.onUpgrade(db, oldVersion, newVersion)

        IncludeRsTable.onUpgrade(db, oldVersion, newVersion)

        AdConfigNoticiasTable.onUpgrade(db, oldVersion, newVersion)
        RelacionadosTable.onUpgrade(db, oldVersion, newVersion)
        ArticleAdsTable.onUpgrade(db, oldVersion, newVersion)

        ExtraArticleTable.onUpgrade(db)
    }

    companion object {
        private const val DATABASE_NAME = "noticiasplay.db"
    }
}
