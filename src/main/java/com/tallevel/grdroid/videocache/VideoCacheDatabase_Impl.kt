/*
 * Implements VideoCacheDatabase over one table, video_cache_metadata, keyed by url. The open
 * delegate creates or drops that table and records the schema identity hash in room_master_table.
 * When a database is opened, it checks that the table on disk has exactly the expected columns,
 * and a mismatch yields a failed result that names both layouts. The invalidation tracker and
 * clearAllTables both cover just this table, and the DAO is built on the first request and then
 * reused.
 */
package com.tallevel.grdroid.videocache

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.Lazy
import kotlin.reflect.KClass

public class VideoCacheDatabase_Impl : VideoCacheDatabase() {
  /**
   * Created on the first videoCacheHeadersDao() call. Later calls get the same instance, so every
   * caller of this database shares one DAO.
   */
  private val _videoCacheHeadersDao: Lazy<VideoCacheHeadersDao> = lazy {
    VideoCacheHeadersDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 1 passed here matches the @Database version. The first hash string is the same
    // value that createAllTables writes into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "fb4d2534018ed3edfc983b7144264bde", "95b655d3afba18f996d89aa83c39bc7e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The nullability here must agree with onValidateSchema: etag, date and version are
        // nullable and the rest are NOT NULL. Because url is the primary key, saving an existing
        // url through saveMetadata's REPLACE overwrites that row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `video_cache_metadata` (`url` TEXT NOT NULL, `noCache` INTEGER NOT NULL, `maxAgeSeconds` INTEGER NOT NULL, `downloadTimestampMs` INTEGER NOT NULL, `etag` TEXT, `date` TEXT, `updatedAt` TEXT NOT NULL, `version` INTEGER, PRIMARY KEY(`url`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // A fixed id with INSERT OR REPLACE keeps a single identity row, which is overwritten
        // rather than duplicated.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb4d2534018ed3edfc983b7144264bde')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Just the metadata table is dropped, and room_master_table is kept.
        connection.execSQL("DROP TABLE IF EXISTS `video_cache_metadata`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsVideoCacheMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, not-null flag, primary-key position (1 for
        // url, 0 for every other column), and default value (none).
        _columnsVideoCacheMetadata.put("url", TableInfo.Column("url", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoCacheMetadata.put("noCache", TableInfo.Column("noCache", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoCacheMetadata.put("maxAgeSeconds", TableInfo.Column("maxAgeSeconds", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoCacheMetadata.put("downloadTimestampMs", TableInfo.Column("downloadTimestampMs",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoCacheMetadata.put("etag", TableInfo.Column("etag", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoCacheMetadata.put("date", TableInfo.Column("date", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoCacheMetadata.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoCacheMetadata.put("version", TableInfo.Column("version", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVideoCacheMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVideoCacheMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVideoCacheMetadata: TableInfo = TableInfo("video_cache_metadata",
            _columnsVideoCacheMetadata, _foreignKeysVideoCacheMetadata, _indicesVideoCacheMetadata)
        // Reads the schema that actually exists on the connection so it can be compared with the
        // expected one.
        val _existingVideoCacheMetadata: TableInfo = TableInfo.read(connection,
            "video_cache_metadata")
        // Any difference fails validation, such as a missing version column or etag declared NOT
        // NULL, and the message lists both layouts.
        if (!_infoVideoCacheMetadata.equals(_existingVideoCacheMetadata)) {
          return RoomOpenDelegate.ValidationResult(false,
              "video_cache_metadata(com.tallevel.grdroid.videocache.VideoCacheHeadersEntity).\n Expected:\n${_infoVideoCacheMetadata}\n Found:\n${_existingVideoCacheMetadata}")
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      // Nothing further runs after creation or after migration.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow or view tables, so change tracking covers video_cache_metadata alone.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_cache_metadata")
  }

  public override fun clearAllTables() {
    // The false flag means there are no foreign keys, which matches the empty foreign-key set in
    // validation.
    super.performClear(false, "video_cache_metadata")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps the DAO class to the converter classes it requires.
    _typeConvertersMap.put(VideoCacheHeadersDao::class,
        VideoCacheHeadersDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto-migrations are declared, so version changes fall to the destructive fallback set in
    // getDatabase.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built shared DAO.
   */
  public override fun videoCacheHeadersDao(): VideoCacheHeadersDao = _videoCacheHeadersDao.value
}
