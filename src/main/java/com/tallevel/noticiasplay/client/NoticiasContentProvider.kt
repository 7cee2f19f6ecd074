/*
 * Declares a content provider under authority "com.tallevel" whose matcher recognises a base path,
 * a print-edition path, a player path and a single-item path; queries on any recognised path
 * return null, unknown URIs throw, and insert, delete and update change nothing.
 */
package com.tallevel.noticiasplay.client

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

class NoticiasContentProvider : ContentProvider() {
    companion object {
        private const val TAG = "NoticiasContentProvider"
        // used for the UriMatcher
        private const val APLICACIONES = 10
        private const val ARTICULO_ID = 20
        private const val EDICION_IMPRESA = 30
        private const val PLAYER = 40
        private const val AUTHORITY = "com.tallevel"
        private const val BASE_PATH = "aplicaciones"
        private val sURIMatcher = UriMatcher(UriMatcher.NO_MATCH)

        init {
            sURIMatcher.addURI(AUTHORITY, BASE_PATH, APLICACIONES)
            sURIMatcher.addURI(AUTHORITY, "$BASE_PATH/edicionimpresa/*", EDICION_IMPRESA)
            sURIMatcher.addURI(AUTHORITY, "$BASE_PATH/libre/players/mmplayer.aspx/*", PLAYER)
            // UriMatcher takes the first child, in the order added, that matches a segment, so
            // this single-segment wildcard is registered after the literal edicionimpresa and
            // libre paths; added first, it would claim those segments and the longer URIs would
            // stop matching.
            sURIMatcher.addURI(AUTHORITY, "$BASE_PATH/*", ARTICULO_ID)
        }
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun query(uri: Uri, projection: Array<String?>?, selection: String?, selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        // For example "aplicaciones/123" gives ARTICULO_ID and
        // "aplicaciones/libre/players/mmplayer.aspx/x" gives PLAYER.
        val uriType = sURIMatcher.match(uri)
        // Every recognised type yields a null cursor; anything else, including another authority,
        // falls through to the exception.
        when (uriType) {
            APLICACIONES -> return null
            EDICION_IMPRESA -> return null
            PLAYER -> return null
            ARTICULO_ID -> return null
        }
        // by default, throw exception
        throw IllegalArgumentException("Unknown URI: $uri")
    }

    override fun getType(uri: Uri): String? {
        // Returns the base path string for every URI, whether or not the matcher recognises it.
        return BASE_PATH
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * Reports zero rows for any URI without consulting the matcher.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }
}
