/*
 * Room DAO for the style table, keyed by styleID and property and grouped by styleGroup.
 * saveStyles replaces the whole table in one transaction, and the readers return all rows, one
 * group or a single id/property pair.
 */
package com.tallevel.content.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.tallevel.content.data.database.entity.StyleEntity

@Dao
interface StyleDao {
    @Query("SELECT * FROM style")
    fun getAllStyles(): List<StyleEntity>

    @Insert
    fun insertStyles(styles: List<StyleEntity>)

    /**
     * An empty list leaves existing styles in place and returns false, so an empty input never
     * clears the table.
     */
    @Transaction
    fun saveStyles(styles: List<StyleEntity>): Boolean {
        if (!styles.isEmpty()) {
            deleteAllStyles()
            insertStyles(styles)
            return true
        }
        return false
    }

    @Query("SELECT * FROM style WHERE styleID = :styleId AND PROPERTY = :property LIMIT 1")
    fun getStyleByIds(styleId: Int, property: String): StyleEntity?

    @Query("SELECT * FROM style WHERE styleGroup = :group")
    fun getStyles(group: String): List<StyleEntity>

    /**
     * Returns the row count rather than a boolean; zero means no styles are stored.
     */
    @Query("SELECT COUNT(*) FROM style")
    fun hasStyles(): Int

    @Query("DELETE FROM style")
    fun deleteAllStyles()
}
