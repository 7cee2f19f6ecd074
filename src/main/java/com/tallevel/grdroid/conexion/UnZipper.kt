/*
 * Extracts every entry of the zip at mFileName into mDestinationPath, creating directories as
 * needed and rejecting entries whose canonical path escapes the destination. unzip walks the
 * entries in order and stops at the first exception, returning false. Files already written stay
 * on disk.
 */
package com.tallevel.grdroid.conexion

import com.tallevel.grdroid.log.Log
import java.io.File
import java.io.FileOutputStream
import java.util.Observable
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class UnZipper(private val mFileName: String, private val mDestinationPath: String) :
    Observable() {

    fun unzip(): Boolean {
        val zip = File(mFileName)

        try {
            ZipFile(zip).use { zfile ->

            val entries = zfile.entries()

            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                unzipEntry(zfile, entry, mDestinationPath)
            }
            }

            return true
        } catch (ex: Exception) {
            Log.e(TAG, "Error while extracting file " + zip)
            return false
        }
    }

    private fun createDir(dir: File) {
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    private fun unzipEntry(zipfile: ZipFile, entry: ZipEntry, outputDir: String) {
        // Directory entries only create the folder, and createDir does nothing if it already
        // exists.
        if (entry.isDirectory) {
            createDir(File(outputDir, entry.name))
            return
        }

        val fileDestiny = File(outputDir, entry.name)

        // A file entry may arrive without a separate entry for its parent directory.
        fileDestiny.parentFile?.takeIf { !it.exists() }?.let {
            createDir(it)
        }

        // With outputDir /data/out, an entry named ../x resolves to /data/x, which lacks the
        // /data/out/ prefix; the appended separator also rejects siblings such as /data/outside.
        val canonicalPath = File(outputDir).canonicalPath
        val canonicalDestination = fileDestiny.canonicalPath

        // Reject entries that resolve outside the destination directory
        if (!canonicalDestination.startsWith(canonicalPath + File.separator)) {
            throw Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath))
        }

        // The entry's bytes are written in a single call, and append=false truncates any existing
        // file at that path.
        zipfile.getInputStream(entry).use { inputStream ->
            FileOutputStream(fileDestiny, false).use { outputStream ->
                val contenido = Net.getStreamAsBytes(inputStream)
                outputStream.write(contenido)

                outputStream.flush()
            }
        }
    }

    companion object {
        private const val TAG = "UnZipper"
    }
}
