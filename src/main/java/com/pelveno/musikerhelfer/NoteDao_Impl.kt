/*
 * Implements NoteDao on a RoomDatabase for the notes table, where a note is found by documentUri,
 * pageNumber and modulFlag and carries its strokes as drawingJson text. Two insert adapters differ
 * only in their conflict clause: insertOrUpdate replaces a clashing row, and ensurePageEntry
 * leaves it untouched. Each query or delete prepares SQL on the connection from performSuspending,
 * binds its arguments by position, steps, and closes the statement in finally. Reads run
 * read-only, and writes run in a transaction.
 */
package com.pelveno.musikerhelfer

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfNoteEntity: EntityInsertAdapter<NoteEntity>

  private val __insertAdapterOfNoteEntity_1: EntityInsertAdapter<NoteEntity>
  init {
    this.__db = __db
    // nullif turns id 0 into NULL, so SQLite assigns the key.
    this.__insertAdapterOfNoteEntity = object : EntityInsertAdapter<NoteEntity>() {
      // When a stored row clashes, OR REPLACE deletes it and inserts a new one. With id 0 bound,
      // the new row takes a fresh key, which is why NotesTest sees a re-saved page's id grow by
      // one.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `notes` (`id`,`documentUri`,`pageNumber`,`modulFlag`,`drawingJson`) VALUES (nullif(?, 0),?,?,?,?)"

      // Positions follow the column list: 1 id, 2 documentUri, 3 pageNumber, 4 modulFlag, 5
      // drawingJson.
      protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.documentUri)
        statement.bindLong(3, entity.pageNumber.toLong())
        statement.bindText(4, entity.modulFlag)
        statement.bindText(5, entity.drawingJson)
      }
    }
    this.__insertAdapterOfNoteEntity_1 = object : EntityInsertAdapter<NoteEntity>() {
      // OR IGNORE skips the insert without error when the row would clash, so a page's stored
      // drawing survives, as DataTest checks.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `notes` (`id`,`documentUri`,`pageNumber`,`modulFlag`,`drawingJson`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.documentUri)
        statement.bindLong(3, entity.pageNumber.toLong())
        statement.bindText(4, entity.modulFlag)
        statement.bindText(5, entity.drawingJson)
      }
    }
  }

  public override suspend fun insertOrUpdate(note: NoteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNoteEntity.insert(_connection, note)
  }

  public override suspend fun ensurePageEntry(note: NoteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNoteEntity_1.insert(_connection, note)
  }

  public override suspend fun getNote(uri: String, page: Int, modulFlag: String): NoteEntity? {
    // Matches on all three columns. Only the first row is read, and no matching row gives null.
    val _sql: String = "SELECT * FROM notes WHERE documentUri = ? AND pageNumber = ? AND modulFlag = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uri)
        // Placeholders are numbered from 1 in the order they appear in the SQL: uri, page,
        // modulFlag.
        _argIndex = 2
        _stmt.bindLong(_argIndex, page.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, modulFlag)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDocumentUri: Int = getColumnIndexOrThrow(_stmt, "documentUri")
        val _columnIndexOfPageNumber: Int = getColumnIndexOrThrow(_stmt, "pageNumber")
        val _columnIndexOfModulFlag: Int = getColumnIndexOrThrow(_stmt, "modulFlag")
        val _columnIndexOfDrawingJson: Int = getColumnIndexOrThrow(_stmt, "drawingJson")
        val _result: NoteEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDocumentUri: String
          _tmpDocumentUri = _stmt.getText(_columnIndexOfDocumentUri)
          val _tmpPageNumber: Int
          _tmpPageNumber = _stmt.getLong(_columnIndexOfPageNumber).toInt()
          val _tmpModulFlag: String
          _tmpModulFlag = _stmt.getText(_columnIndexOfModulFlag)
          val _tmpDrawingJson: String
          _tmpDrawingJson = _stmt.getText(_columnIndexOfDrawingJson)
          _result = NoteEntity(_tmpId,_tmpDocumentUri,_tmpPageNumber,_tmpModulFlag,_tmpDrawingJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteNote(uri: String, page: Int, modulFlag: String) {
    // Removes only the note of one page under one flag; other flags on the same page stay, as
    // DataTest's M and F notes show.
    val _sql: String = "DELETE FROM notes WHERE documentUri = ? AND pageNumber = ? AND modulFlag = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uri)
        _argIndex = 2
        _stmt.bindLong(_argIndex, page.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, modulFlag)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllNotes() {
    val _sql: String = "DELETE FROM notes"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteFlag(modulFlag: String) {
    // Deletes the flag's notes across every document and page.
    val _sql: String = "DELETE FROM notes WHERE modulFlag = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, modulFlag)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countDistinctPages(documentUri: String): Int {
    // Counts pages, not notes: notes on page 2 under flags M and F count once, giving 1.
    val _sql: String = "SELECT COUNT(DISTINCT pageNumber) FROM notes WHERE documentUri = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, documentUri)
        val _result: Int
        // COUNT yields a single row even when nothing matches, so a document without notes gives 0
        // from the column.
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

  public companion object {
    /**
     * Empty because every column is an integer or text, bound and read without type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
