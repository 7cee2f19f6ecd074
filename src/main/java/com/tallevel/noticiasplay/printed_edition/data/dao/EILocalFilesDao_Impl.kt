package com.tallevel.noticiasplay.printed_edition.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.tallevel.noticiasplay.printed_edition.data.entity.LocalEIFileEntity
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EILocalFilesDao_Impl(
  __db: RoomDatabase,
) : EILocalFilesDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLocalEIFileEntity: EntityInsertAdapter<LocalEIFileEntity>

  private val __deleteAdapterOfLocalEIFileEntity: EntityDeleteOrUpdateAdapter<LocalEIFileEntity>

  private val __updateAdapterOfLocalEIFileEntity: EntityDeleteOrUpdateAdapter<LocalEIFileEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLocalEIFileEntity = object : EntityInsertAdapter<LocalEIFileEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `localEIFiles` (`url`,`relativeLocalUri`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalEIFileEntity) {
        statement.bindText(1, entity.url)
        statement.bindText(2, entity.relativeLocalUri)
      }
    }
    this.__deleteAdapterOfLocalEIFileEntity = object : EntityDeleteOrUpdateAdapter<LocalEIFileEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `localEIFiles` WHERE `url` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LocalEIFileEntity) {
        statement.bindText(1, entity.url)
      }
    }
    this.__updateAdapterOfLocalEIFileEntity = object : EntityDeleteOrUpdateAdapter<LocalEIFileEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `localEIFiles` SET `url` = ?,`relativeLocalUri` = ? WHERE `url` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LocalEIFileEntity) {
        statement.bindText(1, entity.url)
        statement.bindText(2, entity.relativeLocalUri)
        statement.bindText(3, entity.url)
      }
    }
  }

  public override suspend fun insert(`file`: LocalEIFileEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocalEIFileEntity.insert(_connection, `file`)
  }

  public override suspend fun insertAll(files: List<LocalEIFileEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocalEIFileEntity.insert(_connection, files)
  }

  public override suspend fun update(`file`: LocalEIFileEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLocalEIFileEntity.handle(_connection, `file`)
  }

  public override suspend fun delete(`file`: LocalEIFileEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLocalEIFileEntity.handle(_connection, `file`)
  }

  public override suspend fun getByUrl(url: String): LocalEIFileEntity? {
    val _sql: String = "select * from localEIFiles where url = ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfRelativeLocalUri: Int = getColumnIndexOrThrow(_stmt, "relativeLocalUri")
        val _result: LocalEIFileEntity?
        if (_stmt.step()) {
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpRelativeLocalUri: String
          _tmpRelativeLocalUri = _stmt.getText(_columnIndexOfRelativeLocalUri)
          _result = LocalEIFileEntity(_tmpUrl,_tmpRelativeLocalUri)
        } else {
          _result = null
        }
        _result
      }
    }
  }

  public override suspend fun getByUrls(urls: Array<String>): List<LocalEIFileEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("select * from localEIFiles where url in (")
    val _inputSize: Int = urls.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        for (_item: String in urls) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfRelativeLocalUri: Int = getColumnIndexOrThrow(_stmt, "relativeLocalUri")
        val _result: MutableList<LocalEIFileEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: LocalEIFileEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpRelativeLocalUri: String
          _tmpRelativeLocalUri = _stmt.getText(_columnIndexOfRelativeLocalUri)
          _item_1 = LocalEIFileEntity(_tmpUrl,_tmpRelativeLocalUri)
          _result.add(_item_1)
        }
        _result
      }
    }
  }

  public override suspend fun getAll(): MutableList<LocalEIFileEntity> {
    val _sql: String = "select * from localEIFiles"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfRelativeLocalUri: Int = getColumnIndexOrThrow(_stmt, "relativeLocalUri")
        val _result: MutableList<LocalEIFileEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalEIFileEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpRelativeLocalUri: String
          _tmpRelativeLocalUri = _stmt.getText(_columnIndexOfRelativeLocalUri)
          _item = LocalEIFileEntity(_tmpUrl,_tmpRelativeLocalUri)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM localEIFiles"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.step()
      }
    }
  }

  public override suspend fun deleteByLocalUrl(directoy: String) {
    val _sql: String = "DELETE FROM localEIFiles WHERE relativeLocalUri LIKE ?"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, directoy)
        _stmt.step()
      }
    }
  }

  public override suspend fun deleteByUrl(url: String) {
    val _sql: String = "DELETE FROM localEIFiles WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
