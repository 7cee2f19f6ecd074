/*
 * Room data-access interface for the localEIFiles table, which maps each remote url to the
 * relative local path where its file was saved. Inserts replace any row with the same url, so
 * saving a url again overwrites its stored path instead of failing. Rows can be read by one url,
 * by a set of urls or all at once, and deleted singly, by url, by folder pattern or all together.
 */
package com.tallevel.noticiasplay.printed_edition.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tallevel.noticiasplay.printed_edition.data.entity.LocalEIFileEntity

@Dao
interface EILocalFilesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(file: LocalEIFileEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(files: List<LocalEIFileEntity>)

    /**
     * Returns null when no row matches; url is the primary key, so there is at most one match.
     */
    @Query("select * from localEIFiles where url = :url")
    suspend fun getByUrl(url: String): LocalEIFileEntity?

    @Query("select * from localEIFiles where url in (:urls)")
    suspend fun getByUrls(urls: Array<String>): List<LocalEIFileEntity>

    @Query("select * from localEIFiles")
    suspend fun getAll(): MutableList<LocalEIFileEntity>

    @Update
    suspend fun update(file: LocalEIFileEntity)

    @Delete
    suspend fun delete(file: LocalEIFileEntity)

    @Query("DELETE FROM localEIFiles")
    suspend fun deleteAll()

    /**
     * directoy is a LIKE pattern: "%<day folder>%" removes the rows of the files in that folder.
     */
    @Query("DELETE FROM localEIFiles WHERE relativeLocalUri LIKE :directoy")
    suspend fun deleteByLocalUrl(directoy: String)

    @Query("DELETE FROM localEIFiles WHERE url = :url")
    suspend fun deleteByUrl(url: String)
}
