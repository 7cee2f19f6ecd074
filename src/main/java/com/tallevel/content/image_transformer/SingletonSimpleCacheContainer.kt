/*
 * Lazily builds one shared media3 SimpleCache in the app cache's "videocache" folder, capped at
 * 50,000,000 bytes with least-recently-used eviction. Callers get the same instance through
 * double-checked locking, or null when the folder cannot be created.
 */
package com.tallevel.content.image_transformer

import android.content.Context
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

object SingletonSimpleCacheContainer {
    /**
     * Volatile so the unlocked read sees an instance published by another thread.
     */
    @Volatile
    private var simpleCache: SimpleCache? = null

    fun getInstance(context: Context): SimpleCache? = simpleCache ?: run {
        synchronized(this) {
            // Otro hilo pudo haber creado la caché mientras se esperaba el bloqueo
            simpleCache?.let { return it }
            val directorioCache = File(context.cacheDir, "videocache")
            val puedeUsarseCarpeta = directorioCache.exists() || directorioCache.mkdir()
            // Null is not stored, so a later call retries the folder creation.
            if (!puedeUsarseCarpeta) return null
            val databaseProvider: DatabaseProvider = StandaloneDatabaseProvider(context)
            // A folder can back only one SimpleCache at a time, so the instance is kept and
            // reused.
            SimpleCache(directorioCache, LeastRecentlyUsedCacheEvictor(50_000_000L), databaseProvider).also { simpleCache = it }
        }
    }
}
