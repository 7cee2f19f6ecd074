package com.tallevel.noticiasplay.sharedauto.media.library

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves a tab's remote artwork to the media browser (Android Auto) as a content:// URI: mapUri
 * remembers the remote URL, openFile downloads it once into the cache directory.
 */
class AlbumArtContentProvider : ContentProvider() {

    companion object {
        const val AUTHORITY = "com.tallevel.noticiasplay.sharedauto.albumart"
        private val uriMap = ConcurrentHashMap<Uri, Uri>()

        fun mapUri(uri: Uri): Uri {
            // Drops the leading slash and turns the remaining slashes into colons, so a path of
            // /img/a.jpg becomes img:a.jpg and each image is one flat file name in the cache. A
            // URI without a path maps to Uri.EMPTY.
            val path = uri.encodedPath?.substring(1)?.replace('/', ':') ?: return Uri.EMPTY
            val contentUri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .path(path)
                .build()
            // Pairs are kept per content URI. Mapping the same path again overwrites the remote
            // URL stored for it.
            uriMap[contentUri] = uri
            return contentUri
        }
    }

    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val context = this.context ?: return null
        // An unmapped URI, as after the process has restarted, fails with FileNotFoundException
        // rather than returning null.
        val remoteUri = uriMap[uri] ?: throw FileNotFoundException(uri.path)
        val file = File(context.cacheDir, uri.path ?: throw FileNotFoundException())
        // A cache file that already exists is served as it is, without being downloaded again.
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            val connection = URL(remoteUri.toString()).openConnection()
            // DOWNLOAD_TIMEOUT_SECONDS is converted to milliseconds and used for both the connect
            // and the read timeout.
            connection.connectTimeout = (DOWNLOAD_TIMEOUT_SECONDS * 1000).toInt()
            connection.readTimeout = (DOWNLOAD_TIMEOUT_SECONDS * 1000).toInt()
            // Downloading into a temp file in the same directory and then renaming it keeps a
            // partial download from ever appearing under the final name. The exists check above
            // therefore only sees complete files.
            val tmpFile = File.createTempFile(file.name, ".tmp", file.parentFile)
            try {
                connection.getInputStream().use { input -> tmpFile.outputStream().use { input.copyTo(it) } }
                if (!tmpFile.renameTo(file)) throw FileNotFoundException(uri.path)
            } finally {
                // After a successful rename the temp path is gone and delete does nothing. After a
                // failure it removes the partial file.
                tmpFile.delete()
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?
    ) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
