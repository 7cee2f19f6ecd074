/*
 * Room row in favoriteColumns holding one editorId; Room assigns id on insert when it is 0.
 */
package com.tallevel.noticiasplay.playlists.domain.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favoriteColumns")
data class FavoriteColumn(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val editorId: String
)
