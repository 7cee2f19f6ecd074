/*
 * Implements the video cache metadata DAO against the video_cache_metadata table using Room's
 * connection API. Every method runs its SQL through performBlocking on the shared RoomDatabase.
 * The two SELECTs run read-only, and the other methods run inside a write transaction. Each
 * statement is prepared, bound by position and closed in finally. Whole records are written
 * through one insert adapter built in init, while partial writes use UPDATE statements that return
 * how many rows they changed.
 */
package com.tallevel.grdroid.videocache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class VideoCacheHeadersDao_Impl(
  __db: RoomDatabase,
) : VideoCacheHeadersDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by saveMetadata; binds an entity's eight fields to the eight
   * placeholders in the column order of the INSERT.
   */
  private val __insertAdapterOfVideoCacheHeadersEntity: EntityInsertAdapter<VideoCacheHeadersEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfVideoCacheHeadersEntity = object : EntityInsertAdapter<VideoCacheHeadersEntity>() {
      // Because url is the primary key, saving a url that already exists replaces the stored row,
      // so every column, including version and updatedAt, comes from the new entity.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `video_cache_metadata` (`url`,`noCache`,`maxAgeSeconds`,`downloadTimestampMs`,`etag`,`date`,`updatedAt`,`version`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VideoCacheHeadersEntity) {
        statement.bindText(1, entity.url)
        // SQLite has no boolean type, so noCache is stored as 1 or 0; getMetadata reads any
        // nonzero value back as true.
        val _tmp: Int = if (entity.noCache) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindLong(3, entity.maxAgeSeconds.toLong())
        statement.bindLong(4, entity.downloadTimestampMs)
        // The nullable columns etag, date and version bind an explicit SQL NULL when the entity's
        // value is null.
        val _tmpEtag: String? = entity.etag
        if (_tmpEtag == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpEtag)
        }
        val _tmpDate: String? = entity.date
        if (_tmpDate == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDate)
        }
        statement.bindText(7, entity.updatedAt)
        val _tmpVersion: Int? = entity.version
        if (_tmpVersion == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpVersion.toLong())
        }
      }
    }
  }

  /**
   * Runs not read-only and inside a transaction, so the insert commits as a unit.
   */
  public override fun saveMetadata(metadata: VideoCacheHeadersEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfVideoCacheHeadersEntity.insert(_connection, metadata)
  }

  // Runs the interface's default implementation inside a write transaction
  public override fun updateMetadata(
    url: String,
    etag: String?,
    noCache: Boolean,
    maxAgeSeconds: Int,
    downloadTimestampMs: Long,
    date: String?,
    incrementVersion: Boolean,
  ): Int? = performBlocking(__db, false, true) { _ ->
    super@VideoCacheHeadersDao_Impl.updateMetadata(url, etag, noCache, maxAgeSeconds, downloadTimestampMs, date, incrementVersion)
  }

  public override fun getMetadata(url: String): VideoCacheHeadersEntity? {
    val _sql: String = "SELECT * FROM video_cache_metadata WHERE url = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (url == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, url)
        }
        // Columns are found by name after SELECT *, so table column order does not matter, and a
        // missing column throws instead of filling the wrong field.
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfNoCache: Int = getColumnIndexOrThrow(_stmt, "noCache")
        val _columnIndexOfMaxAgeSeconds: Int = getColumnIndexOrThrow(_stmt, "maxAgeSeconds")
        val _columnIndexOfDownloadTimestampMs: Int = getColumnIndexOrThrow(_stmt, "downloadTimestampMs")
        val _columnIndexOfEtag: Int = getColumnIndexOrThrow(_stmt, "etag")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: VideoCacheHeadersEntity?
        if (_stmt.step()) {
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpNoCache: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNoCache).toInt()
          _tmpNoCache = _tmp != 0
          val _tmpMaxAgeSeconds: Int
          _tmpMaxAgeSeconds = _stmt.getLong(_columnIndexOfMaxAgeSeconds).toInt()
          val _tmpDownloadTimestampMs: Long
          _tmpDownloadTimestampMs = _stmt.getLong(_columnIndexOfDownloadTimestampMs)
          val _tmpEtag: String?
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _tmpEtag = null
          } else {
            _tmpEtag = _stmt.getText(_columnIndexOfEtag)
          }
          val _tmpDate: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmpDate = null
          } else {
            _tmpDate = _stmt.getText(_columnIndexOfDate)
          }
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpVersion: Int?
          if (_stmt.isNull(_columnIndexOfVersion)) {
            _tmpVersion = null
          } else {
            _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          }
          _result = VideoCacheHeadersEntity(_tmpUrl,_tmpNoCache,_tmpMaxAgeSeconds,_tmpDownloadTimestampMs,_tmpEtag,_tmpDate,_tmpUpdatedAt,_tmpVersion)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns 0 when no row matches; SQLite's getLong also reads a NULL version as 0, so a missing
   * row, a NULL version and a stored 0 all come back as 0.
   */
  public override fun getVersion(url: String): Int {
    val _sql: String = "SELECT version FROM video_cache_metadata where url = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, url)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting a url that has no row changes nothing and raises no error; the method does not report
   * whether a row existed.
   */
  public override fun deleteMetadata(url: String): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM video_cache_metadata WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun _internalIncrementVersion(url: String): Int = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE video_cache_metadata set version = version + 1 where url = ?;"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, url)
      _stmt.step()
      // Gives the rows changed by this UPDATE: 1 when the url exists, 0 for an unknown url, and no
      // row is created in that case.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites only the header-derived fields of an existing row, leaving updatedAt and version as
   * stored; for an unknown url nothing changes and 0 is returned.
   */
  public override fun _internalUpdateFields(
    url: String,
    etag: String?,
    noCache: Boolean,
    maxAgeSeconds: Int,
    downloadTimestampMs: Long,
    date: String?,
  ): Int = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE video_cache_metadata SET etag = ?, noCache = ?, maxAgeSeconds = ?, downloadTimestampMs = ?, date = ? where url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      if (etag == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindText(1, etag)
      }
      val _tmp: Int = if (noCache) 1 else 0
      _stmt.bindLong(2, _tmp.toLong())
      _stmt.bindLong(3, maxAgeSeconds.toLong())
      _stmt.bindLong(4, downloadTimestampMs)
      if (date == null) {
        _stmt.bindNull(5)
      } else {
        _stmt.bindText(5, date)
      }
      // url is bound last because it fills the sixth placeholder, the one in the WHERE clause
      // after the five SET values.
      _stmt.bindText(6, url)
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The entity uses only column types Room maps itself, so the list of required type converters
     * is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
