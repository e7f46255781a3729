package com.pelveno.musikerhelfer

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NoteDao {
    /**
     * The unique index on documentUri, pageNumber and modulFlag makes this replace the page's note.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(note: NoteEntity)

    /**
     * Keeps an existing note of the page; only a missing one is inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun ensurePageEntry(note: NoteEntity)

    @Query("SELECT * FROM notes WHERE documentUri = :uri AND pageNumber = :page AND modulFlag = :modulFlag")
    suspend fun getNote(uri: String, page: Int, modulFlag: String): NoteEntity?

    @Query("DELETE FROM notes WHERE documentUri = :uri AND pageNumber = :page AND modulFlag = :modulFlag")
    suspend fun deleteNote(uri: String, page: Int, modulFlag: String)

    @Query("DELETE FROM notes")
    suspend fun deleteAllNotes()

    @Query("DELETE FROM notes WHERE modulFlag = :modulFlag")
    suspend fun deleteFlag(modulFlag: String)

    @Query("SELECT COUNT(DISTINCT pageNumber) FROM notes WHERE documentUri = :documentUri")
    suspend fun countDistinctPages(documentUri: String): Int
}
