package com.tallevel.noticiasplay.playlists.data.local.database.daos

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FavoriteColumnDao_Impl(
  __db: RoomDatabase,
) : FavoriteColumnDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteColumn: EntityInsertAdapter<FavoriteColumn>

  private val __deleteAdapterOfFavoriteColumn: EntityDeleteOrUpdateAdapter<FavoriteColumn>

  private val __updateAdapterOfFavoriteColumn: EntityDeleteOrUpdateAdapter<FavoriteColumn>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteColumn = object : EntityInsertAdapter<FavoriteColumn>() {
      // id 0 is bound as NULL by the autoGenerate key, so SQLite assigns the next row id.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `favoriteColumns` (`id`,`editorId`) VALUES (nullif(?, 0),?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteColumn) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.editorId)
      }
    }
    this.__deleteAdapterOfFavoriteColumn = object : EntityDeleteOrUpdateAdapter<FavoriteColumn>() {
      protected override fun createQuery(): String = "DELETE FROM `favoriteColumns` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteColumn) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfFavoriteColumn = object : EntityDeleteOrUpdateAdapter<FavoriteColumn>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `favoriteColumns` SET `id` = ?,`editorId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteColumn) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.editorId)
        statement.bindLong(3, entity.id.toLong())
      }
    }
  }

  public override suspend fun insert(favoriteColumn: FavoriteColumn): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteColumn.insert(_connection, favoriteColumn)
  }

  public override suspend fun delete(favoriteColumn: FavoriteColumn): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFavoriteColumn.handle(_connection, favoriteColumn)
  }

  public override suspend fun update(favoriteColumn: FavoriteColumn): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFavoriteColumn.handle(_connection, favoriteColumn)
  }

  public override fun getAllFavoriteColumns(): Flow<List<FavoriteColumn>> = createFlow(__db, false, arrayOf("favoriteColumns")) { _connection ->
    val _sql: String = "SELECT * from favoriteColumns ORDER BY editorId ASC"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfEditorId: Int = getColumnIndexOrThrow(_stmt, "editorId")
      val _result: MutableList<FavoriteColumn> = mutableListOf()
      while (_stmt.step()) {
        val _item: FavoriteColumn
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpEditorId: String
        _tmpEditorId = _stmt.getText(_columnIndexOfEditorId)
        _item = FavoriteColumn(_tmpId,_tmpEditorId)
        _result.add(_item)
      }
      _result
    }
  }

  public override fun getFavoriteColumn(editorId: String): Flow<FavoriteColumn?> = createFlow(__db, false, arrayOf("favoriteColumns")) { _connection ->
    val _sql: String = "SELECT * from favoriteColumns WHERE editorId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, editorId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfEditorId: Int = getColumnIndexOrThrow(_stmt, "editorId")
      val _result: FavoriteColumn?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpEditorId: String
        _tmpEditorId = _stmt.getText(_columnIndexOfEditorId)
        _result = FavoriteColumn(_tmpId,_tmpEditorId)
      } else {
        _result = null
      }
      _result
    }
  }

  public override suspend fun deleteAllFavoriteColumns() {
    val _sql: String = "DELETE FROM favoriteColumns"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.step()
      }
    }
  }

  public override suspend fun deleteFavoriteColumn(editorId: String) {
    val _sql: String = "DELETE FROM favoriteColumns WHERE editorId = ?"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, editorId)
        _stmt.step()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
