/*
 * Implements SectionWidgetDao on a RoomDatabase. Each method runs its SQL through performBlocking
 * on a connection from __db, binds parameters by 1-based index and closes the statement in a
 * finally block. Writes pass (false, true) to performBlocking: not read-only, inside a
 * transaction. Reads pass (true, false): read-only, no transaction. Inserts go through one adapter
 * built in init, while the queries that take id lists build their SQL on each call.
 */
package com.tallevel.noticiasplay.widget.`data`

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.Int
import kotlin.IntArray
import kotlin.String
import kotlin.Suppress
import kotlin.Unit
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.collections.mutableListOf
import kotlin.reflect.KClass
import kotlin.text.StringBuilder

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SectionWidgetDao_Impl(
  __db: RoomDatabase,
) : SectionWidgetDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; its statement text and bind order must stay in
   * step with SectionWidgetEntity's columns.
   */
  private val __insertAdapterOfSectionWidgetEntity: EntityInsertAdapter<SectionWidgetEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSectionWidgetEntity = object : EntityInsertAdapter<SectionWidgetEntity>() {
      // INSERT OR REPLACE matches the REPLACE conflict strategy: saving a widgetId that already
      // has a row overwrites sectionId and nombre instead of failing on the primary key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `SectionWidget` (`widgetId`,`sectionId`,`nombre`) VALUES (?,?,?)"

      // Indexes 1 to 3 follow the column order in createQuery. A null nombre is bound as SQL NULL,
      // so the column must allow NULL.
      protected override fun bind(statement: SQLiteStatement, entity: SectionWidgetEntity) {
        statement.bindLong(1, entity.widgetId.toLong())
        statement.bindLong(2, entity.sectionId.toLong())
        val _tmpNombre: String? = entity.nombre
        if (_tmpNombre == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpNombre)
        }
      }
    }
  }

  /**
   * All entities passed in one call are inserted within the same performBlocking call.
   */
  public override fun insertSectionWidget(vararg sectionWidget: SectionWidgetEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfSectionWidgetEntity.insert(_connection, sectionWidget)
  }

  /**
   * The SQL is built per call because the number of placeholders depends on widgetIds.size: ids 4
   * and 7 give "DELETE FROM SectionWidget WHERE widgetId IN (?,?)".
   */
  public override fun deleteSectionWidgets(vararg widgetIds: Int) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM SectionWidget WHERE widgetId IN (")
    val _inputSize: Int = widgetIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Int in widgetIds) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        // A single step runs the delete; ids with no row are simply not matched.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DISTINCT makes a section shown by several widgets appear once, so a table with widgets 1 and 2
   * both on section 5 yields [5]. An empty table yields an empty list.
   */
  public override fun getUniqueSectionIds(): List<Int> {
    val _sql: String = "SELECT DISTINCT sectionId FROM SectionWidget"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          // The column is read as a long and narrowed to Int, matching how the ids are bound with
          // toLong.
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSectionFromWidgetId(widgetId: Int): Int {
    val _sql: String = "SELECT sectionId FROM SectionWidget WHERE widgetId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, widgetId.toLong())
        val _result: Int
        // Only the first row is read; widgetId is the primary key, so there is at most one.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSectionWidgetFromWidgetId(widgetIds: IntArray): List<SectionWidgetEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM SectionWidget WHERE widgetId IN (")
    val _inputSize: Int = widgetIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Rows come back in SQLite's order, not the order of widgetIds, and ids with no row are absent
    // from the list.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Int in widgetIds) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        // Column positions are looked up by name because SELECT * fixes no order;
        // getColumnIndexOrThrow fails if the table lacks one of these columns.
        val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
        val _columnIndexOfSectionId: Int = getColumnIndexOrThrow(_stmt, "sectionId")
        val _columnIndexOfNombre: Int = getColumnIndexOrThrow(_stmt, "nombre")
        val _result: MutableList<SectionWidgetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: SectionWidgetEntity
          val _tmpWidgetId: Int
          _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
          val _tmpSectionId: Int
          _tmpSectionId = _stmt.getLong(_columnIndexOfSectionId).toInt()
          val _tmpNombre: String?
          if (_stmt.isNull(_columnIndexOfNombre)) {
            _tmpNombre = null
          } else {
            _tmpNombre = _stmt.getText(_columnIndexOfNombre)
          }
          _item_1 = SectionWidgetEntity(_tmpWidgetId,_tmpSectionId,_tmpNombre)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The entity has only Int and String columns, so no type converters are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
