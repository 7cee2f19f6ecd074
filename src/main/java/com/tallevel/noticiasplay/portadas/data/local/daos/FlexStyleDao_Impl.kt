/*
 * Implements FlexStyleDao against a RoomDatabase by mapping FlexStyleEntity to and from the 19
 * columns of the flexStyles table. Writes go through one insert adapter built at construction,
 * which binds each entity field to a numbered placeholder. Reads prepare a SELECT, resolve every
 * column index by name once, then step through the rows and rebuild entities field by field.
 * Nullable colour strings and the nullable Boolean disableBorder travel as SQL NULL, and the
 * Boolean is otherwise stored as 0 or 1. The insert and the lookup by id are suspending calls,
 * while the full listing is a Flow that reruns its query whenever the flexStyles table changes.
 */
package com.tallevel.noticiasplay.portadas.data.local.daos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.tallevel.noticiasplay.portadas.data.local.entities.FlexStyleEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Each method borrows a connection from the database it was given for the length of the call;
 * apart from the database and the insert adapter, the instance holds no state between calls.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class FlexStyleDao_Impl(
  __db: RoomDatabase,
) : FlexStyleDao {
  /**
   * Assigned once in init. Every query and every insert runs against this database.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert, so the SQL text and the binding logic are not
   * recreated on each call.
   */
  private val __insertAdapterOfFlexStyleEntity: EntityInsertAdapter<FlexStyleEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFlexStyleEntity = object : EntityInsertAdapter<FlexStyleEntity>() {
      // The order of the column list fixes placeholder positions 1 to 19, and bind below must
      // follow it. Adding or reordering a column means changing this list and every bind index
      // together. OR REPLACE means a row that clashes with an existing one on a unique constraint
      // replaces it instead of failing the insert.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `flexStyles` (`id`,`compactMainNoteType`,`compactSecondaryNoteType`,`bigMainNoteType`,`bigSecondaryNoteType`,`backgroundColor`,`textColorHeader`,`separatorLineColor`,`sectionTextColor`,`titleTextColor`,`summaryTextColor`,`dateTextColor`,`dateBackgroundColor`,`disableBorder`,`headerTextColor`,`authorTextColor`,`columnTextColor`,`pagerControlTextColor`,`buttonsVideoColor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the placeholders in column order. The id and the four note-type Ints bind as
      // integers, and each colour binds as text, or as NULL when the field is null.
      protected override fun bind(statement: SQLiteStatement, entity: FlexStyleEntity) {
        // Widening Int to Long loses nothing; an id of 7 binds as 7L.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.compactMainNoteType.toLong())
        statement.bindLong(3, entity.compactSecondaryNoteType.toLong())
        statement.bindLong(4, entity.bigMainNoteType.toLong())
        statement.bindLong(5, entity.bigSecondaryNoteType.toLong())
        // The field is read into a local once, so the null check and the bind see the same value.
        // A null colour is stored as SQL NULL, not as text.
        val _tmpBackgroundColor: String? = entity.backgroundColor
        if (_tmpBackgroundColor == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpBackgroundColor)
        }
        val _tmpTextColorHeader: String? = entity.textColorHeader
        if (_tmpTextColorHeader == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTextColorHeader)
        }
        val _tmpSeparatorLineColor: String? = entity.separatorLineColor
        if (_tmpSeparatorLineColor == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSeparatorLineColor)
        }
        val _tmpSectionTextColor: String? = entity.sectionTextColor
        if (_tmpSectionTextColor == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpSectionTextColor)
        }
        val _tmpTitleTextColor: String? = entity.titleTextColor
        if (_tmpTitleTextColor == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpTitleTextColor)
        }
        val _tmpSummaryTextColor: String? = entity.summaryTextColor
        if (_tmpSummaryTextColor == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpSummaryTextColor)
        }
        val _tmpDateTextColor: String? = entity.dateTextColor
        if (_tmpDateTextColor == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpDateTextColor)
        }
        val _tmpDateBackgroundColor: String? = entity.dateBackgroundColor
        if (_tmpDateBackgroundColor == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpDateBackgroundColor)
        }
        // The nullable Boolean keeps three states in one integer column: true binds 1, false binds
        // 0 and null binds NULL. Reading it back turns any non-zero value into true.
        val _tmp: Int? = entity.disableBorder?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp.toLong())
        }
        val _tmpHeaderTextColor: String? = entity.headerTextColor
        if (_tmpHeaderTextColor == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpHeaderTextColor)
        }
        val _tmpAuthorTextColor: String? = entity.authorTextColor
        if (_tmpAuthorTextColor == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpAuthorTextColor)
        }
        val _tmpColumnTextColor: String? = entity.columnTextColor
        if (_tmpColumnTextColor == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpColumnTextColor)
        }
        val _tmpPagerControlTextColor: String? = entity.pagerControlTextColor
        if (_tmpPagerControlTextColor == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpPagerControlTextColor)
        }
        val _tmpButtonsVideoColor: String? = entity.buttonsVideoColor
        if (_tmpButtonsVideoColor == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpButtonsVideoColor)
        }
      }
    }
  }

  /**
   * The flags mark this as a write (read-only is false) that runs inside a transaction (true). The
   * adapter prepares the INSERT OR REPLACE, binds the entity and executes it on the borrowed
   * connection.
   */
  public override suspend fun insertFlexStyle(flexStyleEntity: FlexStyleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFlexStyleEntity.insert(_connection, flexStyleEntity)
  }

  /**
   * The block runs when the Flow is collected and runs again each time a write invalidates the
   * table named in the array, emitting a fresh list each time. Writes to any other table do not
   * trigger it. The false flag means the read is not wrapped in a transaction.
   */
  public override fun getAllFlexStyles(): Flow<List<FlexStyleEntity>> = createFlow(__db, false, arrayOf("flexStyles")) { _connection ->
    val _sql: String = "SELECT * FROM flexStyles"
    // use closes the prepared statement when the block ends, including when reading a row throws.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCompactMainNoteType: Int = getColumnIndexOrThrow(_stmt, "compactMainNoteType")
      val _columnIndexOfCompactSecondaryNoteType: Int = getColumnIndexOrThrow(_stmt, "compactSecondaryNoteType")
      val _columnIndexOfBigMainNoteType: Int = getColumnIndexOrThrow(_stmt, "bigMainNoteType")
      val _columnIndexOfBigSecondaryNoteType: Int = getColumnIndexOrThrow(_stmt, "bigSecondaryNoteType")
      val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "backgroundColor")
      val _columnIndexOfTextColorHeader: Int = getColumnIndexOrThrow(_stmt, "textColorHeader")
      val _columnIndexOfSeparatorLineColor: Int = getColumnIndexOrThrow(_stmt, "separatorLineColor")
      val _columnIndexOfSectionTextColor: Int = getColumnIndexOrThrow(_stmt, "sectionTextColor")
      val _columnIndexOfTitleTextColor: Int = getColumnIndexOrThrow(_stmt, "titleTextColor")
      val _columnIndexOfSummaryTextColor: Int = getColumnIndexOrThrow(_stmt, "summaryTextColor")
      val _columnIndexOfDateTextColor: Int = getColumnIndexOrThrow(_stmt, "dateTextColor")
      val _columnIndexOfDateBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "dateBackgroundColor")
      val _columnIndexOfDisableBorder: Int = getColumnIndexOrThrow(_stmt, "disableBorder")
      val _columnIndexOfHeaderTextColor: Int = getColumnIndexOrThrow(_stmt, "headerTextColor")
      val _columnIndexOfAuthorTextColor: Int = getColumnIndexOrThrow(_stmt, "authorTextColor")
      val _columnIndexOfColumnTextColor: Int = getColumnIndexOrThrow(_stmt, "columnTextColor")
      val _columnIndexOfPagerControlTextColor: Int = getColumnIndexOrThrow(_stmt, "pagerControlTextColor")
      val _columnIndexOfButtonsVideoColor: Int = getColumnIndexOrThrow(_stmt, "buttonsVideoColor")
      // An empty table leaves this list empty, so the Flow emits an empty list rather than
      // failing.
      val _result: MutableList<FlexStyleEntity> = mutableListOf()
      // step moves to the next row and returns false once the rows run out, which ends the loop.
      while (_stmt.step()) {
        val _item: FlexStyleEntity
        val _tmpId: Int
        // Integer columns are read as 64-bit values and narrowed to Int. A stored value outside
        // the Int range keeps only its low 32 bits; for example, 4294967297 reads back as 1.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpCompactMainNoteType: Int
        _tmpCompactMainNoteType = _stmt.getLong(_columnIndexOfCompactMainNoteType).toInt()
        val _tmpCompactSecondaryNoteType: Int
        _tmpCompactSecondaryNoteType = _stmt.getLong(_columnIndexOfCompactSecondaryNoteType).toInt()
        val _tmpBigMainNoteType: Int
        _tmpBigMainNoteType = _stmt.getLong(_columnIndexOfBigMainNoteType).toInt()
        val _tmpBigSecondaryNoteType: Int
        _tmpBigSecondaryNoteType = _stmt.getLong(_columnIndexOfBigSecondaryNoteType).toInt()
        val _tmpBackgroundColor: String?
        if (_stmt.isNull(_columnIndexOfBackgroundColor)) {
          _tmpBackgroundColor = null
        } else {
          _tmpBackgroundColor = _stmt.getText(_columnIndexOfBackgroundColor)
        }
        val _tmpTextColorHeader: String?
        if (_stmt.isNull(_columnIndexOfTextColorHeader)) {
          _tmpTextColorHeader = null
        } else {
          _tmpTextColorHeader = _stmt.getText(_columnIndexOfTextColorHeader)
        }
        val _tmpSeparatorLineColor: String?
        if (_stmt.isNull(_columnIndexOfSeparatorLineColor)) {
          _tmpSeparatorLineColor = null
        } else {
          _tmpSeparatorLineColor = _stmt.getText(_columnIndexOfSeparatorLineColor)
        }
        val _tmpSectionTextColor: String?
        if (_stmt.isNull(_columnIndexOfSectionTextColor)) {
          _tmpSectionTextColor = null
        } else {
          _tmpSectionTextColor = _stmt.getText(_columnIndexOfSectionTextColor)
        }
        val _tmpTitleTextColor: String?
        if (_stmt.isNull(_columnIndexOfTitleTextColor)) {
          _tmpTitleTextColor = null
        } else {
          _tmpTitleTextColor = _stmt.getText(_columnIndexOfTitleTextColor)
        }
        val _tmpSummaryTextColor: String?
        if (_stmt.isNull(_columnIndexOfSummaryTextColor)) {
          _tmpSummaryTextColor = null
        } else {
          _tmpSummaryTextColor = _stmt.getText(_columnIndexOfSummaryTextColor)
        }
        val _tmpDateTextColor: String?
        if (_stmt.isNull(_columnIndexOfDateTextColor)) {
          _tmpDateTextColor = null
        } else {
          _tmpDateTextColor = _stmt.getText(_columnIndexOfDateTextColor)
        }
        val _tmpDateBackgroundColor: String?
        if (_stmt.isNull(_columnIndexOfDateBackgroundColor)) {
          _tmpDateBackgroundColor = null
        } else {
          _tmpDateBackgroundColor = _stmt.getText(_columnIndexOfDateBackgroundColor)
        }
        // Reads the integer into a nullable Int first, so that NULL can survive the conversion to
        // Boolean.
        val _tmpDisableBorder: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfDisableBorder)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfDisableBorder).toInt()
        }
        // Any non-zero value becomes true, so a stored 2 reads as true and 0 reads as false. NULL
        // stays null.
        _tmpDisableBorder = _tmp?.let { it != 0 }
        val _tmpHeaderTextColor: String?
        if (_stmt.isNull(_columnIndexOfHeaderTextColor)) {
          _tmpHeaderTextColor = null
        } else {
          _tmpHeaderTextColor = _stmt.getText(_columnIndexOfHeaderTextColor)
        }
        val _tmpAuthorTextColor: String?
        if (_stmt.isNull(_columnIndexOfAuthorTextColor)) {
          _tmpAuthorTextColor = null
        } else {
          _tmpAuthorTextColor = _stmt.getText(_columnIndexOfAuthorTextColor)
        }
        val _tmpColumnTextColor: String?
        if (_stmt.isNull(_columnIndexOfColumnTextColor)) {
          _tmpColumnTextColor = null
        } else {
          _tmpColumnTextColor = _stmt.getText(_columnIndexOfColumnTextColor)
        }
        val _tmpPagerControlTextColor: String?
        if (_stmt.isNull(_columnIndexOfPagerControlTextColor)) {
          _tmpPagerControlTextColor = null
        } else {
          _tmpPagerControlTextColor = _stmt.getText(_columnIndexOfPagerControlTextColor)
        }
        val _tmpButtonsVideoColor: String?
        if (_stmt.isNull(_columnIndexOfButtonsVideoColor)) {
          _tmpButtonsVideoColor = null
        } else {
          _tmpButtonsVideoColor = _stmt.getText(_columnIndexOfButtonsVideoColor)
        }
        // The arguments are positional and must follow FlexStyleEntity's constructor order, which
        // here matches the insert's column list.
        _item = FlexStyleEntity(_tmpId,_tmpCompactMainNoteType,_tmpCompactSecondaryNoteType,_tmpBigMainNoteType,_tmpBigSecondaryNoteType,_tmpBackgroundColor,_tmpTextColorHeader,_tmpSeparatorLineColor,_tmpSectionTextColor,_tmpTitleTextColor,_tmpSummaryTextColor,_tmpDateTextColor,_tmpDateBackgroundColor,_tmpDisableBorder,_tmpHeaderTextColor,_tmpAuthorTextColor,_tmpColumnTextColor,_tmpPagerControlTextColor,_tmpButtonsVideoColor)
        _result.add(_item)
      }
      // This is the last expression of both use and the query block, so this list is the value the
      // Flow emits for this run.
      _result
    }
  }

  /**
   * The flags mark this as a read-only call (true) that runs outside a transaction (false). It
   * binds the id, reads the first matching row and throws if nothing matches.
   */
  public override suspend fun getFlexStyleById(id: Int): FlexStyleEntity = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM flexStyles WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The id is bound before execution, so id 42 turns the query into a match on 42 without any
      // string concatenation.
      _stmt.bindLong(_argIndex, id.toLong())
      // Each column index is resolved by name once, the same way as in the listing. A missing
      // column throws before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCompactMainNoteType: Int = getColumnIndexOrThrow(_stmt, "compactMainNoteType")
      val _columnIndexOfCompactSecondaryNoteType: Int = getColumnIndexOrThrow(_stmt, "compactSecondaryNoteType")
      val _columnIndexOfBigMainNoteType: Int = getColumnIndexOrThrow(_stmt, "bigMainNoteType")
      val _columnIndexOfBigSecondaryNoteType: Int = getColumnIndexOrThrow(_stmt, "bigSecondaryNoteType")
      val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "backgroundColor")
      val _columnIndexOfTextColorHeader: Int = getColumnIndexOrThrow(_stmt, "textColorHeader")
      val _columnIndexOfSeparatorLineColor: Int = getColumnIndexOrThrow(_stmt, "separatorLineColor")
      val _columnIndexOfSectionTextColor: Int = getColumnIndexOrThrow(_stmt, "sectionTextColor")
      val _columnIndexOfTitleTextColor: Int = getColumnIndexOrThrow(_stmt, "titleTextColor")
      val _columnIndexOfSummaryTextColor: Int = getColumnIndexOrThrow(_stmt, "summaryTextColor")
      val _columnIndexOfDateTextColor: Int = getColumnIndexOrThrow(_stmt, "dateTextColor")
      val _columnIndexOfDateBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "dateBackgroundColor")
      val _columnIndexOfDisableBorder: Int = getColumnIndexOrThrow(_stmt, "disableBorder")
      val _columnIndexOfHeaderTextColor: Int = getColumnIndexOrThrow(_stmt, "headerTextColor")
      val _columnIndexOfAuthorTextColor: Int = getColumnIndexOrThrow(_stmt, "authorTextColor")
      val _columnIndexOfColumnTextColor: Int = getColumnIndexOrThrow(_stmt, "columnTextColor")
      val _columnIndexOfPagerControlTextColor: Int = getColumnIndexOrThrow(_stmt, "pagerControlTextColor")
      val _columnIndexOfButtonsVideoColor: Int = getColumnIndexOrThrow(_stmt, "buttonsVideoColor")
      val _result: FlexStyleEntity
      // step is called only once. If several rows carried the same id, only the first one is read.
      if (_stmt.step()) {
        val _tmpId: Int
        // This is the same narrowing as in the listing: the low 32 bits of the stored integer
        // become the Int.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpCompactMainNoteType: Int
        _tmpCompactMainNoteType = _stmt.getLong(_columnIndexOfCompactMainNoteType).toInt()
        val _tmpCompactSecondaryNoteType: Int
        _tmpCompactSecondaryNoteType = _stmt.getLong(_columnIndexOfCompactSecondaryNoteType).toInt()
        val _tmpBigMainNoteType: Int
        _tmpBigMainNoteType = _stmt.getLong(_columnIndexOfBigMainNoteType).toInt()
        val _tmpBigSecondaryNoteType: Int
        _tmpBigSecondaryNoteType = _stmt.getLong(_columnIndexOfBigSecondaryNoteType).toInt()
        val _tmpBackgroundColor: String?
        if (_stmt.isNull(_columnIndexOfBackgroundColor)) {
          _tmpBackgroundColor = null
        } else {
          _tmpBackgroundColor = _stmt.getText(_columnIndexOfBackgroundColor)
        }
        val _tmpTextColorHeader: String?
        if (_stmt.isNull(_columnIndexOfTextColorHeader)) {
          _tmpTextColorHeader = null
        } else {
          _tmpTextColorHeader = _stmt.getText(_columnIndexOfTextColorHeader)
        }
        val _tmpSeparatorLineColor: String?
        if (_stmt.isNull(_columnIndexOfSeparatorLineColor)) {
          _tmpSeparatorLineColor = null
        } else {
          _tmpSeparatorLineColor = _stmt.getText(_columnIndexOfSeparatorLineColor)
        }
        val _tmpSectionTextColor: String?
        if (_stmt.isNull(_columnIndexOfSectionTextColor)) {
          _tmpSectionTextColor = null
        } else {
          _tmpSectionTextColor = _stmt.getText(_columnIndexOfSectionTextColor)
        }
        val _tmpTitleTextColor: String?
        if (_stmt.isNull(_columnIndexOfTitleTextColor)) {
          _tmpTitleTextColor = null
        } else {
          _tmpTitleTextColor = _stmt.getText(_columnIndexOfTitleTextColor)
        }
        val _tmpSummaryTextColor: String?
        if (_stmt.isNull(_columnIndexOfSummaryTextColor)) {
          _tmpSummaryTextColor = null
        } else {
          _tmpSummaryTextColor = _stmt.getText(_columnIndexOfSummaryTextColor)
        }
        val _tmpDateTextColor: String?
        if (_stmt.isNull(_columnIndexOfDateTextColor)) {
          _tmpDateTextColor = null
        } else {
          _tmpDateTextColor = _stmt.getText(_columnIndexOfDateTextColor)
        }
        val _tmpDateBackgroundColor: String?
        if (_stmt.isNull(_columnIndexOfDateBackgroundColor)) {
          _tmpDateBackgroundColor = null
        } else {
          _tmpDateBackgroundColor = _stmt.getText(_columnIndexOfDateBackgroundColor)
        }
        val _tmpDisableBorder: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfDisableBorder)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfDisableBorder).toInt()
        }
        // This uses the same rule as the listing: non-zero reads as true, 0 as false, and NULL
        // stays null.
        _tmpDisableBorder = _tmp?.let { it != 0 }
        val _tmpHeaderTextColor: String?
        if (_stmt.isNull(_columnIndexOfHeaderTextColor)) {
          _tmpHeaderTextColor = null
        } else {
          _tmpHeaderTextColor = _stmt.getText(_columnIndexOfHeaderTextColor)
        }
        val _tmpAuthorTextColor: String?
        if (_stmt.isNull(_columnIndexOfAuthorTextColor)) {
          _tmpAuthorTextColor = null
        } else {
          _tmpAuthorTextColor = _stmt.getText(_columnIndexOfAuthorTextColor)
        }
        val _tmpColumnTextColor: String?
        if (_stmt.isNull(_columnIndexOfColumnTextColor)) {
          _tmpColumnTextColor = null
        } else {
          _tmpColumnTextColor = _stmt.getText(_columnIndexOfColumnTextColor)
        }
        val _tmpPagerControlTextColor: String?
        if (_stmt.isNull(_columnIndexOfPagerControlTextColor)) {
          _tmpPagerControlTextColor = null
        } else {
          _tmpPagerControlTextColor = _stmt.getText(_columnIndexOfPagerControlTextColor)
        }
        val _tmpButtonsVideoColor: String?
        if (_stmt.isNull(_columnIndexOfButtonsVideoColor)) {
          _tmpButtonsVideoColor = null
        } else {
          _tmpButtonsVideoColor = _stmt.getText(_columnIndexOfButtonsVideoColor)
        }
        // The positional arguments must stay in step with the constructor call in the listing and
        // with the insert's column list.
        _result = FlexStyleEntity(_tmpId,_tmpCompactMainNoteType,_tmpCompactSecondaryNoteType,_tmpBigMainNoteType,_tmpBigSecondaryNoteType,_tmpBackgroundColor,_tmpTextColorHeader,_tmpSeparatorLineColor,_tmpSectionTextColor,_tmpTitleTextColor,_tmpSummaryTextColor,_tmpDateTextColor,_tmpDateBackgroundColor,_tmpDisableBorder,_tmpHeaderTextColor,_tmpAuthorTextColor,_tmpColumnTextColor,_tmpPagerControlTextColor,_tmpButtonsVideoColor)
      } else {
        // An id with no row raises an error here. error throws IllegalStateException, so a caller
        // asking for an absent id gets an exception, not null.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.tallevel.noticiasplay.portadas.`data`.local.entities.FlexStyleEntity>.")
      }
      // This is the value of use and of the block, and becomes the result of the suspend call.
      _result
    }
  }

  public companion object {
    /**
     * Reports which type converter classes this DAO needs. The list is empty because every column
     * maps directly to Int, Boolean or String, handled inline above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
