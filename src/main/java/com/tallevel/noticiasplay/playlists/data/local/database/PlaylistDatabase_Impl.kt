package com.tallevel.noticiasplay.playlists.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao
import com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao_Impl

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PlaylistDatabase_Impl : PlaylistDatabase() {
  private val _favoriteColumnDao: Lazy<FavoriteColumnDao> = lazy {
    FavoriteColumnDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "4b3b331f552e7737af6d66990452424e", "7fe9bbb5a52c20c3c2d6d8ce14ced19f") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favoriteColumns` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `editorId` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b3b331f552e7737af6d66990452424e')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `favoriteColumns`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsFavoriteColumns: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteColumns.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteColumns.put("editorId", TableInfo.Column("editorId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteColumns: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteColumns: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteColumns: TableInfo = TableInfo("favoriteColumns", _columnsFavoriteColumns,
            _foreignKeysFavoriteColumns, _indicesFavoriteColumns)
        val _existingFavoriteColumns: TableInfo = read(connection, "favoriteColumns")
        if (!_infoFavoriteColumns.equals(_existingFavoriteColumns)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |favoriteColumns(com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn).
              | Expected:
              |""".trimMargin() + _infoFavoriteColumns + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteColumns)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "favoriteColumns")
  }

  public override fun clearAllTables() {
    super.performClear(false, "favoriteColumns")
  }

  protected override
      fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FavoriteColumnDao::class, FavoriteColumnDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun favoriteColumnDao(): FavoriteColumnDao = _favoriteColumnDao.value
}
