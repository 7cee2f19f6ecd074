package com.tallevel.grdroid.videocache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

/**
 * Data Access Object (DAO) for managing [VideoCacheHeadersEntity] entries in the Room database.
 *
 * This DAO handles saving and retrieving cache metadata such as:
 * - Controls (max-age, no-cache, etc)
 * - Download timestamps
 * - Version tracking
 *
 * It allows managing long-lived metadata about cached video chunks (.ts files) and playlists (.m3u8).
 */
@Dao
interface VideoCacheHeadersDao {

    /**
     * Inserts or updates a [VideoCacheHeadersEntity] into the database.
     *
     * If a record with the same URL already exists, it will be replaced.
     *
     * @param metadata The metadata to store.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveMetadata(metadata: VideoCacheHeadersEntity)

    /**
     * Retrieves cached metadata for a specific URL.
     *
     * @param url The unique URL used as the primary key.
     * @return The stored metadata or null if not found.
     */
    @Query("SELECT * FROM video_cache_metadata WHERE url = :url")
    fun getMetadata(url: String): VideoCacheHeadersEntity?

    /**
     * Returns the current version number of the cached metadata for a given URL.
     *
     * This version is useful for knowing if the metadata was already stored.
     * If it has never been stored, it will return 0.
     *
     * @param url The unique URL used as primary key.
     * @return The version number or 0 if not found.
     */
    @Query("SELECT version FROM video_cache_metadata WHERE url = :url LIMIT 1")
    fun getVersion(url: String): Int

    /**
     * Updates the cache fields of an existing record and, if requested, bumps its version.
     *
     * @return The resulting version, or null if no record exists for [url].
     */
    @Transaction
    fun updateMetadata(
        url: String,
        etag: String?,
        noCache: Boolean,
        maxAgeSeconds: Int,
        downloadTimestampMs: Long,
        date: String?,
        incrementVersion: Boolean
    ): Int? {
        // Only existing rows are touched. A URL that was never saved updates 0 rows and returns
        // null; nothing is inserted.
        val updatedRows = _internalUpdateFields(url, etag, noCache, maxAgeSeconds, downloadTimestampMs, date)
        if (updatedRows > 0) {
            // The increment runs after the field update in the same transaction, so getVersion
            // sees the new value. A NULL version stays NULL, since NULL + 1 is NULL in SQL.
            if (incrementVersion) {
                _internalIncrementVersion(url)
            }
            // Example: with a stored version of 3, this returns 4 when incrementVersion is true
            // and 3 when it is false.
            return getVersion(url)
        }
        return null
    }

    /**
     * Updates some fields of an existing video_cache_metadata record.
     *
     * When the server gives updated cache information (like how long something can be cached
     * or if it prefers to be re-downloaded when possible), this function updates just the
     * necessary fields.
     *
     * They're named with leading underscores to make it clear they work together
     * and shouldn't be called separately.
     */
    @Query("""
        UPDATE video_cache_metadata 
        SET 
            etag = :etag,
            noCache = :noCache,
            maxAgeSeconds = :maxAgeSeconds,
            downloadTimestampMs = :downloadTimestampMs,
            date = :date
        WHERE url = :url
    """)
    /**
     * Returns the rows changed, 1 or 0, because url is the primary key. version and updatedAt keep
     * their stored values.
     */
    fun _internalUpdateFields(
        url: String,
        etag: String?,
        noCache: Boolean,
        maxAgeSeconds: Int,
        downloadTimestampMs: Long,
        date: String?
    ): Int

    /**
     * Increments the version number for the record matching the given URL.
     *
     * This is used to track how many times the content at this URL has been updated
     * or replaced, helping with cache validation and invalidation strategies.
     *
     * @param url The unique URL identifying the cache entry.
     * @return The number of rows affected (1 if updated, 0 if no record found).
     */
    @Query("UPDATE video_cache_metadata SET version = version + 1 WHERE url = :url")
    fun _internalIncrementVersion(url: String): Int

    /**
     * Deletes a cache entry by URL.
     *
     * @param url The key to delete the metadata.
     */
    @Query("DELETE FROM video_cache_metadata WHERE url = :url")
    fun deleteMetadata(url: String)
}
