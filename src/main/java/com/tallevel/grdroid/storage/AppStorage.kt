package com.tallevel.grdroid.storage

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.view.Gravity
import android.widget.Toast

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Clase para leer o escribir archivos del usuario
 */
object AppStorage {
    private val TAG: String = "AppStorage"

    private var externalDir: String? = null
    private var externalStorageWritable = false
    private var externalStorageReadable = false

    private const val dirTemplate = "template"
    /**
     * 262144000 bytes = 250 * 1024 * 1024, i.e. 250 MiB.
     */
    private const val MIN_SPACE = 262144000 // Minimo de espacio requerido
    private const val REQ_SPACE_PERCENT = 0.1 // Porcentaje de espacio requerido
    private const val IO_BUFFER_SIZE = 1024
    /**
     * In bytes: files under 1024 bytes are deleted regardless of age.
     */
    private const val FILE_DELETEKB = 1024

    /**
     * Cálcula el tamaño total de una carpeta de manera recursiva en bytes.
     *
     * @param directory La carpeta (o archivo).
     * @return Tamaño total en bytes.
     */
    fun getDirTotalSize(directory: File): Long {
        var total: Long = 0
        // A missing path returns 0, and a directory whose listFiles() returns null counts as 0.
        if (directory.isDirectory) {
            val files = directory.listFiles()
            if (files != null) {
                for (i in files.indices) total += getDirTotalSize(files[i])
            }
        } else if (directory.isFile) {
            total += directory.length()
        }
        return total
    }

