/*
 * Implements the answer DAO over a RoomDatabase and runs every operation through performBlocking,
 * so callers wait until it finishes. Inserts go through a prepared insert adapter that binds both
 * key columns. The reader and the delete prepare their own statements and close them in finally
 * blocks.
 */
package com.tallevel.noticiasplay.surveys.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.tallevel.noticiasplay.surveys.data.local.entity.SondeoRespuestaEntity

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
public class SondeoRespuestaDao_Impl(
  __db: RoomDatabase,
) : SondeoRespuestaDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSondeoRespuestaEntity: EntityInsertAdapter<SondeoRespuestaEntity>
  init {
    this.__db = __db
    // Parameters 1 and 2 follow the column order in the SQL. INSERT OR REPLACE means a row with
    // the same key pair replaces the old one instead of failing.
    this.__insertAdapterOfSondeoRespuestaEntity = object : EntityInsertAdapter<SondeoRespuestaEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `SondeoRespuesta` (`preguntaId`,`value`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SondeoRespuestaEntity) {
        statement.bindLong(1, entity.preguntaId.toLong())
        statement.bindLong(2, entity.value.toLong())
      }
    }
  }

  /**
   * The flags false and true ask for a writable connection inside a transaction, so every vararg
   * row is inserted in that one transaction.
   */
  public override fun insertRespuesta(vararg sondeoRespuesta: SondeoRespuestaEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfSondeoRespuestaEntity.insert(_connection, sondeoRespuesta)
  }

  public override fun getByPreguntaId(id: Int): List<Int?> {
    val _sql: String = "SELECT value FROM SondeoRespuesta WHERE preguntaId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _result: MutableList<Int?> = mutableListOf()
        // Each step yields one row. A NULL value becomes null; any other value is read as a Long
        // and narrowed with toInt.
        while (_stmt.step()) {
          val _item: Int?
          if (_stmt.isNull(0)) {
            _item = null
          } else {
            _item = _stmt.getLong(0).toInt()
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteAll() {
    val _sql: String = "DELETE FROM SondeoRespuesta"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE, which removes every row.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
