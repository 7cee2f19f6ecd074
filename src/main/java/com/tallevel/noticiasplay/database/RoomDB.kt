/*
 * Room database holding section widgets, local printed-edition files and survey answers, reached
 * through one process-wide instance that getDatabase creates on first use. The schema is at
 * version 1 with no migrations, so a version change rebuilds the tables and loses their rows.
 */
package com.tallevel.noticiasplay.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.tallevel.noticiasplay.printed_edition.data.entity.LocalEIFileEntity
import com.tallevel.noticiasplay.printed_edition.data.dao.EILocalFilesDao
import com.tallevel.noticiasplay.surveys.data.local.entity.SondeoRespuestaEntity
import com.tallevel.noticiasplay.surveys.data.local.SondeoRespuestaDao
import com.tallevel.noticiasplay.widget.data.SectionWidgetDao
import com.tallevel.noticiasplay.widget.data.SectionWidgetEntity

/**
 * exportSchema false means Room writes no schema JSON at build time.
 */
@Database(entities = [SectionWidgetEntity::class, LocalEIFileEntity::class, SondeoRespuestaEntity::class], version = 1, exportSchema = false)
abstract class RoomDB : RoomDatabase(){

    abstract fun sectionWidgetDao(): SectionWidgetDao

    abstract fun localEIFilesDao(): EILocalFilesDao

    abstract fun sondeoRespuestaDao(): SondeoRespuestaDao

    companion object {
        @Volatile
        private var INSTANCE: RoomDB? = null

        /**
         * Double-checked locking. The volatile read returns an existing instance without locking,
         * and the second check inside the lock stops two threads from both building one.
         */
        fun getDatabase(ctx: Context): RoomDB {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }

            synchronized(this) {
                INSTANCE?.let { return it }
                // allowMainThreadQueries turns off Room's check that throws on UI-thread queries.
                // fallbackToDestructiveMigration drops and recreates all tables when no migration
                // exists for a version change.
                INSTANCE = Room.databaseBuilder(ctx, RoomDB::class.java, "noticiasplayroom")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
                return INSTANCE!!
            }
        }
    }
}
