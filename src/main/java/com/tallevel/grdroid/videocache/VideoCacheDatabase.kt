package com.tallevel.grdroid.videocache

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * [VideoCacheDatabase] is the central database class for storing metadata related to video segments
 * in the video cache system. It leverages Android Room for local persistence and serves as a
 * lightweight metadata index for cached HTTP resources from video streaming (e.g. `.ts` segments, playlists).
 *
 * This database helps manage:
 * - Cache expiration using `max-age` and `Age`
 * - ETag and Date validation
 * - Version tracking for content updates
 *
 * It is designed to be lightweight, fast, and decoupled from any video playback dependency.
 *
 * Note:
 * - This is **not** a content cache (not for binary data).
 * - It is an **index** for tracking file validity and freshness.
 */
@Database(entities = [VideoCacheHeadersEntity::class], version = 1, exportSchema = false)
abstract class VideoCacheDatabase : RoomDatabase() {

    /**
     * Returns the Data Access Object for [VideoCacheHeadersEntity].
     *
     * @return [VideoCacheHeadersDao] instance for querying/inserting cache metadata.
     */
    abstract fun videoCacheHeadersDao(): VideoCacheHeadersDao

    companion object {
        /**
         * Holds the singleton instance of [VideoCacheDatabase].
         */
        @Volatile
        private var INSTANCE: VideoCacheDatabase? = null

        /**
         * Returns the singleton instance of [VideoCacheDatabase].
         *
         * If the database has not yet been created, it creates one using Room builder.
         *
         * Note:
         * - Uses `fallbackToDestructiveMigration()`, so the database is wiped when its version changes.
         * - Main thread queries are allowed here (`allowMainThreadQueries()`),
         *   but should be avoided unless queries are quick.
         *
         * @param context Context used to create or retrieve the database
         * @return [VideoCacheDatabase] instance
         */
        fun getDatabase(context: Context): VideoCacheDatabase {
            // Once INSTANCE is set, it is returned without taking the lock; only the first builds
            // go through synchronized(this).
            return INSTANCE ?: synchronized(this) {
                // "videocache" is the on-disk file name; a different name opens a separate, empty
                // file. Raising the @Database version without a migration drops and recreates
                // video_cache_metadata.
                INSTANCE ?: Room.databaseBuilder(
                    context,
                    VideoCacheDatabase::class.java,
                    "videocache"
                ).allowMainThreadQueries()
                    .fallbackToDestructiveMigration() // Wipe the database if version changes
                    .build()
                    .also { INSTANCE = it } // Save the instance
            }
        }
    }
}
