/*
 * Declares the Room database at schema version 207, built on the flexStyles table of
 * FlexStyleEntity rows and giving access through FlexStyleDao.
 */
package com.tallevel.noticiasplay.portadas.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao
import com.tallevel.noticiasplay.portadas.data.local.entities.FlexStyleEntity

@Database(
    entities = [
        FlexStyleEntity::class
    ],
    version = 207
)
abstract class FlexDatabase : RoomDatabase() {
    abstract fun flexStyleDao(): FlexStyleDao
}