    /**
     * Obtiene la ruta de almacenamiento externo de la aplicación obtenida por medio de Context,
     * o la ruta interna si el almacenamiento externo no está montado.
     * @param ctx contexto
     * @return Ruta de directorio externo
     */
    @JvmStatic
    fun getExternalStoragePath(ctx: Context?): String {
        // Cached for the process: the mount state is checked only once, with the first non-null
        // ctx. With no cache and a null ctx the result is "".
        if (Utilities.isNullorEmpty(externalDir) && ctx != null) {
            externalDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) ctx.getExternalFilesDir(
                    null
                ).toString() + "/" else ctx.filesDir.toString() + "/"
        }
        return externalDir ?: ("")
    }

    /**
     * Create the target directory if this application not created yet.
     *
     * @param ctx contexto
     * @return the target directory to use for this application.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createDirectory(ctx: Context?): File {
        val dir = getExternalStoragePath(ctx)
        val aFile = File(dir)

        if (!aFile.exists() && !aFile.mkdirs()) {
            Log.e(TAG, "createDirectory: Failed to onCreate directory '$dir' for an unknown reason.")
            throw IOException("Failed to onCreate directory '$dir' for an unknown reason.")
        }
        return aFile
    }

    /**
     * Create the target directory if this application not created yet.
     *
     * @param ctx contexto de la aplicación
     * @param mNewDir El nombre de la carpeta nueva a crear. Ejemplo: "/template"
     * @return the target directory to use for this application.
     */
    @Throws(IOException::class)
    @JvmStatic
    fun createDirectory(ctx: Context?, mNewDir: String): File {
        // The base path ends in "/", so "/template" gives "…//template", which File collapses to
        // one separator.
        val mNewDir = getExternalStoragePath(ctx) + mNewDir

        val aFile = File(mNewDir)
        if (!aFile.exists() && !aFile.mkdirs()) throw IOException("Failed to onCreate new directory '$mNewDir' for an unknown reason.")

        return aFile
    }

    /**
     * Indica si hay espacio disponible en el almacenamiento de la aplicación.
     *
     * @param ctx contexto de la aplicación
     * @return Un boolean para indicar si hay suficiente espacio.
     */
    @JvmStatic
    fun hasAvailableSpace(ctx: Context?): Boolean {
        try {
            val stats = StatFs(getExternalStoragePath(ctx))

            // Example with 4096-byte blocks: more than 64,000 free blocks (250 MiB) always pass;
            // otherwise free blocks must exceed 10% of all blocks.
            val availableBytes = stats.getAvailableBlocksLong() * stats.getBlockSizeLong()
            return (stats.getBlockCountLong() * REQ_SPACE_PERCENT < stats.getAvailableBlocksLong()
                    || (availableBytes > MIN_SPACE))
        } catch (iae: IllegalArgumentException) {
            Log.e(
                TAG,
                "hasAvailableSpace() IAE looking for available space " + iae.message
            )
            return false
        }
    }

    /**
     * Borra imagenes cuando tienen cierto tiempo en un periodo indicado.
     * @param ctx - Contexto
     * @param deleteAll true indica se borren todos los archivos.
     * @param expiration El tiempo en milisegundos para borrar si no es forced.
     */
    @JvmStatic
    fun deleteTempFiles(ctx: Context?, deleteAll: Boolean, expiration: Long) {
        // Runs on a coroutine and returns at once; deletion happens later.
        DeleteTempFiles(ctx, deleteAll, expiration).start()
    }

    /**
     * Borra imagenes cuando tienen cierto tiempo en un periodo indicado.
     * @param ctx - Contexto
     * @param deleteAll true indica se borren todos los archivos.
     */
    @JvmStatic
    fun deleteTempFiles(ctx: Context?, deleteAll: Boolean) {
        DeleteTempFiles(ctx, deleteAll).start()
    }

    /**
     * Borrar archivos viejos en un directorio
     *
     * @param dir El directorio de donde se borraran archivos viejos
     * @param ctx contexto
     */
    fun deleteOlderFiles(ctx: Context, dir: File) {
        // forced skips the 30-second wait, but with a set directory deleteFiles uses the
        // expiration age, not delete-all.
        DeleteTempFiles(ctx, true).setDirectory(dir).start()
    }

    /**
     * Borra archivos viejos en el directorio por default
     *
     * @param maxPeriod - Tiempo maximo de vida del archivo
     * @param borrarTodos borrar todos
     * @param ctx contexto
     * @return true si hubo una eliminacion exitosa
     */
    private fun deletePhotoTempFiles(ctx: Context?, maxPeriod: Long, borrarTodos: Boolean): Boolean {
        val sdCard = getExternalStoragePath(ctx)
        var modificationTime: Long
        val currentTime: Long
        try {
            val dir = File(sdCard)
            if (dir.exists() && dir.isDirectory) {
                val imgs = dir.listFiles()
                if (imgs != null) {
                    currentTime = System.currentTimeMillis()
                    for (i in imgs.indices) {
                        if (imgs[i].isFile) {
                            modificationTime = imgs[i].lastModified()

                            // Only top-level files are touched. A file goes if all are requested,
                            // if it is older than maxPeriod, or if it is smaller than 1024 bytes.
                            if (borrarTodos || (currentTime - modificationTime) > maxPeriod || imgs[i].length() < FILE_DELETEKB) {
                                imgs[i].delete()
                            }
                        }
                    }
                }
            } else {
                // A missing directory is created instead of scanned; a failure there returns
                // false.
                createDirectory(ctx)
            }
        } catch (e: IOException) {
            Log.e(
                TAG, "deletePhotoTempFiles: Failed to onCreate directory  " + sdCard
                        + " for an unknown reason."
            )
            return false
        }

        return true
    }

    /**
     * Borra todos los archivos en un directorio
     * @param mDirectory especifica un subdirectorio para borrar los archivos, si es "" se hará sobre el de default
     * @return true si hubo una eliminacion exitosa
     */
    @JvmStatic
    fun deleteFilesinDirectory(ctx: Context?, mDirectory: String): Boolean {
        var eDir = getExternalStoragePath(ctx)
        eDir = eDir + mDirectory

        try {
            val dir = File(eDir)
            if (dir.exists()) {
                val files = dir.listFiles()
                // Only direct children are deleted; delete() on a non-empty subdirectory returns
                // false and leaves its content.
                if (dir.isDirectory && files != null) for (file in files) {
                    file.delete()
                }
            } else {
                // A missing directory is created and the call still returns true.
                createDirectory(ctx, mDirectory)
            }
        } catch (e: IOException) {
            Log.e(TAG, "deleteFilesinDirectory: Failed to onCreate directory  $eDir for an unknown reason.")
            return false
        }

        return true
    }

    /**
     * Clase que borrara los archivos antiguos
     */
    private class DeleteTempFiles(ctx: Context?, deleteAll: Boolean) {
        private var context: Context?
        private val forced: Boolean // true fuerza la eliminacion de todos los archivos.
        private var expiration: Long // Tiempo de vida del archivo.
        private var specifiedDirectory: File? = null

        init {
            this.context = ctx
            this.forced = deleteAll
            expiration = EXPIRATION
        }

        constructor(ctx: Context?, deleteAll: Boolean, expiration: Long) : this(ctx, deleteAll) {
            this.expiration = expiration
        }

        fun setDirectory(directory: File): DeleteTempFiles {
            this.specifiedDirectory = directory
            return this
        }

        fun setExpiration(expiration: Long): DeleteTempFiles {
            this.expiration = expiration
            return this
        }

        private fun deleteFiles(dir: File, expiration: Long) {
            try {
                if (dir.isDirectory) {
                    val files = dir.listFiles()
                    if (files != null) for (pdf in files) {
                        if (pdf.isFile && (System.currentTimeMillis() - pdf.lastModified()) > expiration) {
                            pdf.delete()
                        }
                    }
                }
            } catch (e: IOException) {
                Log.e(TAG, "IO Error deleteFiles($dir, $expiration)")
            }
        }

        fun start() {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Si no es forzado, espera 30 segundos antes de borrar.
                    if (!forced) delay(30000) // millis
                    // With a directory set, forced and deletePhotoTempFiles are bypassed and only
                    // files older than expiration go.
                    if (specifiedDirectory != null) deleteFiles(
                        specifiedDirectory!!,
                        expiration
                    )
                    else {
                        val success = deletePhotoTempFiles(context, expiration, forced)
                        // The toast is shown only for a forced run on the default directory, and
                        // is posted to the main looper because this block runs on an IO thread.
                        val ctx = context
                        if (forced && ctx != null) {
                            Handler(Looper.getMainLooper()).post {
                                Utilities.showCustomToast(
                                    if (success) "Se eliminaron archivos temporales." else "Por favor intente de nuevo.",
                                    Toast.LENGTH_LONG,
                                    Gravity.CENTER_HORIZONTAL,
                                    ctx!!
                                )
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    Log.e(TAG, "IE trying to delete temp files.")
                }
                // Dropped after the run so the coroutine holds no context reference.
                context = null
            }
        }

        companion object {
            /**
             * 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, i.e. three days.
             */
            private var EXPIRATION = 1000L * 60 * 60 * 24 * 3
        }
    }

    @JvmStatic
    fun writeFileToDisk(rawData: ByteArray?, path: String, fileName: String): Boolean {
        // Null or empty data writes nothing and returns false.
        if (rawData != null && rawData.size > 0) {
            try {
                // use the FileOutputStream to write the file to disk
                val target = File(path)
                if (!target.exists()) target.mkdirs()
                // path and fileName are concatenated directly, so path needs a trailing separator.
                // An existing file is overwritten.
                FileOutputStream(path + fileName).use { os ->
                    os.write(rawData)
                    os.flush()
                }
                return true
            } catch (e: FileNotFoundException) {
                Log.w(TAG, "writeFileToDisk() FileNotFoundException: " + e.message)
            } catch (e: IOException) {
                Log.w(TAG, "writeFileToDisk() IOException: " + e.message)
            }
        }
        return false
    }

    @JvmStatic
    fun getFile(pathWithFileName: String): InputStream? {
        val f: File

        try {
            f = File(pathWithFileName)
            // Let's check if the file exists
            if (f.exists()) return FileInputStream(f)
        } catch (e: Exception) {
            Log.w(TAG, "getFile() Exception: " + e.message)
        }

        return null
    }

    val isExternalStorageReadable: Boolean
        /* Checks if external storage is available for read */
        get() {
            checkStorage()
            return externalStorageReadable
        }

    val isExternalStorageWritable: Boolean
        get() {
            checkStorage()
            return externalStorageWritable
        }

    val isExternalStorageReadableAndWritable: Boolean
        get() {
            checkStorage()
            return externalStorageReadable && externalStorageWritable
        }

    /**
     * Recomputed on every property access: MEDIA_MOUNTED gives read and write,
     * MEDIA_MOUNTED_READ_ONLY gives read only, and any other state gives neither.
     */
    private fun checkStorage() {
        val state = Environment.getExternalStorageState()

        if (Environment.MEDIA_MOUNTED == state) {
            externalStorageWritable = true
            externalStorageReadable = true
        } else if (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            externalStorageReadable = true
            externalStorageWritable = false
        } else {
            externalStorageWritable = false
            externalStorageReadable = false
        }
    }
}
