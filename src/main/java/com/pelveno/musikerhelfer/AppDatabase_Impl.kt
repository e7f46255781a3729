/*
 * Implements AppDatabase by giving Room the SQL that creates and drops the notes and konzert
 * tables. At open time it checks the existing tables against the expected columns and unique
 * indices, and it registers both tables for change tracking. When Room opens the file it calls
 * createOpenDelegate. A fresh file runs createAllTables, every open runs onOpen, and a mismatch
 * reported by onValidateSchema makes the open fail. The two DAO implementations are built lazily
 * on first request and then reused for the life of this database object.
 */
package com.pelveno.musikerhelfer

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first noteDao() call. Kotlin's default lazy is synchronized, so concurrent
   * callers get the same NoteDao_Impl.
   */
  private val _noteDao: Lazy<NoteDao> = lazy {
    NoteDao_Impl(this)
  }

  private val _konzertDao: Lazy<KonzertDao> = lazy {
    KonzertDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 1 must equal @Database(version = 1). The first identity string is also written
    // into room_master_table by createAllTables, which lets later opens compare against it.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "397047079a914f03b4559eba02d6778f", "992ad259edc2922b50a0daa514b85a17") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentUri` TEXT NOT NULL, `pageNumber` INTEGER NOT NULL, `modulFlag` TEXT NOT NULL, `drawingJson` TEXT NOT NULL)")
        // Unique over documentUri, pageNumber and modulFlag, so one page of a document holds at
        // most one row per modulFlag value.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notes_documentUri_pageNumber_modulFlag` ON `notes` (`documentUri`, `pageNumber`, `modulFlag`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `konzert` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `teil` INTEGER NOT NULL, `delay` INTEGER NOT NULL, `pageAn` INTEGER NOT NULL, `pageEnd` INTEGER NOT NULL, `interval` INTEGER NOT NULL)")
        // Each teil value may appear in at most one konzert row.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_konzert_teil` ON `konzert` (`teil`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id together with INSERT OR REPLACE keeps exactly one identity row, which is
        // overwritten whenever the tables are created again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '397047079a914f03b4559eba02d6778f')")
      }

      // Drops only the two entity tables; room_master_table stays in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `notes`")
        connection.execSQL("DROP TABLE IF EXISTS `konzert`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection, so that queries observing notes or konzert
        // are told about writes.
        internalInitInvalidationTracker(connection)
      }

      // Removes Room's FTS content-sync triggers before any migration runs.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit = dropFtsSyncTriggers(connection)

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsNotes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, SQL type, NOT NULL, primary-key position (1 for id, 0 for the
        // rest), default value and origin.
        _columnsNotes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("documentUri", TableInfo.Column("documentUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("pageNumber", TableInfo.Column("pageNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("modulFlag", TableInfo.Column("modulFlag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("drawingJson", TableInfo.Column("drawingJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNotes.add(TableInfo.Index("index_notes_documentUri_pageNumber_modulFlag", true, listOf("documentUri", "pageNumber", "modulFlag"), listOf("ASC", "ASC", "ASC")))
        val _infoNotes: TableInfo = TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes)
        // Reads the real layout from SQLite. Any difference in columns, types, nullability or the
        // unique index makes equals return false.
        val _existingNotes: TableInfo = read(connection, "notes")
        if (!_infoNotes.equals(_existingNotes)) {
          // Returns at the first mismatching table, so konzert is not checked when notes already
          // differs. The message shows the expected and found layouts.
          return RoomOpenDelegate.ValidationResult(false, """
              |notes(com.pelveno.musikerhelfer.NoteEntity).
              | Expected:
              |""".trimMargin() + _infoNotes + """
              |
              | Found:
              |""".trimMargin() + _existingNotes)
        }
        val _columnsKonzert: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKonzert.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKonzert.put("teil", TableInfo.Column("teil", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKonzert.put("delay", TableInfo.Column("delay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKonzert.put("pageAn", TableInfo.Column("pageAn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKonzert.put("pageEnd", TableInfo.Column("pageEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKonzert.put("interval", TableInfo.Column("interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKonzert: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesKonzert: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesKonzert.add(TableInfo.Index("index_konzert_teil", true, listOf("teil"), listOf("ASC")))
        val _infoKonzert: TableInfo = TableInfo("konzert", _columnsKonzert, _foreignKeysKonzert, _indicesKonzert)
        val _existingKonzert: TableInfo = read(connection, "konzert")
        if (!_infoKonzert.equals(_existingKonzert)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |konzert(com.pelveno.musikerhelfer.KonzertEntity).
              | Expected:
              |""".trimMargin() + _infoKonzert + """
              |
              | Found:
              |""".trimMargin() + _existingKonzert)
        }
        // Both tables matched their entity definitions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Both tables are observed. The two maps stay empty because there are no shadow tables or
    // views to link.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes", "konzert")
  }

  public override fun clearAllTables() {
    // Deletes all rows from both tables. The false means neither table declares foreign keys.
    super.performClear(false, "notes", "konzert")
  }

  /**
   * Maps each DAO interface to the converter classes that its implementation reports as required.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(NoteDao::class, NoteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KonzertDao::class, KonzertDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty because no auto-migrations are declared. Version changes therefore depend on the
   * destructive fallback set in getDatabase.
   */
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

  /**
   * Returns the single NoteDao_Impl held by this database.
   */
  public override fun noteDao(): NoteDao = _noteDao.value

  public override fun konzertDao(): KonzertDao = _konzertDao.value
}
