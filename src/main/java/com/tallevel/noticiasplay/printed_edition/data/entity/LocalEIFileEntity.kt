/*
 * Room row of localEIFiles, keyed by url and holding that file's relative local path.
 */
package com.tallevel.noticiasplay.printed_edition.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "localEIFiles")
data class LocalEIFileEntity (
    @PrimaryKey(autoGenerate = false)
    val url: String,
    val relativeLocalUri: String
)
