/*
 * Implements KonzertDao against a RoomDatabase for the konzert table, whose six integer columns
 * map one-to-one onto KonzertEntity. Writes go through one insert adapter built in init and run by
 * performSuspending with write access inside a transaction, while reads run read-only without a
 * transaction. Each query prepares its SQL on the connection that performSuspending hands over,
 * binds any argument, steps the statement row by row into a list and closes the statement in a
 * finally block. Because of that finally block, a failing step or a missing column still releases
 * the statement. Every column is read as a Long and narrowed to Int.
 */
package com.pelveno.musikerhelfer

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class KonzertDao_Impl(
  __db: RoomDatabase,
) : KonzertDao {
  /**
   * The database every method runs on; it is set once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for each insertOrUpdateKonz call, so its SQL and binding stay fixed for
   * the object's life.
   */
  private val __insertAdapterOfKonzertEntity: EntityInsertAdapter<KonzertEntity>
  init {
    this.__db = __db
    // nullif turns id 0 into NULL, so SQLite assigns the key.
    this.__insertAdapterOfKonzertEntity = object : EntityInsertAdapter<KonzertEntity>() {
      // OR REPLACE means a row that clashes with a stored one on a unique constraint is deleted
      // and this one is written in its place, instead of the insert failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `konzert` (`id`,`teil`,`delay`,`pageAn`,`pageEnd`,`interval`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Parameter positions follow the column list of createQuery: 1 id, 2 teil, 3 delay, 4
      // pageAn, 5 pageEnd, 6 interval. Reordering one side without the other stores values in the
      // wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: KonzertEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.teil.toLong())
        statement.bindLong(3, entity.delay.toLong())
        statement.bindLong(4, entity.pageAn.toLong())
        statement.bindLong(5, entity.pageEnd.toLong())
        statement.bindLong(6, entity.interval.toLong())
      }
    }
  }

  /**
   * Writes one entity. With id 0 the new row gets its key from SQLite; with a stored id the
   * existing row is replaced. The flags ask for a writable connection inside a transaction.
   */
  public override suspend fun insertOrUpdateKonz(konzertEntity: KonzertEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfKonzertEntity.insert(_connection, konzertEntity)
  }

  public override suspend fun getAlleTeile(): List<Int> {
    // DISTINCT collapses repeated parts, so rows with teil 2, 1, 2 give [1, 2], and an empty table
    // gives an empty list.
    val _sql: String = "SELECT DISTINCT teil FROM konzert ORDER BY teil"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Int> = mutableListOf()
        // step returns false once no row is left, which ends the loop; column 0 is teil, the only
        // selected column.
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getKonzert(): List<KonzertEntity> {
    // Rows come back sorted by id first, and pageAn only orders rows that share an id.
    val _sql: String = "SELECT * FROM konzert ORDER BY id, pageAn"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once before the loop; getColumnIndexOrThrow throws if the
        // result lacks a column instead of reading a wrong one on every row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTeil: Int = getColumnIndexOrThrow(_stmt, "teil")
        val _columnIndexOfDelay: Int = getColumnIndexOrThrow(_stmt, "delay")
        val _columnIndexOfPageAn: Int = getColumnIndexOrThrow(_stmt, "pageAn")
        val _columnIndexOfPageEnd: Int = getColumnIndexOrThrow(_stmt, "pageEnd")
        val _columnIndexOfInterval: Int = getColumnIndexOrThrow(_stmt, "interval")
        val _result: MutableList<KonzertEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: KonzertEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTeil: Int
          _tmpTeil = _stmt.getLong(_columnIndexOfTeil).toInt()
          val _tmpDelay: Int
          _tmpDelay = _stmt.getLong(_columnIndexOfDelay).toInt()
          val _tmpPageAn: Int
          _tmpPageAn = _stmt.getLong(_columnIndexOfPageAn).toInt()
          val _tmpPageEnd: Int
          _tmpPageEnd = _stmt.getLong(_columnIndexOfPageEnd).toInt()
          val _tmpInterval: Int
          _tmpInterval = _stmt.getLong(_columnIndexOfInterval).toInt()
          // The arguments are positional in the order id, teil, delay, pageAn, pageEnd, interval,
          // the same order the insert binds them.
          _item = KonzertEntity(_tmpId,_tmpTeil,_tmpDelay,_tmpPageAn,_tmpPageEnd,_tmpInterval)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and mapping as getKonzert, so both return the whole table in the same
   * order.
   */
  public override suspend fun getAllTeile(): List<KonzertEntity> {
    val _sql: String = "SELECT * FROM konzert ORDER BY id, pageAn"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTeil: Int = getColumnIndexOrThrow(_stmt, "teil")
        val _columnIndexOfDelay: Int = getColumnIndexOrThrow(_stmt, "delay")
        val _columnIndexOfPageAn: Int = getColumnIndexOrThrow(_stmt, "pageAn")
        val _columnIndexOfPageEnd: Int = getColumnIndexOrThrow(_stmt, "pageEnd")
        val _columnIndexOfInterval: Int = getColumnIndexOrThrow(_stmt, "interval")
        val _result: MutableList<KonzertEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: KonzertEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTeil: Int
          _tmpTeil = _stmt.getLong(_columnIndexOfTeil).toInt()
          val _tmpDelay: Int
          _tmpDelay = _stmt.getLong(_columnIndexOfDelay).toInt()
          val _tmpPageAn: Int
          _tmpPageAn = _stmt.getLong(_columnIndexOfPageAn).toInt()
          val _tmpPageEnd: Int
          _tmpPageEnd = _stmt.getLong(_columnIndexOfPageEnd).toInt()
          val _tmpInterval: Int
          _tmpInterval = _stmt.getLong(_columnIndexOfInterval).toInt()
          _item = KonzertEntity(_tmpId,_tmpTeil,_tmpDelay,_tmpPageAn,_tmpPageEnd,_tmpInterval)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getKonzertTeil(teil: Int): List<KonzertEntity> {
    // Returns only the part given by teil, sorted by its start page; a teil with no rows gives an
    // empty list.
    val _sql: String = "SELECT * FROM konzert WHERE teil = ? ORDER BY pageAn"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder is position 1 and must be bound before the first step.
        _stmt.bindLong(_argIndex, teil.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTeil: Int = getColumnIndexOrThrow(_stmt, "teil")
        val _columnIndexOfDelay: Int = getColumnIndexOrThrow(_stmt, "delay")
        val _columnIndexOfPageAn: Int = getColumnIndexOrThrow(_stmt, "pageAn")
        val _columnIndexOfPageEnd: Int = getColumnIndexOrThrow(_stmt, "pageEnd")
        val _columnIndexOfInterval: Int = getColumnIndexOrThrow(_stmt, "interval")
        val _result: MutableList<KonzertEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: KonzertEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTeil: Int
          _tmpTeil = _stmt.getLong(_columnIndexOfTeil).toInt()
          val _tmpDelay: Int
          _tmpDelay = _stmt.getLong(_columnIndexOfDelay).toInt()
          val _tmpPageAn: Int
          _tmpPageAn = _stmt.getLong(_columnIndexOfPageAn).toInt()
          val _tmpPageEnd: Int
          _tmpPageEnd = _stmt.getLong(_columnIndexOfPageEnd).toInt()
          val _tmpInterval: Int
          _tmpInterval = _stmt.getLong(_columnIndexOfInterval).toInt()
          _item = KonzertEntity(_tmpId,_tmpTeil,_tmpDelay,_tmpPageAn,_tmpPageEnd,_tmpInterval)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllKonzertData() {
    // There is no WHERE clause, so every concert row is removed.
    val _sql: String = "DELETE FROM konzert"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the whole delete; it returns no rows, so nothing is read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is stored as a plain integer and needs no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
