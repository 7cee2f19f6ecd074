/*
 * Declares the Room database holding FavoriteColumn rows at schema version 1 with an exported
 * schema, plus its DAO accessor and a shared instance.
 */
package com.tallevel.noticiasplay.playlists.data.local.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn

@Database(entities = [FavoriteColumn::class], version = 1, exportSchema = true)
abstract class PlaylistDatabase : RoomDatabase() {

    abstract fun favoriteColumnDao(): FavoriteColumnDao


    companion object {
        @Volatile
        private var Instance: PlaylistDatabase? = null

        fun getDatabase(context: Context): PlaylistDatabase {
            // The @Volatile field lets threads see a finished instance without locking. The second
            // null check inside synchronized stops two racing callers from each building a
            // database on "playlist_database".
            return Instance ?: synchronized(this) {
                Instance ?: Room.databaseBuilder(context, PlaylistDatabase::class.java, "playlist_database")
                    .build()
                    .also { Instance = it }
            }
        }
    }
}
