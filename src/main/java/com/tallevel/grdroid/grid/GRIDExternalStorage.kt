/*
 * Resolves and creates the external storage directory that GRIDInstallation uses for its id file.
 */
package com.tallevel.grdroid.grid

import android.content.Context
import com.tallevel.grdroid.R
import com.tallevel.grdroid.storage.AppStorage
import java.io.File
import java.io.IOException
import kotlin.jvm.Throws

object GRIDExternalStorage {
    @JvmStatic
    fun getExternalStoragePath(ctx: Context): String? {
        return AppStorage.getExternalStoragePath(ctx)
    }

    @JvmStatic
    fun getExternalInstallPath(ctx: Context): String {
        // The install directory string resource is appended directly. A null storage path is
        // concatenated as the text "null".
        return getExternalStoragePath(ctx) + ctx.getString(R.string.install_directory_gruuid)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun createInstallDirectory(ctx: Context): File {
        val plainTextDir = getExternalInstallPath(ctx)
        val dir = File(plainTextDir)
        // exists() is also true for a plain file at this path, which is then returned without
        // mkdirs.
        if (!dir.exists()) {
            if (!dir.mkdirs()) throw IOException(
                "Failed to onCreate INSTALL '" +
                        plainTextDir + "' for an unknown reason."
            )
        }
        return dir
    }
}
