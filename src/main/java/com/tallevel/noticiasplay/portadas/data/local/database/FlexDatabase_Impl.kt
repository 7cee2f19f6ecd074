/*
 * Implements FlexDatabase for Room by supplying the open delegate, the invalidation tracker and a
 * lazily built FlexStyleDao_Impl. When Room opens the file, it uses createOpenDelegate:
 * createAllTables builds a new file and stamps its identity hash, and onValidateSchema checks the
 * expected flexStyles layout against what SQLite reports. After that, onOpen starts change
 * tracking on the connection. Auto-migration specs and auto-migrations both come back as empty
 * collections, and the required type converters are whatever FlexStyleDao_Impl reports.
 */
package com.tallevel.noticiasplay.portadas.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao
import com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao_Impl
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class FlexDatabase_Impl : FlexDatabase() {
  /**
   * The DAO is built on the first call to flexStyleDao and reused afterward; under Kotlin's
   * default synchronized lazy, concurrent first callers still get one instance.
   */
  private val _flexStyleDao: Lazy<FlexStyleDao> = lazy {
    FlexStyleDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version must equal the @Database version 207. The first hash is this schema's identity
    // and is the same string written into room_master_table below; the second is the legacy
    // identity hash Room also accepts when checking an existing file.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(207,
        "02432076ab766640e6e38db53fcffbaf", "e7ec6b56298625f99ad52a2d38b904f8") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Nullability follows FlexStyleEntity: id and the four Int note-type columns are NOT NULL,
        // each String? is nullable TEXT, and Boolean? disableBorder is a nullable INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `flexStyles` (`id` INTEGER NOT NULL, `compactMainNoteType` INTEGER NOT NULL, `compactSecondaryNoteType` INTEGER NOT NULL, `bigMainNoteType` INTEGER NOT NULL, `bigSecondaryNoteType` INTEGER NOT NULL, `backgroundColor` TEXT, `textColorHeader` TEXT, `separatorLineColor` TEXT, `sectionTextColor` TEXT, `titleTextColor` TEXT, `summaryTextColor` TEXT, `dateTextColor` TEXT, `dateBackgroundColor` TEXT, `disableBorder` INTEGER, `headerTextColor` TEXT, `authorTextColor` TEXT, `columnTextColor` TEXT, `pagerControlTextColor` TEXT, `buttonsVideoColor` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // A fixed id with INSERT OR REPLACE keeps room_master_table at a single row, and later
        // opens read this hash to detect a schema mismatch.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '02432076ab766640e6e38db53fcffbaf')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // room_master_table is left in place; its row is replaced when createAllTables runs again.
        connection.execSQL("DROP TABLE IF EXISTS `flexStyles`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on each opened connection so that writes to flexStyles reach observers through the
        // tracker built in createInvalidationTracker.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before migrations run, so old triggers do not
        // fire against altered tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo column by column and compares it to read(connection,
      // "flexStyles"). A difference in name, type, NOT NULL, primary-key position or default
      // produces a failed result that prints both layouts.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsFlexStyles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, type, notNull, primary-key position (1 for id, 0 for every other
        // column) and default value (none).
        _columnsFlexStyles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("compactMainNoteType", TableInfo.Column("compactMainNoteType",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("compactSecondaryNoteType",
            TableInfo.Column("compactSecondaryNoteType", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("bigMainNoteType", TableInfo.Column("bigMainNoteType", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("bigSecondaryNoteType", TableInfo.Column("bigSecondaryNoteType",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("backgroundColor", TableInfo.Column("backgroundColor", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("textColorHeader", TableInfo.Column("textColorHeader", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("separatorLineColor", TableInfo.Column("separatorLineColor", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("sectionTextColor", TableInfo.Column("sectionTextColor", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("titleTextColor", TableInfo.Column("titleTextColor", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("summaryTextColor", TableInfo.Column("summaryTextColor", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("dateTextColor", TableInfo.Column("dateTextColor", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("dateBackgroundColor", TableInfo.Column("dateBackgroundColor", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // disableBorder is a Boolean? stored as INTEGER, so notNull is false, unlike the Int
        // note-type columns above.
        _columnsFlexStyles.put("disableBorder", TableInfo.Column("disableBorder", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("headerTextColor", TableInfo.Column("headerTextColor", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("authorTextColor", TableInfo.Column("authorTextColor", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("columnTextColor", TableInfo.Column("columnTextColor", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("pagerControlTextColor", TableInfo.Column("pagerControlTextColor",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlexStyles.put("buttonsVideoColor", TableInfo.Column("buttonsVideoColor", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The entity declares no foreign keys or indices, so both expected sets stay empty.
        val _foreignKeysFlexStyles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFlexStyles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFlexStyles: TableInfo = TableInfo("flexStyles", _columnsFlexStyles,
            _foreignKeysFlexStyles, _indicesFlexStyles)
        val _existingFlexStyles: TableInfo = read(connection, "flexStyles")
        // Example: if a file lacks buttonsVideoColor, read returns 18 columns against the 19
        // expected, equality fails, and the message shows Expected and then Found.
        if (!_infoFlexStyles.equals(_existingFlexStyles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |flexStyles(com.tallevel.noticiasplay.portadas.data.local.entities.FlexStyleEntity).
              | Expected:
              |""".trimMargin() + _infoFlexStyles + """
              |
              | Found:
              |""".trimMargin() + _existingFlexStyles)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or views, so both maps are empty and flexStyles is the only
    // tracked table.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "flexStyles")
  }

  public override fun clearAllTables() {
    // false tells Room there are no foreign keys to handle; all flexStyles rows are deleted while
    // the table itself stays.
    super.performClear(false, "flexStyles")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The converters are keyed by the DAO interface so that Room can match them against converters
    // given to the database builder.
    _typeConvertersMap.put(FlexStyleDao::class, FlexStyleDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // Nothing is declared here, so this set stays empty, and so does the list from
    // createAutoMigrations.
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same instance held by _flexStyleDao.
   */
  public override fun flexStyleDao(): FlexStyleDao = _flexStyleDao.value
}
