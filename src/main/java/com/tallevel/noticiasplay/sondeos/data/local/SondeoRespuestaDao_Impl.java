/*
 * Stores answer values by question id in the SondeoRespuesta table through Room. The insert and
 * delete statements are built once in the constructor and reused. Each write runs in its own
 * transaction on the shared RoomDatabase. Every method first asserts that no suspending
 * transaction is active.
 */
package com.tallevel.noticiasplay.sondeos.data.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tallevel.noticiasplay.sondeos.data.local.entity.SondeoRespuestaEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SondeoRespuestaDao_Impl implements SondeoRespuestaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SondeoRespuestaEntity> __insertionAdapterOfSondeoRespuestaEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SondeoRespuestaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSondeoRespuestaEntity = new EntityInsertionAdapter<SondeoRespuestaEntity>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE makes a row that conflicts on a unique constraint replace the stored
        // one instead of failing.
        return "INSERT OR REPLACE INTO `SondeoRespuesta` (`preguntaId`,`value`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt,
          final SondeoRespuestaEntity value) {
        // Bind order follows the placeholders: index 1 is preguntaId, index 2 is value, both bound
        // as long.
        stmt.bindLong(1, value.getPreguntaId());
        stmt.bindLong(2, value.getValue());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SondeoRespuesta";
        return _query;
      }
    };
  }

  @Override
  public void insertRespuesta(final SondeoRespuestaEntity... sondeoRespuesta) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction, so if any insert throws, endTransaction runs
      // without success and none of them are kept.
      __insertionAdapterOfSondeoRespuestaEntity.insert(sondeoRespuesta);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the outer finally,
    // even if the delete or commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Integer> getByPreguntaId(final int id) {
    final String _sql = "SELECT value FROM SondeoRespuesta WHERE preguntaId = ?";
    // The query is acquired with one argument slot for the question id bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count; a question with no stored answers yields an empty
      // list.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _item;
        // Column 0 is value, the only column selected.
        _item = _cursor.getInt(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query statement are freed whether reading succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
