package com.tallevel.noticiasplay.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.tallevel.noticiasplay.printed_edition.data.dao.EILocalFilesDao
import com.tallevel.noticiasplay.printed_edition.data.dao.EILocalFilesDao_Impl
import com.tallevel.noticiasplay.surveys.data.local.SondeoRespuestaDao
import com.tallevel.noticiasplay.surveys.data.local.SondeoRespuestaDao_Impl
import com.tallevel.noticiasplay.widget.data.SectionWidgetDao
import com.tallevel.noticiasplay.widget.data.SectionWidgetDao_Impl

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

/**
 * Room database noticiasplayroom: section widgets, local printed-edition files and poll answers.
 */
@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RoomDB_Impl : RoomDB() {
  private val _sectionWidgetDao: Lazy<SectionWidgetDao> = lazy {
    SectionWidgetDao_Impl(this)
  }

  private val _eILocalFilesDao: Lazy<EILocalFilesDao> = lazy {
    EILocalFilesDao_Impl(this)
  }

  private val _sondeoRespuestaDao: Lazy<SondeoRespuestaDao> = lazy {
    SondeoRespuestaDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "6f1c2b7e4a9d3e05c8b1f2a7d6e4c390", "0d9e8c7b6a5f4e3d2c1b0a9f8e7d6c5b") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SectionWidget` (`widgetId` INTEGER NOT NULL, `sectionId` INTEGER NOT NULL, `nombre` TEXT, PRIMARY KEY(`widgetId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `localEIFiles` (`url` TEXT NOT NULL, `relativeLocalUri` TEXT NOT NULL, PRIMARY KEY(`url`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SondeoRespuesta` (`preguntaId` INTEGER NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`preguntaId`, `value`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f1c2b7e4a9d3e05c8b1f2a7d6e4c390')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `SectionWidget`")
        connection.execSQL("DROP TABLE IF EXISTS `localEIFiles`")
        connection.execSQL("DROP TABLE IF EXISTS `SondeoRespuesta`")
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
        val _columnsSectionWidget: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSectionWidget.put("widgetId", TableInfo.Column("widgetId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSectionWidget.put("sectionId", TableInfo.Column("sectionId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSectionWidget.put("nombre", TableInfo.Column("nombre", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _infoSectionWidget: TableInfo = TableInfo("SectionWidget", _columnsSectionWidget,
            mutableSetOf(), mutableSetOf())
        val _existingSectionWidget: TableInfo = read(connection, "SectionWidget")
        if (!_infoSectionWidget.equals(_existingSectionWidget)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SectionWidget(com.tallevel.noticiasplay.widget.data.SectionWidgetEntity).
              | Expected:
              |""".trimMargin() + _infoSectionWidget + """
              |
              | Found:
              |""".trimMargin() + _existingSectionWidget)
        }
        val _columnsLocalEIFiles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLocalEIFiles.put("url", TableInfo.Column("url", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalEIFiles.put("relativeLocalUri", TableInfo.Column("relativeLocalUri", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _infoLocalEIFiles: TableInfo = TableInfo("localEIFiles", _columnsLocalEIFiles,
            mutableSetOf(), mutableSetOf())
        val _existingLocalEIFiles: TableInfo = read(connection, "localEIFiles")
        if (!_infoLocalEIFiles.equals(_existingLocalEIFiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |localEIFiles(com.tallevel.noticiasplay.printed_edition.data.entity.LocalEIFileEntity).
              | Expected:
              |""".trimMargin() + _infoLocalEIFiles + """
              |
              | Found:
              |""".trimMargin() + _existingLocalEIFiles)
        }
        val _columnsSondeoRespuesta: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSondeoRespuesta.put("preguntaId", TableInfo.Column("preguntaId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSondeoRespuesta.put("value", TableInfo.Column("value", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _infoSondeoRespuesta: TableInfo = TableInfo("SondeoRespuesta", _columnsSondeoRespuesta,
            mutableSetOf(), mutableSetOf())
        val _existingSondeoRespuesta: TableInfo = read(connection, "SondeoRespuesta")
        if (!_infoSondeoRespuesta.equals(_existingSondeoRespuesta)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SondeoRespuesta(com.tallevel.noticiasplay.surveys.data.local.entity.SondeoRespuestaEntity).
              | Expected:
              |""".trimMargin() + _infoSondeoRespuesta + """
              |
              | Found:
              |""".trimMargin() + _existingSondeoRespuesta)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "SectionWidget",
        "localEIFiles", "SondeoRespuesta")
  }

  public override fun clearAllTables() {
    super.performClear(false, "SectionWidget", "localEIFiles", "SondeoRespuesta")
  }

  protected override
      fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SectionWidgetDao::class, SectionWidgetDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EILocalFilesDao::class, EILocalFilesDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SondeoRespuestaDao::class, SondeoRespuestaDao_Impl.getRequiredConverters())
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

  public override fun sectionWidgetDao(): SectionWidgetDao = _sectionWidgetDao.value

  public override fun localEIFilesDao(): EILocalFilesDao = _eILocalFilesDao.value

  public override fun sondeoRespuestaDao(): SondeoRespuestaDao = _sondeoRespuestaDao.value
}
